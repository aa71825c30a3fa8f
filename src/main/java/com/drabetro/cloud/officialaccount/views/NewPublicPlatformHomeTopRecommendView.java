/*
 * Builds a fixed-size card that shows either a recommended official account with a subscribe
 * button or a see-more tile that opens PlatformMoreActivity. The constructors inflate one item
 * layout, size it in dp and cache its child views. bind then picks the mode from the type string
 * and resets visibility, text and click handlers on every call, so one instance can be rebound to
 * another entity or mode. Subscribing calls CTMediaCloudRequest.subscribeOA with the member id;
 * its callback restyles the button, shows a toast and posts an AttentionStateEntity on the default
 * EventBus.
 */
package com.drabetro.cloud.officialaccount.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AttentionStateEntity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoadUtils;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

public class NewPublicPlatformHomeTopRecommendView extends LinearLayout {

    private TextView platformName;
    private TextView sourceView;
    private TextView attentionView;
    /**
     * Last entity passed to bind; the avatar click handler reads this field at tap time.
     */
    private PlatformDetailEntity platform;
    private RoundImageView platformImg, seeMoreImg;
    private ImageView verifyIcon;
    private View imageBorder;
    private ImageView closeIcon;
    private LinearLayout platformLayout;
    private RelativeLayout seeMoreLayout;
    /**
     * Constructor context, used to inflate, look up the member id, show toasts and start the
     * detail activity.
     */
    private Context context;

    public NewPublicPlatformHomeTopRecommendView(Context context) {
        this(context, null);
    }

    public NewPublicPlatformHomeTopRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here with null attrs and style 0, so
     * initView runs once for each construction whichever constructor is used.
     */
    public NewPublicPlatformHomeTopRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the layout_ attributes of the XML root, which is why
        // the params are built by hand just below.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_new_home_top_recommend_item, null);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // dpToPx scales by screen density and truncates, e.g. at density 1.5, 136 dp gives 204 px
        // and 185 dp gives 277.5, stored as 277.
        params.width = dpToPx(136);
        params.height = dpToPx(185);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The margins are raw pixels, not passed through dpToPx like the width and height.
        params.setMargins(5, 0, 15, 0);
        itemView.setLayoutParams(params);
        platformLayout = (LinearLayout) itemView.findViewById(R.id.recommend_platform);
        seeMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_see_more);
        seeMoreImg = (RoundImageView) itemView.findViewById(R.id.see_more);

        platformName = itemView.findViewById(R.id.platform_name);
        sourceView = (TextView) itemView.findViewById(R.id.source);
        attentionView = (TextView) itemView.findViewById(R.id.attention);
        platformImg = (RoundImageView) itemView.findViewById(R.id.platform_img);
        verifyIcon = itemView.findViewById(R.id.iv_verify);
        closeIcon = itemView.findViewById(R.id.iv_x);
        imageBorder = itemView.findViewById(R.id.image_border);
        // The inflated item becomes this layout's child, and every cached field points into it.
        addView(itemView);
    }

    /**
     * type must not be null, since equals is called on it. In see-more mode the platform argument
     * is stored but never dereferenced, so it may be null there; the account branch reads it
     * throughout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(final PlatformDetailEntity platform, String type) {
        this.platform = platform;
        if (type.equals("查看更多")) {
            // Both branches set the visibility of every part, so a card rebound from one mode to
            // the other shows nothing left over from the earlier mode.
            verifyIcon.setVisibility(GONE);
            platformImg.setVisibility(GONE);
            imageBorder.setVisibility(GONE);
            attentionView.setVisibility(GONE);
            sourceView.setVisibility(GONE);
            platformName.setVisibility(GONE);
            seeMoreLayout.setVisibility(VISIBLE);
            platformLayout.setBackgroundResource(R.color.color_ffffff);
            seeMoreImg.setImageResource(R.drawable.btn_add);
            // Looked up through this view on each bind rather than cached in initView.
            ImageView image = (ImageView) findViewById(R.id.add_more_view);
            image.setVisibility(GONE);
            platformName.setText(R.string.platform_see_more);
            platformName.setTextColor(getResources().getColor(R.color.color_c70405));
            image.setImageResource(R.drawable.btn_add);
            // Starts PlatformMoreActivity from this view's context and applies animation 0.
            seeMoreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getContext().startActivity(new Intent(getContext(), PlatformMoreActivity.class));
                    AnimationUtil.setActivityAnimation(getContext(), 0);
                }
            });
        } else {
            verifyIcon.setVisibility(VISIBLE);
            platformImg.setVisibility(VISIBLE);
            imageBorder.setVisibility(VISIBLE);
            attentionView.setVisibility(VISIBLE);
            sourceView.setVisibility(VISIBLE);
            platformName.setVisibility(VISIBLE);
            seeMoreLayout.setVisibility(GONE);
            platformLayout.setBackgroundResource(R.color.color_f5f5f5);
            // The avatar is loaded asynchronously with the list options for value 16.
            ImageLoadUtils.displayImage(platform.getAvatar(), platformImg, ImageOptionsUtils.getListOptions(16));
            platformName.setText(platform.getAccountName());
            platformName.setTextColor(getResources().getColor(R.color.color_222222));
            attentionView.setVisibility(VISIBLE);
            // The button is reset to the unsubscribed look on every bind, which undoes the
            // subscribed styling a successful subscribe applied to a previous entity.
            attentionView.setText(getResources().getString(R.string.attention));
            attentionView.setTextColor(getResources().getColor(R.color.color_ffffff));
            attentionView.setBackgroundResource(R.drawable.shape_public_platform_top_unsubscribe_bg);
            // The lambda captures this bind's platform argument, so the request always uses the
            // account id bound at the time the listener was set.
            attentionView.setOnClickListener(v -> subscribeAttention(platform, v));
            closeIcon.setOnClickListener(v -> onViewClick(v));
            sourceView.setText(platform.getDesc());
            // The verify icon shows only for a verified account. account_type picks its drawable:
            // 0 gives uncertified, any other value certified.
            if (this.platform.getIs_verify() == 0) {//不认证
                verifyIcon.setVisibility(GONE);
            } else {
                verifyIcon.setVisibility(VISIBLE);
                if (this.platform.getAccount_type() == 0) {
                    verifyIcon.setImageResource(R.drawable.platform_uncertified);
                } else {
                    verifyIcon.setImageResource(R.drawable.platform_certified);
                }
            }
            int is_updated = platform.getIs_updated();//设置已读未读
            int size = getResources().getDimensionPixelSize(R.dimen.DIMEN_56DP);
            getResources().getColor(R.color.color_909090);
            // An is_updated of 0 picks color_DADADA for the ring; any other value picks
            // color_F5954F. The ring is a circle from the 56dp dimension with a 1dp border, set as
            // imageBorder's background.
            int borderColor = is_updated == 0 ? getResources().getColor(R.color.color_DADADA) : getResources().getColor(R.color.color_F5954F);
            int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            imageBorder.setBackground(ShapeUtils.createCircleGradientDrawableWidthBorder(size, borderColor, borderWidth));
            // Opens PublicPlatformDetailActivity with the account id under the "accountid" extra.
            platformImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", NewPublicPlatformHomeTopRecommendView.this.platform.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            });
        }
    }

    /**
     * Subscribes the current member to the entity's account, asking for the reply as
     * PlatformCommon. On success the button switches to the attentioned_label text, color_333333
     * and the white background, a success toast shows and a true AttentionStateEntity is posted;
     * on failure a fail toast shows, a false event is posted and the button keeps its look.
     */
    private void subscribeAttention(final PlatformDetailEntity entity, final View view) {
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(context),
                entity.getAccountId(), PlatformCommon.class, new CmsSubscriber(context) {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast relies on the PlatformCommon class passed to subscribeOA as the
                        // reply type.
                        showAttentioned((PlatformCommon) result);
                    }

                    public void showAttentioned(PlatformCommon common) {
                        attentionView.setText(getResources().getString(R.string.attentioned_label));
                        attentionView.setTextColor(getResources().getColor(R.color.color_333333));
                        attentionView.setBackgroundResource(R.drawable.recommend_bg_white);
                        ToastUtils.show(context, context.getString(R.string.attention_success));
                        EventBus.getDefault().post(new AttentionStateEntity(true, entity.getAccountId()));
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(context, context.getString(R.string.attention_fail));
                        EventBus.getDefault().post(new AttentionStateEntity(false, entity.getAccountId()));
                    }
                });
    }

    private static void onViewClick(View view) {
    }

    /**
     * Converts dp to pixels with the display density; the float result is truncated, not rounded.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
