/*
 * Exercises small UI and storage helpers under Robolectric, each test standing alone. ToastUtils2
 * is checked for text and custom layout, and ImageLoader2 against a loopback HTTP server. SpHelper
 * is checked for persistence across a simulated restart, GridSpacingDecoration for its offsets,
 * and NotchUtils as SDK level, system properties, manufacturer and package features change. Every
 * grid case goes through offsets, which lays out a fresh two-column grid and measures the space
 * the decoration added on each side. SDK_INT, changed by reflection, is put back in finally.
 */
package com.nortato.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NortatoUtilsTest {

    @Test
    public void toastsShowTheirText() {
        // ShadowToast records each toast shown, so the text is read back without drawing a window.
        ToastUtils2.show("已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The custom toast inflates a layout holding toast_text and fills it from the string
        // resource; its view is searched for that id to check the text.
        ToastUtils2.createCustomToast(R.string.live_end, activity).show();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("直播已结束", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
    }

    @Test
    public void imageShowsPlaceholderThenTheServedPicture() throws Exception {
        // A 40x40 PNG is served by an in-process server on a free loopback port; hits counts
        // requests, so a second fetch of the same URL would fail the test.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicInteger hits = new AtomicInteger();
        server.createContext("/thumb.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView imageView = new ImageView(activity);
            // The 100x100 layout params give the view its size once the looper runs layout, which
            // is why the loaded picture comes out 100x100 although the source is 40x40.
            activity.setContentView(imageView, new FrameLayout.LayoutParams(100, 100));
            shadowOf(Looper.getMainLooper()).idle();

            ImageLoader2.loadImageWithTransition(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/thumb.png",
                    imageView, ImageLoader2.createDefaultOptions(16));
            // Right after the call, before any network result, the view already holds the
            // placeholder created from platform_default_img.
            assertEquals(R.drawable.platform_default_img, shadowOf(imageView.getDrawable()).getCreatedFromResId());

            Drawable shown = imageView.getDrawable();
            // Polls up to 200 times at 25 ms, about 5 s of real time, while the view still shows a
            // plain BitmapDrawable. A finished load swaps in a TransitionDrawable; on timeout the
            // cast below throws.
            for (int i = 0; i < 200 && shown instanceof BitmapDrawable; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                shown = imageView.getDrawable();
            }
            // The cross-fade goes from the placeholder to the fetched picture, cropped to the view.
            Bitmap loaded = ((BitmapDrawable) ((TransitionDrawable) shown).getDrawable(1)).getBitmap();
            // Exactly one request means the loader fetched the URL once.
            assertEquals(1, hits.get());
            assertEquals(100, loaded.getWidth());
            assertEquals(100, loaded.getHeight());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void prefsKeepValuesAcrossARestart() throws Exception {
        // Writes to the named file player and to the default file; removing gone checks that
        // removals persist too. QueuedWork.waitToFinish flushes pending asynchronous writes to
        // disk before the caches are dropped.
        SpHelper.getInstance("player").putInt("volume", 7);
        SpHelper.getDefault().putFloat("brightness", 0.5f);
        SpHelper.getDefault().putInt("gone", 1);
        SpHelper.getDefault().remove("gone");
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");

        // A new process: no helpers, no preferences read yet.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SpHelper.class, "instances")).clear();
        // Dropping ContextImpl's static cache makes the next preferences lookup read the XML files
        // again, so the asserts see only what reached disk.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);

        assertEquals(7, SpHelper.getInstance("player").getInt("volume", 0));
        // The test expects a name of a single space to resolve to the same file as getDefault.
        assertEquals(0.5f, SpHelper.getInstance(" ").getFloat("brightness"), 0f);
        // A default of -1 distinguishes a removed key from one still stored as 1.
        assertEquals(-1, SpHelper.getDefault().getInt("gone", -1));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void gridSpacingSplitsTheGapsEvenly() {
        // 10dp is 20px here; two columns as the read-me grid lays them out.
        assertEquals(new Rect(20, 20, 10, 20), offsets(true, false, 0));
        // Reading the expectations with edges on: each column gets 20 on its outer side and 10 on
        // its inner side. That makes the gap between the two columns 10+10=20, equal to the outer
        // margins. Only the first row gets top space, as position 2 shows.
        assertEquals(new Rect(10, 20, 20, 20), offsets(true, false, 1));
        assertEquals(new Rect(20, 0, 10, 20), offsets(true, false, 2));
        // Without edges the outer sides get 0, the inner gap still totals 20, and top space starts
        // from the second row, as position 3 shows.
        assertEquals(new Rect(0, 0, 10, 0), offsets(false, false, 0));
        assertEquals(new Rect(10, 20, 0, 0), offsets(false, false, 3));
        // With a header in front, the item after it starts the first row in the first column,
        // and the header itself gets no spacing.
        assertEquals(new Rect(20, 20, 10, 20), offsets(true, true, 1));
        assertEquals(new Rect(0, 0, 0, 0), offsets(true, true, 0));
    }

    /**
     * Builds a new activity and grid on each call, so no decoration or layout state carries
     * between cases. The 400x800 px size fits all six items, so getChildAt(position) is the child
     * at that adapter position. Each side of the returned Rect is the distance between the
     * decorated bounds and the child.
     */
    private Rect offsets(boolean includeEdge, boolean hasHeader, int position) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 10, includeEdge, hasHeader));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Six items make three rows of two, covering first, middle and last rows.
                return 6;
            }
        });
        activity.setContentView(recyclerView);
        // Measured and laid out by hand because no frame is drawn; without layout there would be
        // no children to read.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 800);
        Rect out = new Rect();
        recyclerView.getDecoratedBoundsWithMargins(recyclerView.getChildAt(position), out);
        View child = recyclerView.getChildAt(position);
        return new Rect(child.getLeft() - out.left, child.getTop() - out.top, out.right - child.getRight(), out.bottom - child.getBottom());
    }

    @Test
    public void notchFollowsTheRomBelowApi28AndTheCutoutAbove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // API 28+: the decor view's insets decide; this display has no cutout.
        assertFalse(NotchUtils.hasNotch(activity));

        // SDK_INT is a final static field; ReflectionHelpers overwrites it here, and the saved
        // value is restored in finally so later tests see the real level.
        int sdk = Build.VERSION.SDK_INT;
        try {
            // With both ro.miui properties set, API 25 gives false and API 27 gives true, so the
            // property path is expected to apply from some level between them; setting notch to 0
            // then turns it off.
            ShadowSystemProperties.override("ro.miui.ui.version.name", "V10");
            ShadowSystemProperties.override("ro.miui.notch", "1");
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
            assertFalse(NotchUtils.hasNotch(activity));
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
            assertTrue(NotchUtils.hasNotch(activity));
            ShadowSystemProperties.override("ro.miui.notch", "0");
            assertFalse(NotchUtils.hasNotch(activity));

            // With the version name cleared, the manufacturer decides. For the manufacturer set
            // here, the result follows whether the package manager reports the named screen
            // feature.
            ShadowSystemProperties.override("ro.miui.ui.version.name", "");
            ShadowBuild.setManufacturer("OPPO");
            assertFalse(NotchUtils.hasNotch(activity));
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            assertTrue(NotchUtils.hasNotch(activity));

            // A manufacturer the checks do not recognise, on a display without a cutout, gives
            // false.
            ShadowBuild.setManufacturer("unknown");
            assertFalse(NotchUtils.hasNotch(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
