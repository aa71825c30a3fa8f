/*
 * A bottom-docked comment input dialog that is shown as soon as it is constructed and switches
 * among the soft keyboard, an emoji panel and a voice panel. Send runs a chain: empty check, login
 * check, optional certification and mobile checks, then submitComment. submitComment shows
 * progress and registers this object as the comment service's listener. The reply arrives in
 * onRequestSucceeded or onRequestFailed, which close on success or retry when not logged in. The
 * context must be an Activity, and a FragmentActivity for recording.
 */
package com.nortato.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.gservice.stats.ServiceClickTracker;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.report.ActionReporter;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.cloud.views.CommentVoiceView;
import com.drabetro.cloud.views.EmojiViewPager;
import com.drabetro.cloud.webres.CyanCommentHelper;
import com.drabetro.cloud.webres.CyanErrorHandler;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.wondertek.cj_yun.R;

public class ReplyCommentDialog implements  CommentVoiceView.CommentViewCallback, EmojiViewPager.OnEmojiItemClickListener, CyanRequestListener {

    private Context context;
    private InputMethodManager inputMethodManager;
    protected Rect visibleRect = new Rect();

    /**
     * When true, the next voice or emoji press opens its panel and hides the soft keyboard. When
     * false, the press closes the panel and shows the keyboard. Only the toggle methods flip it,
     * and it starts true.
     */
    private boolean keyboardHidden = true;
    /**
     * True while the emoji panel is open and its icon shows the keyboard glyph; only
     * setEmojiIconState writes it.
     */
    private boolean emojiKeyboardMode = false;
    /**
     * True while the voice panel is open and its icon shows the keyboard glyph; only
     * setVoiceIconState writes it.
     */
    private boolean voiceKeyboardMode = false;
    private CommentVoiceView commentVoiceView;
    private Dialog commentDialog;

    protected Dialog progressDialog;
    protected EditText contentEditText;
    protected TextView sendButton;
    protected TextView emojiIcon;
    protected TextView voiceIcon;
    protected EmojiViewPager emojiViewPager;
    protected SpeechRecognizer speechRecognizer;

    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    private AccountEntity accountEntity;


    protected int contentType;
    protected String contentId;
    protected String contentTitle;
    protected String channelName;
    /**
     * Passed to the comment service unchanged. targetId also stands in for contentId, as text,
     * when contentId is null.
     */
    protected long targetId;
    protected long parentId;


    private CommentSuccessListener commentListener;

    public ReplyCommentDialog(Context context, int contentType, String contentId, String contentTitle, String channelName,
                              CommentSuccessListener commentListener) {
        this.context = context;
        this.contentType = contentType;
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.channelName = channelName;
        this.commentListener = commentListener;

        // Built from the application context, so the recognizer does not hold on to the Activity.
        speechRecognizer = ActivityUtils.initAsr(this.context.getApplicationContext());
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null when nobody is logged in. Pressing send reloads it and opens the login screen
        // instead of submitting while it is still null.
        accountEntity = AccountUtils.getAccountEntity(this.context);
        progressDialog = DialogUtils.getInstance(this.context).createProgressDialog(null);
        // initViews ends by showing the dialog, so constructing an instance displays it
        // immediately.
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mInflater.inflate(R.layout.aty_reply_comment, null);
        // Hides this part of the layout, leaving only the input bar inside the dialog.
        rootView.findViewById(R.id.reply_outsite_layout).setVisibility(View.GONE);

        this.sendButton = (TextView) rootView.findViewById(R.id.reply_comment_send);
        sendButton.setOnClickListener(v -> onSendClicked(v));
        this.contentEditText = (EditText) rootView.findViewById(R.id.reply_comment_content);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolours the send button on every edit, so its look always tracks whether the
                // box holds text.
                updateSendButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contentEditText.setOnClickListener(v -> onEditTextClicked(v));

        this.voiceIcon = (TextView) rootView.findViewById(R.id.reply_comment_voice);
        voiceIcon.setOnClickListener(v -> onVoiceClicked(v));
        voiceIcon.setTypeface(BgTool.getTypeFace(context, true));
        // Both icons start showing their own glyph, with both panels closed and both mode flags
        // false.
        setVoiceIconState(true);

        this.emojiIcon = (TextView) rootView.findViewById(R.id.reply_comment_emoji_tv_icon);
        emojiIcon.setOnClickListener(v -> onEmojiClicked(v));
        emojiIcon.setTypeface(BgTool.getTypeFace(context, true));
        setEmojiIconState(true);
        emojiViewPager = (EmojiViewPager) rootView.findViewById(R.id.reply_comment_emoji_viewpager);
        emojiViewPager.setOnEmojiItemClick(this);
        // The emoji icon appears only when the system comment switch is on, but the emoji panel is
        // wired up either way.
        if (ActivityUtils.isOpenSysComment(context)) {
            emojiIcon.setVisibility(View.VISIBLE);
        } else {
            emojiIcon.setVisibility(View.GONE);
        }
        this.commentVoiceView = (CommentVoiceView) rootView.findViewById(R.id.comment_voice_view);
        commentVoiceView.setCommentViewCallback(this);

        contentEditText.setText("");
        contentEditText.setSelection(contentEditText.getText().length());

        commentDialog = new Dialog(context, R.style.comment_input_theme);
        // Full screen width with wrapped height; the window gravity below docks it at the bottom.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom);
        commentDialog.setContentView(rootView, layoutParams);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.setCancelable(true);
        commentDialog.show();
    }

    private void onSendClicked(View view) {
        // Only an empty box is rejected here. The 200-character limit is enforced later, in
        // submitComment.
        if (TextUtils.isEmpty(contentEditText.getText().toString())) {
            ToastUtils2.showResId(R.string.input_comment_content);
        } else {
            // The account is reloaded on every press, so a login finished after the dialog opened
            // is picked up.
            accountEntity = AccountUtils.getAccountEntity(context);
            if (accountEntity == null) {
                ActivityUtils.startLoginActivity((Activity) context, LoginType.REPLYCOMMENT);
            } else {
                verifyAccountThenSubmit();
            }
        }
    }

    private void onEditTextClicked(View view) {
        // Tapping the text box closes both panels and resets both icons; keyboardHidden is not
        // touched here.
        setEmojiIconState(true);
        setVoiceIconState(true);
        emojiViewPager.setVisibility(View.GONE);
        commentVoiceView.setVisibility(View.GONE);
    }

    private void onVoiceClicked(View view) {
        toggleVoiceInput();
    }

    private void onEmojiClicked(View view) {
        toggleEmojiInput();
    }

    private void showBindMobileDialog() {
        Dialog dialog = DialogUtils.getInstance(context).createToVerifiedAlertDialog(context.getResources().getString(R.string.to_bound_mobile), context.getResources().getString(R.string.confirm),
                context.getResources().getString(com.zt.player.R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {

                        Intent intent = new Intent(context, BoundMobileActivity.class);
                        // The current account is passed along so the binding screen knows which
                        // member it is for.
                        intent.putExtra("accountEntity", accountEntity);
                        context.startActivity(intent);
                        AnimationUtil.setActivityAnimation(context, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {

                    }
                });
        dialog.show();
    }

    private void verifyAccountThenSubmit() {
        accountEntity = AccountUtils.getAccountEntity(context);
        // Checks run in order. An uncertified account (cert_state other than 1) triggers the
        // server lookup when certification is on. A blank mobile number opens the binding prompt
        // when binding is on. Only an account that passes every enabled check is submitted.
        if (ActivityUtils.isOpenMemberCert(context) && accountEntity.getCert_state() != 1) {
            fetchMemberInfo();
        } else if (ActivityUtils.isOpenMemberMobile(context) && StringUtils.isEmpty(accountEntity.getMobile())) {
            showBindMobileDialog();
        } else {
            submitComment();
        }
    }

    private void fetchMemberInfo() {
        // Refreshes the member record from the server and stores it locally. A null entity or null
        // info is ignored, and a failure is silent.
        CTMediaCloudRequest.getInstance().getMember(accountEntity.getMemberid(), SocialLoginEntity.class, new CmsSubscriber(context) {
            @Override
            public void onSuccess(Object data) {
                handleMemberInfo((SocialLoginEntity) data);
            }


            public void handleMemberInfo(SocialLoginEntity entity) {
                if (entity == null || entity.getInfo() == null) {
                    return;
                }
                accountEntity = entity.getInfo();
                AccountUtils.setAccountEntity(context, accountEntity);
                // Opens the certification prompt only when the refreshed account is still
                // uncertified; otherwise the callback ends here.
                if (accountEntity.getCert_state() != 1) {
                    showCertificationDialog();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });

    }
    private void showCertificationDialog() {
        // Returns without a prompt when there is no account or it is already certified (cert_state
        // 1).
        if (accountEntity != null) {
            if (accountEntity.getCert_state() == 1) {
                return;
            }
            Dialog dialog = DialogUtils.getInstance(context).createToVerifiedAlertDialog(context.getResources().getString(R.string.to_certification_notice),
                    context.getResources().getString(R.string.to_certification), context.getResources().getString(com.zt.player.R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            ActivityUtils.startVerifiedActivity(context);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {

                        }
                    });
            dialog.show();
        }
    }

    private void toggleVoiceInput() {
        // Resets the voice view and stops any recognition in progress before the mode changes.
        commentVoiceView.reset();
        speechRecognizer.stopListening();

        // Coming straight from the emoji panel swaps it for the voice panel with no keyboard
        // change, and keyboardHidden stays as it is. Otherwise, from the start state
        // (keyboardHidden true), a first press opens the voice panel, hides the keyboard and sets
        // keyboardHidden false. A second press closes the panel, shows the keyboard and sets it
        // back to true.
        if (emojiKeyboardMode) {
            setEmojiIconState(true);
            emojiViewPager.setVisibility(View.GONE);
            setVoiceIconState(false);
            commentVoiceView.setVisibility(View.VISIBLE);
        } else {
            setEmojiIconState(true);
            emojiViewPager.setVisibility(View.GONE);

            if (keyboardHidden) {
                setVoiceIconState(false);
                commentVoiceView.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(((Activity) context).getWindow()
                        .getDecorView().getWindowToken(), 0);
            } else {
                setVoiceIconState(true);
                commentVoiceView.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEditText, 0);
            }
            keyboardHidden = !keyboardHidden;
        }
    }

    private void toggleEmojiInput() {
        // Mirrors toggleVoiceInput. From an open voice panel it swaps straight to emoji. Otherwise
        // keyboardHidden decides between opening the emoji panel with the keyboard hidden and
        // closing it with the keyboard shown, and is then flipped.
        if (voiceKeyboardMode) {
            setEmojiIconState(false);
            emojiViewPager.setVisibility(View.VISIBLE);
            setVoiceIconState(true);
            commentVoiceView.setVisibility(View.GONE);
        } else {
            setVoiceIconState(true);
            commentVoiceView.setVisibility(View.GONE);
            if (keyboardHidden) {
                setEmojiIconState(false);
                emojiViewPager.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(((Activity) context).getWindow()
                        .getDecorView().getWindowToken(), 0);
            } else {
                setEmojiIconState(true);
                emojiViewPager.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEditText, 0);
            }
            keyboardHidden = !keyboardHidden;
        }
    }

    /**
     * Passing true marks the panel as closed, with the icon offering it. Passing false marks it as
     * open, with the icon showing a keyboard glyph for going back to typing.
     */
    private void setEmojiIconState(boolean iconKeyboard) {
        emojiKeyboardMode = !iconKeyboard;
        emojiIcon.setText(iconKeyboard ? R.string.text_icon_five_emoji : R.string.text_icon_five_keyboard);
    }

    private void setVoiceIconState(boolean iconKeyboard) {
        voiceKeyboardMode = !iconKeyboard;
        voiceIcon.setText(iconKeyboard ? R.string.text_icon_five_voice : R.string.text_icon_five_keyboard);
    }

    /**
     * 显示是否允许使用麦克风对话框
     */
    private void showRecordPermissionDialog() {
        Dialog dialog = DialogUtils.getInstance(context).createAlertDialog(context.getString(R.string.audioString), context.getString(R.string.record_perm_dialog_msg),
                context.getString(R.string.storage_dialog_positive), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // The permission result is not acted on here, so a grant does not start
                        // recording; the next record press goes through onStartRecord again.
                        if (rxPermissions == null) {
                            rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(((FragmentActivity) context));
                        }
                        rxPermissions.request(new String[]{Manifest.permission.RECORD_AUDIO})
                                .subscribe(granted -> {
                                });
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
        // Can only be closed with its button, not by back or an outside tap.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected void submitComment() {
        String commentContent = contentEditText.getText().toString();
        if (StringUtils.isEmpty(commentContent)) {
            ToastUtils2.showResId(R.string.comment_null_error);
            return;
        } else {
            // length counts UTF-16 units, so an emoji outside the basic plane uses two of the 200,
            // and 201 units is rejected.
            if (commentContent.length() > 200) {
                ToastUtils2.showResId(R.string.comment_length_error);
                return;

            }
        }

        // Guarded so that repeated calls do not show the progress dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // When contentId is null, the target id as text becomes the key; for example, targetId 42
        // gives "42". This object receives the reply.
        CyanCommentHelper.submitComment((Activity) context, contentTitle,
                targetId, commentContent, parentId,
                contentId == null ? "" + targetId : contentId,
                contentType, accountEntity.getMemberid(), this);
        ServiceClickTracker.getInstance().track("评论", contentId, contentType, commentContent, channelName);
    }

    @Override
    public void onStartRecord() {
        // Posts a play-status event carrying this dialog on the default EventBus before asking for
        // the microphone.
        de.greenrobot.event.EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        // Created lazily and reused afterwards; the cast requires the context to be a
        // FragmentActivity.
        if (rxPermissions == null) {
            rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(((FragmentActivity) context));
        }
        rxPermissions.request(new String[]{Manifest.permission.RECORD_AUDIO})
                .subscribe(granted -> {
                    if (granted) {
                        // Recognised text arrives in recognizerListener, which inserts it at the
                        // cursor.
                        speechRecognizer.startListening(recognizerListener);
                    } else {
                        showRecordPermissionDialog();
                    }
                });
    }

    @Override
    public void onStopRecord() {
        speechRecognizer.stopListening();
    }

    @Override
    public void onEmojiItemClick(AdapterView<?> parent, View view, int position, long id, int unicode, boolean isDeleteItem) {
        if (isDeleteItem) {
            // A synthetic delete key press lets the EditText remove the character or emoji before
            // the cursor, as a keyboard would.
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            contentEditText.dispatchKeyEvent(event);
        } else {
            // The text is trimmed before the emoji is appended, so surrounding spaces are dropped,
            // and the emoji always goes at the end whatever the cursor position.
            contentEditText.setText(contentEditText.getText().toString().trim() + EmojiUtils.getEmojiStringByUnicode(unicode));
        }
        // Moves the cursor to the trimmed length, which is the end of the text unless the text
        // ends in whitespace.
        contentEditText.setSelection(contentEditText.getText().toString().trim().length());
    }

    @Override
    public void onRequestSucceeded(Object data) {

        // The comment service's success payload is cast to SubmitResp.
        onCommentSubmitted((SubmitResp) data);
    }


    public void onCommentSubmitted(SubmitResp data) {
        hideProgressDialog();
        ActivityUtils.getIntegarl(context, "SYS_COMMENT");

        // error_code -1 in the reply selects the sensitive-words success message; null data or any
        // other code shows the plain one.
        if (data != null && data.error_code == -1) {
            ToastUtils2.showResId(R.string.commit_reply_success_but_sensitive_words);
        } else {
            ToastUtils2.showResId(R.string.cyan_login_success);
        }
        if (commentListener != null) {
            // The listener receives the text before the box is cleared and the dialog dismissed,
            // so this order must be kept.
            commentListener.commentSuccess(contentEditText.getText().toString());
        }
        contentEditText.setText("");
        commentDialog.dismiss();

        // Uses the same contentId fallback as submitComment.
        ActionReporter.getInstance().report(context, "comment", contentId == null ? "" + targetId : contentId, contentTitle, "", "" + targetId, contentType, null);
    }

    @Override
    public void onRequestFailed(CyanException error) {
        hideProgressDialog();
        // For code -1 the message goes to CyanErrorHandler, and the generic error path below runs
        // only if that handler throws.
        if (error.error_code == -1) {
            try {
                CyanErrorHandler.handle(context, error.error_msg);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handleCommentError(error);
    }

    protected void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void handleCommentError(CyanException e) {
        // 登录重试
        if (e.error_code == CyanException.CE_NOT_LOGIN) {
            // The not-logged-in code resubmits while the static count in CyanCommentHelper is
            // below 4, and nothing here resets that count. Starting from 0, four retries run and
            // the fifth failure shows the message.
            if (CyanCommentHelper.loginRetryCount < 4) {
                CyanCommentHelper.loginRetryCount++;
                submitComment();
            } else {
                // Falls back to the login-failed string when the error has no message.
                ToastUtils2.show(TextUtils.isEmpty(e.error_msg) ? context.getResources().getString(R.string.cyan_login_fail) : e.error_msg);
            }
        } else {
            ToastUtils2.show(TextUtils.isEmpty(e.error_msg) ? context.getResources().getString(R.string.cyan_login_fail) : e.error_msg);
        }
        e.printStackTrace();
    }


    /**
     * 讯飞结果监听器
     */
    protected RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            if (result != null) {
                LogUtils2.log("recognizer result：" + result.getResultString());
                // Each parsed result is inserted at the cursor as it arrives, without checking
                // isLast. A cursor at or past the end, or -1 when there is none, appends instead.
                String temp = ActivityUtils.parseGrammarResult(context, result.getResultString());

                if (temp != null && temp.length() != 0) {
                    int pos = contentEditText.getSelectionStart();
                    Editable editable = contentEditText.getEditableText();
                    if (pos < 0 || pos >= editable.length()) {
                        editable.append(temp);
                    } else {
                        editable.insert(pos, temp);
                    }
                }
            } else {
                LogUtils2.log("recognizer result : null");
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onError(SpeechError speechError) {

        }

        @Override
        public void onEndOfSpeech() {
            // Resets the voice view when speech ends, so it can record again.
            commentVoiceView.reset();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    private void updateSendButtonState() {
        boolean hasContent = !TextUtils.isEmpty(contentEditText.getText());   // 输入框是否有内容
        int themeColor = TemplateManager.getGradientThemeColor(context)[1]; // 渐变的第二个颜色作为发送按钮的背景和文字颜色

        // With text, background and label both take the theme colour; an empty box uses the grey
        // pair.
        int sendBgColor = hasContent ? themeColor : context.getResources().getColor(R.color.color_dedede);
        int sendTextColor = hasContent ? themeColor :context.getResources().getColor(com.zt.player.R.color.color_999999) ;



        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP); // 按钮圆角
        int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP); // 边框宽度

        // 创建圆角背景(带边框)
        Drawable sendBg = ShapeUtils.createRectangleGradientDrawableWithBorder(radius, sendBgColor, Color.WHITE, borderWidth);

        sendButton.setBackground(sendBg);        // 设置发送按钮的背景
        sendButton.setTextColor(sendTextColor);  // 设置发送按钮文字的颜色
    }

    /**
     * Called after each successful submission with the text that was sent.
     */
    public interface CommentSuccessListener {
        void commentSuccess(String content);
    }
}
