/*
 * Collects an account and password, sends them to the CMS login request, and on success stores the
 * returned account info, posts a LoginAccountEntity on the EventBus and closes the screen.
 * loginType is read from the intent in initData and carried into the posted event. Listeners can
 * therefore tell which flow asked for the login. The login button stays disabled while a request
 * runs and is re-enabled only on failure.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * The login screen (extra "loginType": where it was started from): account and password checked
 * by the CMS; on success the account is stored and a LoginAccountEntity is posted.
 */
public class LoginActivity extends BaseActivity {

    private LoginType loginType;
    private EditText accountView;
    private EditText passwordView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        // A missing extra falls back to LoginType.LOGIN, so the posted event always carries a
        // type.
        if (loginType == null) {
            loginType = LoginType.LOGIN;
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.login);
        accountView = findView(R.id.login_account);
        passwordView = findView(R.id.login_password);
        findView(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast(R.string.input_account_password);
            return;
        }
        // Disabling the button stops a second tap from firing a parallel login request.
        v.setEnabled(false);
        CTMediaCloudRequest.getInstance().login(account, password, SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        // The account is stored before the event is posted, so listeners that
                        // react to it can already read the logged-in member.
                        AccountUtils.setAccountEntity(activity, entity.getInfo());
                        EventBus.getDefault().post(new LoginAccountEntity(true, loginType));
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Re-enabled only on failure, because on success the screen closes
                        // instead.
                        v.setEnabled(true);
                        showToast(message);
                    }
                });
    }
}
