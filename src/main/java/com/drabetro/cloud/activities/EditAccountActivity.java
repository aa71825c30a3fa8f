/*
 * Shows the stored account's nickname and introduction. A tap on the introduction row sends the
 * account to EditPersonalIntroductionActivity for a result. A RESULT_OK reply carries the new text
 * under personalintroduction, which is set on the account, stored through AccountUtils and shown.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.wondertek.cj_yun.R;

/**
 * The logged-in member's account: nickname and introduction; a tap on the introduction opens its
 * editor, whose saved text is kept in the account.
 */
public class EditAccountActivity extends BaseActivity {

    private static final int REQUEST_INTRODUCTION = 1;
    private AccountEntity account;
    private TextView introductionView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_edit_account;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView reads this account without a null check, so the screen requires a stored
        // account.
        account = AccountUtils.getAccountEntity(this);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.edit_account);
        ((TextView) findView(R.id.account_nickname)).setText(account.getNickname());
        introductionView = findView(R.id.account_introduction);
        introductionView.setText(account.getPersonalintroduction());
        findView(R.id.account_introduction_layout).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, EditPersonalIntroductionActivity.class);
        intent.putExtra("accountEntity", account);
        startActivityForResult(intent, REQUEST_INTRODUCTION);
        // The transition override must come right after startActivityForResult to apply to this
        // launch.
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or a reply without data leaves the account and the view unchanged.
        if (requestCode == REQUEST_INTRODUCTION && resultCode == RESULT_OK && data != null) {
            // If the reply lacks the extra, null is set, stored and shown.
            account.setPersonalintroduction(data.getStringExtra("personalintroduction"));
            AccountUtils.setAccountEntity(this, account);
            introductionView.setText(account.getPersonalintroduction());
        }
    }
}
