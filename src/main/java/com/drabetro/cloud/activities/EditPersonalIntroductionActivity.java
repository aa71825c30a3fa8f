/*
 * Edits the personal introduction of the AccountEntity passed as "accountEntity". The field is
 * prefilled with the current value. Each text change updates the submit button and the length
 * counter, and focus changes highlight the underline whose id is stored in the field's tag.
 * Submitting sends the trimmed text through editAccount; on success it returns the text to the
 * caller with RESULT_OK under the key "personalintroduction". Leaving with non-empty text asks for
 * confirmation first.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.webres.ThemeHelper;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.wondertek.cj_yun.R;

public class EditPersonalIntroductionActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {


    /**
     * Used as both the server field name and the key of the result extra.
     */
    private String fieldName;
    private Button submitButton;
    private EditText inputView;
    private TextView counterView;
    private Dialog progressDialog;
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_edit_personal_introduction;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        // Created once here, then shown and dismissed around each save request.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        inputView = findView(R.id.edit_view);
        inputView.setOnFocusChangeListener(this);
        inputView.addTextChangedListener(this);
        counterView = findView(R.id.max_ems);
        // The tag holds the underline view's id; highlightField casts it back to int to find that
        // view on focus change.
        inputView.setTag(R.id.edit_line);
        submitButton = findView(R.id.edit_btn);
        submitButton.setOnClickListener(this);
        titleView.setTitleText(R.string.personal_introduction);
        inputView.setHint(getResources().getString(R.string.input_personal_introduction));
        fieldName = "personalintroduction";
        // The text watcher is attached above, so this setText also fires onTextChanged and fills
        // in the counter.
        inputView.setText(account.getPersonalintroduction());
        inputView.setSelection(inputView.getText().length());
        updateSubmitButton();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (TextUtils.isEmpty(inputView.getText())) {
                    finishActi(this, 1);
                } else {
                    confirmDiscard();
                }
                break;
            case R.id.edit_btn:
                saveIntroduction();
                break;
        }
    }

    private void saveIntroduction() {
        // Whitespace-only input trims to empty and is rejected with the hint toast.
        final String content = this.inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.input_personal_introduction);
            return;
        }
        // Unchanged text closes the page without a request and without setting a result.
        if (content.equals(account.getPersonalintroduction())) {
            finishActi(activity, 1);
            return;
        }

        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), fieldName, content, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
            @Override
            public void onSuccess(BaseMemberEntity accountEntity) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra(fieldName, content);
                setResult(RESULT_OK, intent);
                finishActi(activity, 1);
            }

            @Override
            public void onFailure(String message) {
                // On failure the page stays open with the typed text, so the user can submit
                // again.
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        highlightField(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitButton();
        String content = inputView.getText().toString().trim();
        // The counter shows the trimmed length out of 70; "  hi " shows 2/70.
        int length = TextUtils.isEmpty(content) ? 0 : content.length();
        counterView.setText(length + "/70");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateSubmitButton() {
        // This checks the untrimmed text, so whitespace alone enables the button, which
        // saveIntroduction then rejects.
        ThemeHelper.updateButtonState(this, submitButton, !TextUtils.isEmpty(inputView.getText()));
    }

    private void highlightField(View v, boolean focused) {
        View line = findViewById((int) v.getTag());
        ThemeHelper.updateFocusLine(this, line, focused);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Empty text closes the page and still falls through to super; non-empty text opens
            // the dialog and consumes the key.
            if (TextUtils.isEmpty(inputView.getText())) {
                finishActi(this, 1);
            } else {
                confirmDiscard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmDiscard() {
        // Confirming closes the page and drops the edits; cancelling only closes the dialog.
        DialogUtils.showFiveAlertDialog(this, R.string.confirm_quit, R.string.confirm, com.zt.player.R.string.cancel, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialogInterface, View view) {
                dialogInterface.dismiss();
                finishActi(activity, 1);
            }

            @Override
            public void onNegativeClick(Dialog dialogInterface, View view) {
                dialogInterface.dismiss();
            }
        });
    }
}
