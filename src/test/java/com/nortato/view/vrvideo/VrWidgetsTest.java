/*
 * Checks two live-video widgets under Robolectric. LiveSelectAdapter should colour the selected
 * line, and TimeCountRecyclerView should count down to a start time given in epoch seconds. The
 * countdown draws its digits as RecyclerView items, so shown rebuilds the visible string item by
 * item. waitFor mixes real sleeps with looper idling because the start times come from the wall
 * clock.
 */
package com.nortato.view.vrvideo;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.entities.LiveCommonEntity;
import com.nortato.view.vrvideo.adapter.LiveSelectAdapter;
import com.nortato.view.vrvideo.widget.TimeCountRecyclerView;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VrWidgetsTest {

    @Test
    public void pickedLiveLineIsRed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        LiveSelectAdapter adapter = new LiveSelectAdapter();
        // Three empty entities suffice because the titles are expected to be numbered from the row
        // position.
        adapter.setNewData(Arrays.asList(new LiveCommonEntity(), new LiveCommonEntity(), new LiveCommonEntity()));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        adapter.setSelectedPosition(2);
        // Idling lets layout bind the three rows, with the selection already applied, before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Expected colour per row: opaque white for rows that are not selected, the selection
        // colour for index 2.
        int[] colors = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFF03935};
        for (int i = 0; i < 3; i++) {
            TextView line = recyclerView.getChildAt(i).findViewById(R.id.live_line_title);
            assertEquals("线路" + (i + 1), line.getText().toString());
            assertEquals(colors[i], line.getCurrentTextColor());
        }
    }

    @Test
    public void codeBuiltCountdownTicksToTheStartAndShowsTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TimeCountRecyclerView countdown = new TimeCountRecyclerView(activity);
        activity.setContentView(countdown);
        RecyclerView digits = countdown.findViewById(R.id.recyclerView);
        TextView tip = countdown.findViewById(R.id.tv_live_tip_text);

        // Starting 3725 s ahead is 1 h 2 min 5 s, so the display reads 01:02:05, or 01:02:04 once
        // a tick has passed. Only the first seven characters, the same in both cases, are
        // compared.
        countdown.startCountdown(System.currentTimeMillis() / 1000 + 3725, null);
        waitFor(() -> digits.getChildCount() > 0);
        assertEquals("距直播开始", tip.getText().toString());
        assertEquals("01:02:0", shown(digits).substring(0, 7));

        // A new start time replaces the running countdown, which then reaches it.
        final AtomicInteger started = new AtomicInteger();
        // Starting 2 s ahead; the callback counts its calls and switches the view to its end
        // state.
        countdown.startCountdown(System.currentTimeMillis() / 1000 + 2, () -> {
            started.incrementAndGet();
            countdown.showEndState();
        });
        // Accepts 00:01 or 00:02 to allow for a tick having passed; five characters show the hours
        // field is dropped under an hour.
        waitFor(() -> shown(digits).matches("00:0[12]"));
        waitFor(() -> started.get() > 0);
        // Another 1.2 s past the start checks that the callback does not fire a second time.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, started.get());
        assertEquals("直播已结束", tip.getText().toString());
        assertEquals(View.GONE, digits.getVisibility());
    }

    /**
     * A visible tv_time adds its text, a visible ll_time_point adds ':', and anything else adds
     * '?', so a badly bound item shows up in the string.
     */
    private static String shown(RecyclerView digits) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            View item = digits.getChildAt(i);
            TextView time = item.findViewById(R.id.tv_time);
            text.append(time.getVisibility() == View.VISIBLE ? time.getText()
                    : item.findViewById(R.id.ll_time_point).getVisibility() == View.VISIBLE ? ":" : "?");
        }
        return text.toString();
    }

    /**
     * Tries up to 200 times at 25 ms intervals, about 5 s. The final assertEquals fails if the
     * condition never came true.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.call());
    }
}
