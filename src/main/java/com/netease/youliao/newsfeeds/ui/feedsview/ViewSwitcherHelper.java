/*
 * Rotates a list of titles through a ViewSwitcher, one or two titles per page, with slide
 * animations and a timer. The constructor takes the global small-entrance options, lets entries in
 * customMap replace them, and reads the page type and interval from the function option. It then
 * builds the view factory and animations, shows the first page and starts the timer. Each switch
 * fills the hidden view with the next titles, tags each line with its title index, reports the
 * shown indices as exposed and advances a cursor modulo the list size. Tapping a title reports its
 * index.
 */
package com.netease.youliao.newsfeeds.ui.feedsview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.base.utils.ResourcesUtil;
import com.netease.youliao.newsfeeds.ui.custom.CustomOption;
import com.netease.youliao.newsfeeds.ui.custom.NNFCustomConfigure;
import com.netease.youliao.newsfeeds.ui.custom.func.NNFSmallEntranceFuncOption;
import com.netease.youliao.newsfeeds.ui.custom.ui.NNFSmallEntranceUIOption;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ViewSwitcherHelper {

    /**
     * These values are matched against countInPage in switchView.
     */
    public static final int SINGLE_LINE = 1;
    public static final int TWO_LINS = 2;

    private Context mContext;
    private ViewSwitcher mViewSwitcher;
    private List<String> mTitles;
    /**
     * Both defaults are replaced in initCustomConfigure by the function option's values; the
     * interval is in milliseconds because it goes straight to postDelayed.
     */
    private int mType = SINGLE_LINE;
    private int mCurrentPosition = 0;
    private long mAutoScrollInterval = 3000;

    /**
     * Indices of the titles shown last. They stay -1 until the first switch, and mPostion2 is only
     * set in two-line mode.
     */
    private int mPostion1 = -1;
    private int mPostion2 = -1;

    private OnClickListener mOnClickListener;
    private OnExposureListener mOnExposureListener;
    /**
     * 消息Handler，周期性地发出自动播放消息.
     */
    private static Handler mHandler;
    private static Runnable mSwitchRunnable;

    private NNFSmallEntranceUIOption mSmallEntranceUIOption;
    private NNFSmallEntranceFuncOption mSmallEntranceFuncOption;
    private Map<String, CustomOption> mCustomMap;

    private Animation animationIn;
    private Animation animationOut;

    public ViewSwitcherHelper(Context context, ViewSwitcher viewSwitcher, List<String> data,
                              Map<String, CustomOption> customMap) {
        mSmallEntranceUIOption = NNFCustomConfigure.getInstance().smallEntranceUIOption;
        mSmallEntranceFuncOption = NNFCustomConfigure.getInstance().smallEntranceFuncOption;

        mContext = context;
        mTitles = data;
        mViewSwitcher = viewSwitcher;
        mCustomMap = customMap;
        initCustomConfigure();
        initViewSwitcher();
    }

    private void initCustomConfigure() {
        if (mCustomMap != null) {
            // A value under either key must be of the matching option type, or the cast throws
            // ClassCastException.
            if (mCustomMap.containsKey("smallEntranceFuncOption")) {
                CustomOption smallEntranceFuncOptionItem = mCustomMap.get("smallEntranceFuncOption");
                if (smallEntranceFuncOptionItem != null) {
                    mSmallEntranceFuncOption = (NNFSmallEntranceFuncOption) smallEntranceFuncOptionItem;
                }
            }

            if (mCustomMap.containsKey("smallEntranceUIOption")) {
                CustomOption smallEntranceUIOptionItem = mCustomMap.get("smallEntranceUIOption");
                if (smallEntranceUIOptionItem != null) {
                    mSmallEntranceUIOption = (NNFSmallEntranceUIOption) smallEntranceUIOptionItem;
                }
            }
        }
        // Read after the overrides, so a func option from customMap decides page size and
        // interval.
        mType = mSmallEntranceFuncOption.countInPage;
        mAutoScrollInterval = mSmallEntranceFuncOption.autoScrollInterval;
    }

    private void initViewSwitcher() {
        // 设置ViewSwitcher工厂
        mViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Only 1 builds a single TextView; every other value builds the two-line layout.
                if (mType == 1) {
                    return initSingleLineType();
                } else {
                    return initMultiLinesType();
                }
            }
        });
        // 设置ViewSwitcher进出场动画
        animationIn = AnimationUtils.loadAnimation(mContext, R.anim.nnf_anim_feeds_in);
        // The fixed 1000 ms duration and the decelerate curve replace whatever the animation
        // resources declare.
        animationIn.setDuration(1000);
        animationIn.setInterpolator(new DecelerateInterpolator());
        animationOut = AnimationUtils.loadAnimation(mContext, R.anim.nnf_anim_feeds_out);
        animationOut.setDuration(1000);
        animationOut.setInterpolator(new DecelerateInterpolator());
        mViewSwitcher.setInAnimation(animationIn);
        mViewSwitcher.setOutAnimation(animationOut);
        // 初始第一个显示的View，并启动播放
        switchView();

        /// 定时切换
        mHandler = new Handler();
        // Replaces the shared static runnable. The first timed switch comes one interval later,
        // because switchView has already shown the first page.
        mSwitchRunnable = new SwitchRunnable(this);
        mHandler.postDelayed(mSwitchRunnable, mAutoScrollInterval);
    }

    private void switchView() {
        // With no titles nothing is filled or shown, but the timer still keeps reposting.
        if (mTitles == null || mTitles.size() == 0) {
            return;
        }

        switch (mType) {
            case SINGLE_LINE:
                switchSingleLineView();
                break;

            case TWO_LINS:
                switchMultiLinesView();
                break;

            default:
                break;
        }

        // The hidden view is filled before showNext, so it slides in with its new text.
        mViewSwitcher.showNext();
    }

    /**
     * Holds the helper only weakly, so pending posts don't keep it alive. Once the helper is
     * collected, run does nothing and stops reposting.
     */
    public static class SwitchRunnable implements Runnable {

        //通过弱引用避免Handler导致的内存泄露的问题.
        private final WeakReference<ViewSwitcherHelper> viewSwitchHelper;

        public SwitchRunnable(ViewSwitcherHelper player) {
            viewSwitchHelper = new WeakReference<>(player);
        }

        @Override
        public void run() {
            ViewSwitcherHelper helper = viewSwitchHelper == null ? null : viewSwitchHelper.get();
            if (helper != null) {
                helper.switchView();
                // Reposts itself on the shared static handler, reading the helper's current
                // interval each time.
                if (mHandler != null) {
                    mHandler.postDelayed(this, helper.mAutoScrollInterval);
                }
            }
        }

    }

    /**
     * 切换单行View
     */
    private void switchSingleLineView() {
        // 获得下一个显示的View
        TextView text = (TextView) mViewSwitcher.getNextView();
        // The modulo protects the index. With 3 titles and the cursor at 2, this shows title 2 and
        // tags it 2, then the cursor becomes 3 % 3 = 0.
        text.setText(String.valueOf(mTitles.get(mCurrentPosition % mTitles.size())));
        text.setTag(mCurrentPosition % mTitles.size());

        if (mOnExposureListener != null) {
            // Single-line mode reports -1 as the second position.
            mOnExposureListener.onExposure(mCurrentPosition, -1);
        }

        mPostion1 = mCurrentPosition;

        mCurrentPosition++;
        mCurrentPosition %= mTitles.size();
    }

    /**
     * 切换多行View
     */
    private void switchMultiLinesView() {
        // 获得下一个显示的View
        ViewGroup next = (ViewGroup) mViewSwitcher.getNextView();
        // Children 0 and 2 are the titles; child 1 is the spacer that initMultiLinesType adds.
        TextView firstLine = (TextView) next.getChildAt(0);

        TextView secondLine = (TextView) next.getChildAt(2);

        firstLine.setText(String.valueOf(mTitles.get(mCurrentPosition % mTitles.size())));
        firstLine.setTag(mCurrentPosition % mTitles.size());
        mPostion1 = mCurrentPosition % mTitles.size();

        // With 3 titles and the cursor at 2, the lines show titles 2 and 0 and the cursor ends at
        // 4 % 3 = 1. With a single title, both lines show it.
        mCurrentPosition++;
        secondLine.setText(mTitles.get(mCurrentPosition % mTitles.size()));
        secondLine.setTag(mCurrentPosition % mTitles.size());
        mPostion2 = mCurrentPosition % mTitles.size();

        mCurrentPosition++;

        if (mOnExposureListener != null) {
            mOnExposureListener.onExposure(mPostion1, mPostion2);
        }

        // Keeps the cursor below the list size between calls.
        mCurrentPosition %= mTitles.size();
    }

    private View initSingleLineType() {
        return createTextView();
    }

    private View initMultiLinesType() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(createTextView());

        View lineView = new View(mContext);
        lineView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSmallEntranceUIOption.lineSpace));
        lineView.setBackgroundColor(ResourcesUtil.getColor(mContext, R.color.nnf_transparent));
        layout.addView(lineView);

        layout.addView(createTextView());
        return layout;
    }

    private TextView createTextView() {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The one-argument setTextSize treats the value as scaled pixels (sp).
        textView.setTextSize(mSmallEntranceUIOption.titleFontSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        textView.setTextColor(Color.parseColor(mSmallEntranceUIOption.titleColor));
        textView.setSingleLine(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the title index once a switch has filled this line; before that it
                // is null and the tap is ignored.
                if (view.getTag() != null) {
                    int postion = (int) view.getTag();
                    triggerClick(postion);
                }
            }
        });
        return textView;
    }

    public int getPostion1() {
        return mPostion1;
    }

    public int getPostion2() {
        return mPostion2;
    }

    /**
     * Public, so callers can also fire a click for an index directly; it does nothing while no
     * listener is set.
     */
    public void triggerClick(int i) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(i);
        }
    }

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setOnExposureListener(OnExposureListener onExposureListener) {
        this.mOnExposureListener = onExposureListener;
    }


    public interface OnExposureListener {
        void onExposure(int postion1, int postion2);
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
