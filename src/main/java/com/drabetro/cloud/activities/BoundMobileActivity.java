/*
 * Lets the user enter a mobile number, checks its form, and sends it as the member's mobile field
 * through editAccount. On success the number is written into the account object and stored through
 * AccountUtils before the screen ends. On failure the server message is shown and another try is
 * allowed.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.wondertek.cj_yun.R;

/**
 * Binds a mobile number to the member (extra "accountEntity"): saved on the server as the
 * account's "mobile", then in the local account.
 */
public class BoundMobileActivity extends BaseActivity {

    private AccountEntity accountEntity;
    private EditText mobileView;
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_bound_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without the extra, the stored account is used. If that is null too, confirm does nothing
        // after validation.
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        if (accountEntity == null) {
            accountEntity = AccountUtils.getAccountEntity(this);
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.bound_mobile_title);
        mobileView = findView(R.id.edit_view);
        findView(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        final String mobile = mobileView.getText().toString().trim();
        // Accepts exactly 11 digits starting with 1: "12345678901" passes, while "2345678901" and
        // "1234567890a" fail.
        if (!mobile.matches("1\\d{10}")) {
            showToast(R.string.bound_mobile_invalid);
            return;
        }
        // sending blocks double taps while a request is out, and only a failure resets it.
        if (sending || accountEntity == null) {
            return;
        }
        sending = true;
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "mobile", mobile, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity result) {
                        // The local account changes only after the server accepts the number.
                        accountEntity.setMobile(mobile);
                        AccountUtils.setAccountEntity(activity, accountEntity);
                        showToast(R.string.bound_mobile_success);
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        sending = false;
                        showToast(message);
                    }
                });
    }
}
