/*
 * Binds one NewItem per fans/follows row through BaseQuickAdapter's convert. Each bind registers
 * the row and the follow button as child-click targets, loads the avatar with Glide into
 * iv_avatar, and styles the follow button from is_attention. The stored context feeds both Glide
 * and the theme and colour lookups.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.flyco.roundview.RoundTextView;
import com.wondertek.cj_yun.R;

/**
 * A fans/follows row: avatar, nickname (the row's title) and a follow button for is_attention
 * 0 (关注), 1 (已关注) or 2 (相互关注). Row and button taps go to the child-click listener.
 */
public class FansAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {
    private Context context;

    public FansAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        // This runs on every bind because holders are reused. Both clicks reach the adapter's
        // child-click listener, which tells the two views apart by view id.
        helper.addOnClickListener(R.id.rl_item_layout).addOnClickListener(R.id.txt_attention);
        helper.setText(R.id.txt_name, item.getTitle());
        Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.default_head)
                .into((ImageView) helper.getView(R.id.iv_avatar));
        RoundTextView attentionView = helper.getView(R.id.txt_attention);
        // Only 0 gets the theme-coloured follow look. Any other value, not just 1 or 2, takes the
        // grey branch, where 1 shows 已关注 and everything else shows 相互关注.
        if (item.getIs_attention() == 0) {
            int theme = ActivityUtils.getThemeColor(context);
            attentionView.getDelegate().setStrokeColor(theme);
            attentionView.setTextColor(theme);
            attentionView.setText(R.string.attention);
        } else {
            // Each branch sets stroke, text colour and text, so a recycled button never keeps the
            // previous row's look.
            attentionView.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color_cccccc));
            attentionView.setTextColor(context.getResources().getColor(R.color.color_999999));
            attentionView.setText(item.getIs_attention() == 1 ? "已关注" : "相互关注");
        }
    }
}
