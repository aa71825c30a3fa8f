/*
 * Builds each row in code as a full-width, centered TextView, binds it to a feedback value and
 * leaves the selection to MultiSelectAdapter. A tap toggles the row through toggle, which redraws
 * it and reports the new count to the listener; the rebind then sets the selected state and red or
 * black text.
 */
package com.netease.youliao.newsfeeds.ui.core.feeds.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.model.NNFeedbackInfo;
import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.base.utils.ResourcesUtil;
import com.netease.youliao.newsfeeds.ui.utils.MultiSelectAdapter;

/**
 * "Not interested" reasons as chips; a selected chip turns red.
 */
public class FeedbackAdapter extends MultiSelectAdapter<NNFeedbackInfo, FeedbackAdapter.Holder> {

    public FeedbackAdapter(NNFeedbackInfo[] feedbacks, OnItemSelectedListener listener) {
        super(feedbacks, listener);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(parent.getContext());
        chip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        chip.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, 16 at top and bottom.
        chip.setPadding(0, 16, 0, 16);
        chip.setBackgroundResource(R.drawable.nnf_feedback_item_bg);
        return new Holder(chip);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView chip = (TextView) holder.itemView;
        chip.setText(items[position].value);
        // Marks the view selected so the background drawable can draw its selected state.
        chip.setSelected(isSelected(position));
        chip.setTextColor(ResourcesUtil.getColor(chip.getContext(),
                isSelected(position) ? R.color.nnf_red : R.color.nnf_black));
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at tap time, not the position it was bound
                // at, so rows moved since binding toggle the right item.
                toggle(holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
