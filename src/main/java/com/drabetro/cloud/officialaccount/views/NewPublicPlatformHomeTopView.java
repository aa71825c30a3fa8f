/*
 * Shows one subscribed account as an avatar inside a circular ring with its name, or, after
 * showMore, a tile that opens PlatformMoreActivity. The constructors inflate a single wrap-content
 * item layout and cache its children. bind fills the avatar, name and ring from a
 * PlatformDetailEntity and makes the avatar open the account's detail page. showMore instead hides
 * the avatar parts and makes the whole card clickable. bind sets none of the visibilities that
 * showMore changes, so a card turned into the more tile keeps that look.
 */
package com.drabetro.cloud.officialaccount.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoadUtils;
import com.drabetro.cloud.views.RoundImageView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.wondertek.cj_yun.R;

/**
 * 顶部订阅列表页
 */
public class NewPublicPlatformHomeTopView extends LinearLayout {

    private PlatformDetailEntity platform;
    private RoundImageView platformImg;
    private TextView platformName;
    private ImageView verifyIcon;
    private View imageBorder;
    private RelativeLayout moreLayout;
    private RelativeLayout seeMoreLayout;
    /**
     * Constructor context, used to inflate and to start the detail activity.
     */
    private Context context;

    public NewPublicPlatformHomeTopView(Context context) {
        this(context, null);
    }

    public NewPublicPlatformHomeTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPublicPlatformHomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // A null root drops the XML root's layout_ attributes, so wrap-content params are set here
        // instead.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_new_home_top_item, null);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // These margins are raw pixels.
        params.setMargins(5, 0, 15, 0);
        itemView.setLayoutParams(params);
        platformName = (TextView) itemView.findViewById(R.id.platform_name);
        platformImg = (RoundImageView) itemView.findViewById(R.id.platform_img);
        verifyIcon = itemView.findViewById(R.id.iv_verify);
        imageBorder = itemView.findViewById(R.id.image_border);
        moreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_more_layout);
        seeMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_see_more);
        addView(itemView);
    }

    /**
     * Hides the avatar, ring and verify icon and shows the add_more_view image with btn_bg_add.
     * The name text becomes the attention_more string in color_333333.
     */
    public void showMore() {
        verifyIcon.setVisibility(GONE);
        platformImg.setVisibility(GONE);
        imageBorder.setVisibility(GONE);
        ImageView image = (ImageView) findViewById(R.id.add_more_view);
        image.setVisibility(VISIBLE);
        platformName.setText(R.string.attention_more);
        platformName.setTextColor(getResources().getColor(R.color.color_333333));
        image.setImageResource(R.drawable.btn_bg_add);
        // The listener goes on this whole view rather than a child, so a tap anywhere on the card
        // runs onMoreClick.
        setOnClickListener(v -> onMoreClick(v));
    }

    /**
     * Starts PlatformMoreActivity from the view's own context and applies animation 0.
     */
    private void onMoreClick(View v) {
        getContext().startActivity(new Intent(getContext(), PlatformMoreActivity.class));
        AnimationUtil.setActivityAnimation(getContext(), 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(final PlatformDetailEntity platform, String type) {
        this.platform = platform;
        // The avatar loads asynchronously with the list options for value 16. The name comes
        // straight from getAccountName.
        ImageLoadUtils.displayImage(this.platform.getAvatar(), platformImg, ImageOptionsUtils.getListOptions(16));
        platformName.setText(this.platform.getAccountName());
        if (this.platform.getIs_verify() == 0) {//不认证
            verifyIcon.setVisibility(GONE);
        } else {
            verifyIcon.setVisibility(GONE);
        }
        int is_updated = platform.getIs_updated();//设置已读未读
        int size = getResources().getDimensionPixelSize(R.dimen.DIMEN_56DP);
        getResources().getColor(R.color.color_909090);
        // An is_updated of 0 picks color_DADADA; any other value picks color_F5954F. It becomes
        // the 1dp border of a 56dp circle behind the avatar.
        int borderColor = is_updated == 0 ? getResources().getColor(R.color.color_DADADA) : getResources().getColor(R.color.color_F5954F);
        int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        imageBorder.setBackground(ShapeUtils.createCircleGradientDrawableWidthBorder(size, borderColor, borderWidth));
        // Reads the platform field at tap time and passes its account id as the "accountid" extra
        // to PublicPlatformDetailActivity.
        platformImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", NewPublicPlatformHomeTopView.this.platform.getAccountId());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
            }
        });
    }
}
