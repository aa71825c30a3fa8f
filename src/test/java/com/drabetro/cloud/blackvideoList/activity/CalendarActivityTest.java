/*
 * Robolectric tests for CalendarActivity's month paging and day picking. Expected titles and grid
 * positions are computed with java.util.Calendar in GMT+08:00. The title reads year年month月, and
 * the next-month button is hidden while the month of CalendarActivity.today is shown.
 */
package com.drabetro.cloud.blackvideoList.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.blackvideoList.entity.DateObject;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    /** Today's month shows, no later one; a day of the month before is picked and returned. */
    @Test
    public void picksADayOfThePreviousMonth() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        TextView title = activity.findViewById(R.id.tv_calendar_date);
        View next = activity.findViewById(R.id.btn_calendar_add);
        assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        assertEquals(View.GONE, next.getVisibility());

        // One step back makes a later month reachable, so the next button appears.
        activity.findViewById(R.id.btn_calendar_pre).performClick();
        // Idling lets the grid rebind to the new month before its cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        day.add(Calendar.MONTH, -1);
        int year = day.get(Calendar.YEAR);
        int month = day.get(Calendar.MONTH) + 1;
        assertEquals(year + "年" + month + "月", title.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());

        // the 15th sits in its weekday's column (weeks from Sunday)
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK of the 1st minus Sunday gives the 1st's column, 0 to 6. Adding 14 steps two
        // rows on, to the 15th. Example: a 1st that falls on a Wednesday (4) gives 4 - 1 + 14 =
        // 17.
        int cell = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 14;
        RecyclerView grid = activity.findViewById(R.id.recy_calendar);
        View item = grid.findViewHolderForAdapterPosition(cell).itemView;
        assertEquals("15", ((TextView) item.findViewById(R.id.date_item)).getText().toString());
        // Tapping the cell selects the day and date_enter confirms it; the result date has no zero
        // padding, e.g. 2024-3-15.
        item.performClick();
        activity.findViewById(R.id.date_enter).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(year + "-" + month + "-15", shadowOf(activity).getResultIntent().getStringExtra("date"));
        assertTrue(activity.isFinishing());
    }

    /** Today in January: the step from December hides the next button, the step back shows it. */
    @Test
    public void nextButtonAcrossTheTurnOfTheYear() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // steps is the number of the month shown at start. Example: in May, steps is 5 and today
        // becomes January of the same year.
        int steps = day.get(Calendar.MONTH) + 1;
        day.set(Calendar.MONTH, Calendar.JANUARY);
        CalendarActivity.today = new DateObject(day);
        View pre = activity.findViewById(R.id.btn_calendar_pre);
        View next = activity.findViewById(R.id.btn_calendar_add);
        // Five steps back from May land on December of the year before. Next then reaches January,
        // which is today's month, so next hides; one step back shows it again.
        for (int i = 0; i < steps; i++) {
            pre.performClick();
        }
        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        pre.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
    }
}
