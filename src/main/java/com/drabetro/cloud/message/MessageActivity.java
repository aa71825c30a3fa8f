/*
 * Hosts three message tabs in a pager with a tab indicator and a back button. initData styles the
 * status bar, registers this activity as an IM message listener and reads whether it was opened
 * from a push. initView relies on that flag: it builds the pager, attaches the indicator and, for
 * a push launch, switches to the second tab. The listener is removed again in onDestroy.
 */
package com.drabetro.cloud.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.webres.ActivityStyler;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.viewpagerindicator.TabPageIndicatorNum;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseFragmentActivity implements TIMMessageListener {

    private TextView backButton;
    private ViewPager viewPager;
    private TabPageIndicatorNum indicator;
    private int currentPage = 0;
    /**
     * Set from the "isPush" intent extra and false when the extra is absent.
     */
    boolean fromPush = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityStyler.setStatusBarStyle(this, -1, true);
        TIMManager.getInstance().addMessageListener(this);
        fromPush = getIntent().getBooleanExtra("isPush", false);
    }

    @Override
    protected void initView() {
        backButton = (TextView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, backButton, R.string.text_icon_back, R.color.color_333333, true);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        indicator = (TabPageIndicatorNum) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        List<TIMConversation> conversions = TIMManager.getInstance().getConversationList();
        for (TIMConversation conversion : conversions) {
            long unReadCount = conversion.getUnreadMessageNum();
        }
        if (fromPush) {
            // Index 1 is the system-notice tab, the second fragment added in initFragments.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                AnimationUtil.setActivityAnimation(this, 1);
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown so the IM manager stops calling back into this
        // destroyed activity.
        TIMManager.getInstance().removeMessageListener(this);
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles are read when the adapter is built in initView. Their order must match the
         * fragments list, because getPageTitle and getItem share one index.
         */
        private final String[] titles = {getResources().getString(R.string.message), getResources().getString(R.string.system_message), getResources().getString(R.string.private_message)};
        /**
         * The three fragment instances are created once in the constructor and returned by index
         * from getItem.
         */
        private List<BaseFragment> fragments = new ArrayList<>();

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
            initFragments();
        }

        private void initFragments() {
            // Clearing first keeps exactly three entries if initFragments runs again.
            fragments.clear();
            fragments.add(new PushNotifyFragment());
            fragments.add(new SystemNotifyFragment());
            fragments.add(new PrivateMessageFragment());
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the title array falls back to the first title. For example, position
            // 3 with three titles returns the "message" title.
            if (position < titles.length)
                return titles[position];
            else {
                return titles[0];
            }
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Returning false leaves the new messages for other IM listeners as well.
        return false;
    }
}
