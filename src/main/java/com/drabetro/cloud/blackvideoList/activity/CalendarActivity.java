/*
 * Lets the user pick a day from a seven-column month grid and returns it to the caller as a
 * year-month-day string in the "date" extra, with RESULT_OK. It opens on the current month in the
 * GMT+08:00 time zone and marks today's cell. The previous and next buttons move currentDate one
 * month at a time and rebuild the grid. The next button is hidden once the shown month reaches
 * today's month, so later months cannot be reached from here. Tapping a cell moves the selection
 * there and updates selectedDate.
 */
package com.drabetro.cloud.blackvideoList.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.blackvideoList.CalendarHelper;
import com.drabetro.cloud.blackvideoList.adapter.CalendarAdapter;
import com.drabetro.cloud.blackvideoList.entity.CalendarEntity;
import com.drabetro.cloud.blackvideoList.entity.DateObject;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.CalendarUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Static, and reset on every initData. changeMonth compares the shown month against it.
     */
    public static DateObject today;
    private RecyclerView calendarView;
    private List<CalendarEntity> days;
    private CalendarAdapter calendarAdapter;
    private TextView dateTitle;
    private TextView closeButton;
    private TextView enterButton;
    private ImageView addButton;
    /**
     * The year, month and day joined with hyphens. afterViewInit sets it to today, and after that
     * only a cell tap changes it.
     */
    private String selectedDate;
    private DateObject currentDate;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // currentDate starts from today and is the value the month buttons change.
        today = getNowDate();
        currentDate = new DateObject(today);
    }

    @Override
    protected void initView() {
        calendarView = (RecyclerView) findViewById(R.id.recy_calendar);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        calendarView.setLayoutManager(gridLayoutManager);
        calendarAdapter = new CalendarAdapter(activity);
        calendarAdapter.setOnItemClickListener(this);
        calendarView.setAdapter(calendarAdapter);
        ImageView preButton = (ImageView) findViewById(R.id.btn_calendar_pre);
        dateTitle = (TextView) findViewById(R.id.tv_calendar_date);
        closeButton = (TextView) findViewById(R.id.date_close);
        enterButton = (TextView) findViewById(R.id.date_enter);
        addButton = (ImageView) findViewById(R.id.btn_calendar_add);
        enterButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

    }

    @Override
    protected void afterViewInit() {

        days = CalendarHelper.getDays(currentDate.YYMM, 5);
        selectedDate = currentDate.year + "-" + currentDate.month + "-" + currentDate.day;
        dateTitle.setText(currentDate.YYMM);
        ArrayList<Integer> curent = CalendarUtils.getCurrent();
        // CalendarUtils.getCurrent is read as day, month and year at indexes 0, 1 and 2, and the
        // cell that matches is marked selected.
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getDay() == curent.get(0) && days.get(i).getMonth() == curent.get(1) && days.get(i).getYear() == curent.get(2)) {
                days.get(i).setDateSelect(true);
            }
        }
        calendarAdapter.setList(days);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calendar_pre:
                changeMonth(-1);
                break;
            case R.id.btn_calendar_add:
                changeMonth(1);
                break;
            case R.id.date_close:
                finish();
                break;
            case R.id.date_enter:
                // selectedDate is filled in afterViewInit, so it is normally set by the time the
                // enter button is tapped.
                if (!TextUtils.isEmpty(selectedDate)) {
                    Intent intent = new Intent();
                    intent.putExtra("date", selectedDate);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private void changeMonth(int type) {
        if (calendarAdapter != null) {
            calendarAdapter.clear();
        }
        // The title still holds the month shown before this step, in the form "<year>年<month>月".
        // Its year and month are read here before currentDate moves, and the title is replaced
        // below.
        String yymm = dateTitle.getText().toString().trim();
        String text = yymm.substring(yymm.indexOf("年") + 1, yymm.indexOf("月"));
        String yearsText = yymm.substring(0, yymm.indexOf("年"));
        // type is -1 or 1. Stepping below month 1 wraps to December of the previous year, and
        // stepping above 12 wraps to January of the next year.
        if ((currentDate.month + type) <= 0) {
            currentDate.setMonth(12);
            currentDate.setYear(currentDate.year - 1);
        } else if ((currentDate.month + type) > 12) {
            currentDate.setMonth(1);
            currentDate.setYear(currentDate.year + 1);
        } else {
            currentDate.setMonth(currentDate.month + type);
        }
        currentDate.resetDate();
        dateTitle.setText(currentDate.YYMM);
        days = CalendarHelper.getDays(currentDate.YYMM, 5);
        ArrayList<Integer> curent = CalendarUtils.getCurrent();
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getDay() == curent.get(0) && days.get(i).getMonth() == curent.get(1) && days.get(i).getYear() == curent.get(2)) {
                days.get(i).setDateSelect(true);
            }
        }
        calendarAdapter.setList(days);
        // Forward example: today is in month 5 of year Y. Stepping from month 4 to 5 of Y hides
        // the button, while stepping from 3 to 4 keeps it visible.
        if (type > 0) {
            if (Integer.parseInt(yearsText) > currentDate.year) {
                addButton.setVisibility(View.GONE);
                return;
            }
            // A step from December into January of the next year goes on to today's check.
            if (Integer.parseInt(text) > currentDate.month && Integer.parseInt(yearsText) >= currentDate.year) {
                addButton.setVisibility(View.GONE);
                return;
            }
            if (currentDate.year == today.year && currentDate.month >= today.month) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A backward step that wrapped from January to December shows the button as well.
            if (Integer.parseInt(text) < currentDate.month) {
                if (Integer.parseInt(yearsText) > currentDate.year) {
                    addButton.setVisibility(View.VISIBLE);
                    return;
                }
                addButton.setVisibility(View.GONE);
                return;
            }
            // An ordinary backward step shows the button, so a hidden button comes back after
            // stepping back one month.
            addButton.setVisibility(View.VISIBLE);
        }
    }

    private DateObject getNowDate() {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        return new DateObject(instance);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this activity through AppManager. Every key, back or not, is reported as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(CalendarActivity.class);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendar_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(CalendarActivity.class);
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // The tapped view is styled at once. Then only this entity stays selected and the whole
        // grid is redrawn.
        CalendarEntity calendarEntity = days.get(position);
        TextView textView = (TextView) itemView.findViewById(R.id.date_item);
        textView.setBackground(activity.getResources().getDrawable(R.drawable.date_bac_shape));
        textView.setTextColor(activity.getResources().getColor(R.color.nnf_white));
        // For example, a cell with year Y, month 3 and day 7 gives "Y-3-7".
        selectedDate = calendarEntity.getYear() + "-" + calendarEntity.getMonth() + "-" + calendarEntity.getDay();
        calendarEntity.setDateSelect(true);
        for (int i = 0; i < days.size(); i++) {
            if (position != i) {
                days.get(i).setDateSelect(false);
            }
        }
        calendarAdapter.notifyDataSetChanged();
    }
}
