/*
 * Builds a full-width popup whose row of buttons comes from the share SDK's platform list, and
 * shares the stored news detail to the tapped platform. setShareData() stores what to share and
 * initShareView() builds and installs the content; both must come before the popup is shown and
 * tapped. One click handler serves every button: a Platform in the view's tag marks a platform
 * button as distinct from cancel, and each click ends by closing the popup.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.wondertek.cj_yun.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * The share panel: one button per share platform; a tap shares the data to that platform and
 * closes the panel.
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private NewsDetailEntity shareData;
    private boolean withImage;
    private boolean withSummary;

    /**
     * The mode is the screen's popup mode; the panel looks the same in every mode.
     */
    public ShareDialog(Activity activity, int mode) {
        super(activity);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus outside touch, with a background drawable set, lets a tap outside or the back
        // key close the panel.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_ffffff)));
    }

    public void setShareData(NewsDetailEntity shareData, boolean withImage, boolean withSummary) {
        this.shareData = shareData;
        this.withImage = withImage;
        this.withSummary = withSummary;
    }

    public void initShareView() {
        View content = LayoutInflater.from(activity).inflate(R.layout.share_dialog, null);
        LinearLayout platforms = (LinearLayout) content.findViewById(R.id.share_platforms);
        for (Platform platform : ShareSDK.getPlatformList()) {
            TextView button = new TextView(activity);
            button.setText(platform.getName());
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 24, 0, 24);
            button.setTag(platform);
            button.setOnClickListener(this);
            // Zero width with weight 1 gives each platform an equal share of the row; the padding
            // of 24 is in raw pixels.
            platforms.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(content);
    }

    @Override
    public void onClick(View v) {
        // With no share data, or for the cancel button, which has no Platform tag, nothing is
        // shared and the panel just closes.
        if (v.getTag() instanceof Platform && shareData != null) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setTitle(shareData.getTitle());
            params.setTitleUrl(shareData.getShare_url());
            params.setUrl(shareData.getShare_url());
            // Summary and image are sent only when their flags from setShareData() are true; title
            // and share URL are always set.
            if (withSummary) {
                params.setText(shareData.getSummary());
            }
            if (withImage) {
                params.setImageUrl(shareData.getShare_image());
            }
            ((Platform) v.getTag()).share(params);
        }
        dismiss();
    }
}
