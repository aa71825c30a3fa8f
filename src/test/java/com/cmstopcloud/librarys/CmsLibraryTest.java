/*
 * Robolectric tests of the library's cache clearing, local storage, header and footer recycler
 * view, and dialog helpers. Each test builds its own application or activity context. They check
 * observable results: sizes and counts of files on disk, stored values read back through Java
 * serialization and SharedPreferences, child views after a forced measure and layout, and click
 * lists filled by listeners.
 */
package com.cmstopcloud.librarys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ClearDataUtils;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CmsLibraryTest {

    @Test
    public void cacheSizeAndClearing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A nested folder plus a top-level file, so getFolderSize must add sizes up recursively:
        // 10 + 5 = 15 bytes.
        File dir = new File(context.getCacheDir(), "a/b");
        assertTrue(dir.mkdirs());
        write(new File(dir, "x"), 10);
        write(new File(context.getCacheDir(), "y"), 5);
        assertEquals(15, ClearDataUtils.getFolderSize(context.getCacheDir()));

        ClearDataUtils.clearInternalCache(context);
        // Clearing empties the cache folder but keeps the folder itself.
        assertTrue(context.getCacheDir().isDirectory());
        assertEquals(0, context.getCacheDir().list().length);

        // The clear removed dir, so it is created again before z is written into it.
        assertTrue(new File(dir, "z").getParentFile().mkdirs());
        write(new File(dir, "z"), 3);
        File top = new File(context.getCacheDir(), "a");
        // deleteDir must remove a non-empty tree: a, b and the 3-byte file z.
        assertTrue(ClearDataUtils.deleteDir(top));
        assertFalse(top.exists());
    }

    @Test
    public void storedValuesOutliveTheirWriter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> history = new ArrayList<>(Arrays.asList("1", "2"));
        AppUtil.saveDataToLocate(context, "pptv_history_data", history);
        // Reading back with ObjectInputStream from the files directory checks that
        // saveDataToLocate uses plain Java serialization under the given name.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "pptv_history_data")))) {
            assertEquals(history, in.readObject());
        }

        XmlUtils.getInstance(context).saveKey("isloadimage", true);
        // Reading through the SharedPreferences API directly checks the store name and key that
        // XmlUtils writes to.
        assertTrue(context.getSharedPreferences(XmlUtils.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isloadimage", false));
    }

    @Test
    public void headersAndFootersAroundContentWithDataPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewWithHeaderFooter recyclerView = new RecyclerViewWithHeaderFooter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        TextView header = new TextView(activity);
        // The header is added before setAdapter and the footer after it, so both orders are
        // covered.
        recyclerView.addHeaderView(header);
        Adapter adapter = new Adapter(activity);
        recyclerView.setAdapter(adapter);
        TextView footer = new TextView(activity);
        recyclerView.addFooterView(footer);
        adapter.setList(Arrays.asList("a", "b", "c"));
        final List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                clicks.add(position);
            }
        });
        // A height of 2000 pixels leaves room for every row to be laid out, so each row becomes a
        // child.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);

        // The children are the header, three data rows and the footer: 1 + 3 + 1 = 5.
        assertEquals(5, recyclerView.getChildCount());
        assertTrue(recyclerView.getChildAt(0) == header);
        assertTrue(recyclerView.getChildAt(4) == footer);
        // Child 2 is data position 1, because the header takes child 0.
        assertEquals("b", ((TextView) recyclerView.getChildAt(2)).getText().toString());
        recyclerView.getChildAt(2).performClick();
        recyclerView.getChildAt(3).performClick(); // "c" is not clickable
        header.performClick();
        // Clicking "b" reports data position 1 rather than adapter position 2; "c" is refused by
        // isItemClickable, and the header click reports nothing, so the list holds only 1.
        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void alertDialogDefaultsAndVerifiedDialogClosesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        DialogUtils.OnAlertDialogListener listener = new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                clicks.add("positive");
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                clicks.add("negative");
            }
        };
        // Null title and button texts test the defaults: a hidden title and the default button
        // labels.
        Dialog alert = DialogUtils.getInstance(activity).createAlertDialog(null, "m", null, null, listener);
        alert.show();
        assertEquals(View.GONE, alert.findViewById(R.id.cms_dialog_title).getVisibility());
        assertEquals("确定", ((TextView) alert.findViewById(R.id.cms_dialog_positive)).getText().toString());
        assertEquals("取消", ((TextView) alert.findViewById(R.id.cms_dialog_negative)).getText().toString());
        alert.findViewById(R.id.cms_dialog_negative).performClick();
        // The negative click reached the listener, but the alert stays showing, so this dialog
        // does not close itself on that click.
        assertTrue(alert.isShowing());

        Dialog verify = DialogUtils.getInstance(activity).createToVerifiedAlertDialog("m", "go", "no", listener);
        verify.show();
        verify.findViewById(R.id.cms_dialog_positive).performClick();
        // Idling the main looper runs any work posted by the positive click before the check that
        // the verified dialog has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(verify.isShowing());
        // The shared list records the order: the alert's negative click, then the verified
        // dialog's positive click.
        assertEquals(Arrays.asList("negative", "positive"), clicks);
    }

    /**
     * Fills the file with the given number of zero bytes, so its length is exactly that count.
     */
    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Text rows; the last row is not clickable. */
    private static class Adapter extends BaseRecyclerAdapter<String> {
        Adapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare TextView, so the test can read its text and click it directly.
            return new RecyclerViewWithHeaderFooter.ItemViewHolder(new TextView(context));
        }

        @Override
        public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(dataList.get(position));
        }

        @Override
        public boolean isItemClickable(int position) {
            // With three rows, positions 0 and 1 are clickable and position 2 ("c") is not.
            return position < getDataCount() - 1;
        }
    }
}
