/*
 * Shows the countdown before a live stream starts as a horizontal row of single-character cells,
 * or shows an end-of-live message instead. startCountdown runs a one-second timer that works out
 * the time left until a start time given in epoch seconds. It splits that text into characters and
 * passes them to the inner adapter, which draws digits as text and colons as a separate dot
 * layout. When the start time is reached, the timer stops and the listener's start is called. The
 * subscription field is shared by startCountdown, the timer callback and cancelCountdown.
 */
package com.nortato.view.vrvideo.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.utils.LogUtils2;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.nortato.util.StringUtils2;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimeCountRecyclerView extends LinearLayout {

    private RecyclerView timeList;
    private TextView tipText;
    private TimeAdapter timeAdapter;
    /**
     * Holds the running one-second timer, or null when none is running. It is cleared when the
     * start time is reached or by cancelCountdown.
     */
    private Subscription subscription;

    public TimeCountRecyclerView(Context context) {
        super(context);
        initView();
    }

    public TimeCountRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimeCountRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_time_countdown, this);

        tipText = (TextView) findViewById(R.id.tv_live_tip_text);
        // An alpha of 200 out of 255 makes the tip background partly transparent.
        tipText.getBackground().setAlpha(200);

        timeList = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        timeList.setLayoutManager(manager);

        timeAdapter = new TimeAdapter();
        timeList.setAdapter(timeAdapter);
    }

    public void showEndState() {
        tipText.setText(R.string.live_end);
        float value = getContext().getResources().getDimension(R.dimen.sp_25);
        // getDimension returns pixels, while setTextSize takes sp by default. The pixel value is
        // therefore converted back to sp so the size is not scaled twice.
        tipText.setTextSize(DensityUtil.px2sp(getContext(), value));
        timeList.setVisibility(GONE);
    }

    /**
     * Shows a countdown to the given start time (in seconds) and notifies the listener when it is reached.
     */
    public void startCountdown(final long startTime, final CountdownListener listener) {
        float value = getContext().getResources().getDimension(R.dimen.sp_12);
        tipText.setTextSize(DensityUtil.px2sp(getContext(), value));

        tipText.setText(R.string.live_start_time_countdown);
        timeList.setVisibility(VISIBLE);

        // Any earlier timer is stopped first, so two countdowns never write to the same adapter.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        // interval emits 0, 1, 2 and so on every second, starting at once, so the cells are filled
        // right away. Results are delivered on the main thread because the adapter is updated in
        // onNext.
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object aLong) {
                updateTime((Long) aLong);
            }

            public void updateTime(Long number) {
                try {
                    // The remaining time is read from the clock on every tick instead of using the
                    // emitted count, so late ticks do not cause drift. For example, 3725 seconds
                    // left gives 01:02:05, which becomes eight cells, two of them colons.
                    String formatRemaining = formatRemaining(startTime);
                    List<String> timeList = new ArrayList<String>();
                    for (int i = 0; i < formatRemaining.length(); i++) {
                        timeList.add(formatRemaining.substring(i, i + 1));
                    }
                    timeAdapter.setNewData(timeList);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.error(e.getMessage() + "   |   " + e.getLocalizedMessage());
                }

                // This check comes after the display update, so the last tick shows 00:00 before
                // stopping. A start time already in the past ends the countdown on the first tick.
                if (startTime <= System.currentTimeMillis() / 1000) {
                    subscription.unsubscribe();
                    subscription = null;

                    if (listener != null) {
                        listener.start();
                    }
                }
            }
        });
    }


    public void cancelCountdown() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Returns the time left until endTime in epoch seconds. It uses HH:MM:SS when at least one
     * hour remains, MM:SS otherwise, and 00:00 when the difference is zero or negative. Hours do
     * not wrap at 24, so 100 hours or more gives three hour digits.
     */
    private String formatRemaining(long endTime) {
        long now = System.currentTimeMillis() / 1000;
        long diff = endTime - now;
        if (diff <= 0) {
            return "00:00";
        }

        int second = (int) (diff % 60);
        int minute = (int) (diff / 60 % 60);
        int hour = (int) (diff / 3600);

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        if (hour > 0) {
            return formatter.format("%02d:%02d:%02d", hour, minute, second).toString();
        } else {
            return formatter.format("%02d:%02d", minute, second).toString();
        }
    }

    private class TimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public TimeAdapter() {
            super(R.layout.item_time_countdown);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindTimeItem(helper, item);
        }

        protected void bindTimeItem(BaseViewHolder holder, String model) {
            LinearLayout layoutPoint = holder.getView(R.id.ll_time_point);
            TextView time = holder.getView(R.id.tv_time);

            // A colon cell shows the dot layout and hides the text. Every other single character
            // is shown as text.
            if (!StringUtils2.isEqual(":", model)) {
                layoutPoint.setVisibility(GONE);
                time.setVisibility(VISIBLE);
                time.setText(model);
            } else {
                layoutPoint.setVisibility(VISIBLE);
                time.setVisibility(GONE);
            }
        }
    }


    /**
     * Called once, on the main thread, when the countdown reaches the start time.
     */
    public interface CountdownListener {

        void start();
    }
}
