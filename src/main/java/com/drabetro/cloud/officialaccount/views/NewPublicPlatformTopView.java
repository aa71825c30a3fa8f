/*
 * Shows a header card for one official account: avatar, name, fan count, verification badge and a
 * follow button, all filled from the PlatformDetailEntity handed to bind. The constructor inflates
 * the item layout once and caches its child views. bind must run before any tap, because the click
 * listeners and subscribe/unsubscribe read the detail and accountId fields it sets. Tapping the
 * avatar opens the account's detail activity, and tapping the button chooses subscribe or
 * unsubscribe from the entity's is_attention flag. A shared requesting flag lets only one follow
 * request run at a time, and each confirmed change updates the entity, redraws the button and
 * posts an AttentionStateEntity on the default EventBus.
 */
package com.drabetro.cloud.officialaccount.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AttentionStateEntity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nortato.util.ImageLoader2;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

public class NewPublicPlatformTopView extends LinearLayout {
    private ImageView platformImage;
    private TextView platformName;
    private TextView fansCount;
    private ImageView verifyIcon;
    private TextView attentionState;
    /**
     * Kept from the constructor and used to inflate the layout, read dimensions and start the
     * detail activity.
     */
    private final Context context;
    private PlatformDetailEntity detail;
    private OpenCmsClient subscribeRequest;
    private OpenCmsClient unsubscribeRequest;
    /**
     * Set when a subscribe or unsubscribe request is sent and cleared in its callback; while true,
     * both methods return without sending anything.
     */
    private boolean requesting;
    /**
     * Copied from the entity in bind; both follow requests and the posted AttentionStateEntity
     * carry this id.
     */
    private String accountId;

    public NewPublicPlatformTopView(Context context) {
        this(context, null);
    }

    public NewPublicPlatformTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPublicPlatformTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the root's XML layout params are not applied; the params
        // built below replace them before addView.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_new_top_item, null);
        // The card gets a fixed width taken from a dimension resource, a wrapped height, centre
        // gravity and equal left and right margins.
        LayoutParams layoutParams = new LayoutParams((int) context.getResources().getDimension(R.dimen.DIMEN_126DP)
                , LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_3DP), 0,
                (int) context.getResources().getDimension(R.dimen.DIMEN_3DP), 0);
        view.setLayoutParams(layoutParams);
        platformImage = (ImageView) view.findViewById(R.id.platform_img);
        platformName = (TextView) view.findViewById(R.id.platform_name);
        fansCount = (TextView) view.findViewById(R.id.platform_fans);
        verifyIcon = (ImageView) view.findViewById(R.id.iv_verify);
        attentionState = (TextView) view.findViewById(R.id.platform_attention_state);
        addView(view);
    }

    public void bind(PlatformDetailEntity detail, String requestType) {
        this.detail = detail;
        this.accountId = this.detail.getAccountId();
        // The subscribe count is turned into a string by concatenation and formatted into the
        // platform_fans template.
        fansCount.setText(String.format(getResources().getString(R.string.platform_fans), "" + this.detail.getSubscribeNum()));
        updateAttentionState(this.detail.getIs_attention(), attentionState);
        // is_verify 0 hides the badge. Any other value shows it: account_type 0 uses the
        // uncertified image, and every other type uses the certified one.
        if (this.detail.getIs_verify() == 0) {
            verifyIcon.setVisibility(View.GONE);
        } else {
            verifyIcon.setVisibility(View.VISIBLE);
            int accountType = this.detail.getAccount_type();
            if (accountType == 0) {
                verifyIcon.setImageResource(R.drawable.platform_uncertified);
            } else {
                verifyIcon.setImageResource(R.drawable.platform_certified);
            }
        }
        ImageLoader2.loadImageWithTransition(context, this.detail.getAvatar(), platformImage, ImageLoader2.createDefaultOptions(16));
        platformName.setText(this.detail.getAccountName());
        // Both listeners read the detail field at click time, not a captured copy, so a later bind
        // with a new entity is what they act on.
        platformImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", NewPublicPlatformTopView.this.detail.getAccountId());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
            }
        });
        attentionState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because subscribe sets is_attention to 1 on success, the next tap on the same
                // button goes to unsubscribe, and the reverse holds as well.
                if (NewPublicPlatformTopView.this.detail.getIs_attention() == 1) {
                    unsubscribe();
                } else {
                    subscribe();
                }
            }
        });
    }

    /**
     * Sends the follow request for accountId with the current member id. Calls made while another
     * request is in flight are dropped.
     */
    public void subscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(
                AccountUtils.getMemberId(getContext()),
                accountId,
                PlatformCommon.class, new CmsSubscriber(getContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        // The response is cast to PlatformCommon because that class is passed as
                        // the expected result type.
                        onSubscribeResult((PlatformCommon) o);
                    }

                    public void onSubscribeResult(PlatformCommon result) {
                        // Only data == 1 marks the account followed. Any other value leaves the
                        // state as it was and shows the already-followed text; a null result
                        // changes nothing on screen.
                        if (result != null) {
                            if (result.getData() == 1) {
                                detail.setIs_attention(1);
                                // 修改显示状态
                                updateAttentionState(1, attentionState);
                                showToast(R.string.attention_success);
                                EventBus.getDefault().post(new AttentionStateEntity(true, accountId));
                            } else {
                                showToast(R.string.attentioned_label);
                            }
                        }
                        // The flag is cleared on every success path, including a null result, so
                        // the button accepts taps again.
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failure only shows a toast; is_attention and the button stay as they
                        // were.
                        showToast(R.string.attention_fail);
                        requesting = false;
                    }
                });
    }

    /**
     * Mirrors subscribe for unfollowing and shares the same requesting guard, so a follow and an
     * unfollow can't overlap.
     */
    public void unsubscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(
                AccountUtils.getMemberId(getContext()),
                accountId,
                PlatformCommon.class, new CmsSubscriber(getContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        onUnsubscribeResult((PlatformCommon) o);
                    }

                    public void onUnsubscribeResult(PlatformCommon result) {
                        if (result != null) {
                            // Only data == 1 confirms the unfollow. Any other value keeps the
                            // followed state and shows the cancel-failed toast.
                            if (result.getData() == 1) {
                                detail.setIs_attention(0);
                                updateAttentionState(0, attentionState);
                                showToast(R.string.attention_cancel_success);
                                EventBus.getDefault().post(new AttentionStateEntity(false, accountId));
                            } else {
                                showToast(R.string.attention_cancel_fail);
                            }
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(R.string.attention_cancel_fail);
                        requesting = false;
                    }
                });
    }

    protected void showToast(int toast) {
        ToastUtils.show(getContext(), getContext().getString(toast));
    }

    /**
     * setBackground needs API 16. The annotation only marks that for lint and adds no version
     * check.
     */
    @TargetApi(16)
    private void updateAttentionState(int isAttention, TextView attentionState) {
        // Only 1 counts as followed and gives grey "followed" text. Every other value, including
        // unexpected ones, gives the white follow label and the unsubscribed background.
        if (isAttention == 1) {
            attentionState.setBackground(getResources().getDrawable(R.drawable.shape_public_platform_top_subscribe_bg));
            attentionState.setText(R.string.attentioned_label);
            attentionState.setTextColor(getResources().getColor(R.color.color_cccccc));
        } else {
            attentionState.setBackground(getResources().getDrawable(R.drawable.shape_public_platform_top_unsubscribe_bg));
            attentionState.setText(R.string.platform_attention_label);
            attentionState.setTextColor(Color.WHITE);
        }
    }
}
