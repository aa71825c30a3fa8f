/*
 * Shows an official account's header (avatar, name, time and description) with a button that
 * toggles the member's subscription. bind copies the fields from a NewItem and wires the button
 * and the account area. At tap time the button picks subscribe or unsubscribe from the item's
 * is_attention flag. One requesting flag covers both calls, so only one request runs at a time,
 * and each callback clears it. On a confirmed change, the item's flag and the button style are
 * updated, a toast is shown and an AttentionStateEntity is posted on the default EventBus.
 */
package com.drabetro.cloud.officialaccount.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AttentionStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 头部订阅列表页
 */
public class NewPublicPlatformItemTopView extends LinearLayout {
    private final Context context;
    private ImageView accountImg, powerIcon;
    /**
     * True while a subscribe or unsubscribe request is pending. attention and cancelAttention
     * return at once while it is set, so a double tap sends one request.
     */
    private boolean requesting;
    private RelativeLayout accountLayout;
    private TextView accountName, timeText, descText, attentionState;
    /**
     * Bound item. Its is_attention is read on each tap and rewritten after a confirmed change, so
     * the next tap takes the opposite action.
     */
    private NewItem item;
    /**
     * Copied from the item in bind; used for both requests and for the posted events.
     */
    private String accountId;
    private OpenCmsClient attentionRequest, cancelRequest;

    public NewPublicPlatformItemTopView(Context context) {
        this(context, null);
    }

    public NewPublicPlatformItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPublicPlatformItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as the parent, so the layout's children attach directly and
        // findViewById below searches them.
        inflate(context, R.layout.public_platform_item_top, this);
        accountImg = (ImageView) findViewById(R.id.platform_account_img);//账号头像
        powerIcon = (ImageView) findViewById(R.id.paltform_account_power);//账号认证图标
        accountName = (TextView) findViewById(R.id.platform_account_name);//账号标题
        timeText = (TextView) findViewById(R.id.platform_time);//时间显示
        descText = (TextView) findViewById(R.id.platform_desc);//账号简介
        attentionState = (TextView) findViewById(R.id.platform_attention_state);//订阅按钮
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
    }

    /**
     * Nothing here clears requesting, so after a rebind during a pending request, taps stay
     * blocked until that request's callback runs.
     */
    public void bind(final NewItem item) {
        this.item = item;
        ImageLoader.getInstance().displayImage(item.getAvatar(), accountImg, ImageOptionsUtils.getHeadOptions());//头像
        this.accountId = item.getAccountId();
        accountName.setText(item.getAccount_name());//账号名
        timeText.setText(item.getCreatedStr());//时间
        descText.setText(item.getAccount_description());//简介
        if (item.is_verify() == 0) {//未认证
            powerIcon.setVisibility(GONE);
        } else {
            powerIcon.setVisibility(GONE);
        }
        // The first look comes from the item's flag: 1 shows subscribed, any other value shows
        // unsubscribed.
        updateAttentionState(item.getIs_attention(), attentionState);
        attentionState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewPublicPlatformItemTopView.this.item.getIs_attention() == 1) {//订阅点击取消订阅
                    cancelAttention();
                } else {//订阅
                    attention();
                }
            }
        });
        accountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PublicPlatformDetailActivity with the bound item's account id under the
                // "accountid" extra.
                Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", NewPublicPlatformItemTopView.this.item.getAccountId());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
            }
        });
    }

    /**
     * Resolves the string resource through the view's context before showing it.
     */
    protected void showToast(int id) {
        ToastUtils.show(getContext(), getContext().getString(id));
    }

    /**
     * Example: a tap while a cancel request is still pending returns here without sending
     * anything.
     */
    public void attention() {
        if (requesting) {
            return;
        }

        requesting = true;
        attentionRequest = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(getContext()),
                accountId, PlatformCommon.class, new CmsSubscriber(getContext()) {
                    @Override
                    public void onSuccess(Object result) {
                        handleAttentionResult((PlatformCommon) result);
                    }

                    public void handleAttentionResult(PlatformCommon common) {
                        // Only a data value of 1 counts as confirmed. Any other value leaves the
                        // item and button as they were and shows the attentioned_label string.
                        if (common.getData() == 1) {
                            item.setIs_attention(1);
                            updateAttentionState(1, attentionState);//订阅状态
                            showToast(R.string.attention_success);
                            EventBus.getDefault().post(new AttentionStateEntity(true, accountId));//刷新接口
                        } else {
                            showToast(R.string.attentioned_label);
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_fail);
                        requesting = false;
                    }
                });
    }

    /**
     * Mirrors attention with unsubscribeOA; on a confirmed change it writes 0 to the flag and
     * posts a false event.
     */
    public void cancelAttention() {
        if (requesting) {
            return;
        }

        requesting = true;
        cancelRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(getContext()), accountId,
                PlatformCommon.class, new CmsSubscriber(getContext()) {
                    @Override
                    public void onSuccess(Object result) {
                        handleCancelResult((PlatformCommon) result);
                    }

                    public void handleCancelResult(PlatformCommon common) {
                        // A null reply skips every toast and state change; requesting is still
                        // cleared below.
                        if (null != common) {
                            if (common.getData() == 1) {
                                item.setIs_attention(0);
                                updateAttentionState(0, attentionState);//订阅状态
                                showToast(R.string.attention_cancel_success);
                                EventBus.getDefault().post(new AttentionStateEntity(false, accountId));//刷新接口
                            } else {
                                showToast(R.string.attention_cancel_fail);
                            }
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_cancel_fail);
                        requesting = false;
                    }
                });
    }


    /**
     * 订阅状态
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateAttentionState(int state, TextView text) {
        // State 1 gives the subscribe-background drawable, the attentioned_label text and
        // color_cccccc. Any other state, e.g. 0, gets a rounded rectangle built from the 25dp
        // radius, color_F5964F, white and the 1dp width, plus the attention_label text in
        // color_F5964F.
        int color = context.getResources().getColor(R.color.color_F5964F);
        int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int corRadius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
        if (state == 1) {//已订阅
            text.setBackground(getResources().getDrawable(R.drawable.shape_public_platform_top_subscribe_bg));
            text.setText(R.string.attentioned_label);
            text.setTextColor(getResources().getColor(R.color.color_cccccc));
        } else {
            text.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(
                    corRadius, color, Color.WHITE, borderWidth));//订阅状态
            text.setText(R.string.attention_label);
            text.setTextColor(color);
        }
    }
}
