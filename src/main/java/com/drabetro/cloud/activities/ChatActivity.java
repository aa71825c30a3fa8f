/*
 * Hosts a chat screen. initData keeps the launching intent's extras and reads the serialized
 * "chatInfo" from them. initView then passes that same bundle as the arguments of a new
 * ChatFragment, which it places in the empty_view container, so initData must run before initView.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.fragments.ChatFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.wondertek.cj_yun.R;

public class ChatActivity extends BaseActivity {

    private ChatFragment chatFragment;
    private Bundle intentExtras;
    private ChatInfo chatInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        intentExtras = getIntent().getExtras();
        chatInfo = (ChatInfo) intentExtras.getSerializable("chatInfo");
    }

    @Override
    protected void initView() {
        chatFragment = new ChatFragment();
        chatFragment.setArguments(intentExtras);
        // commitAllowingStateLoss lets the fragment be attached even if the activity's state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {

    }
}
