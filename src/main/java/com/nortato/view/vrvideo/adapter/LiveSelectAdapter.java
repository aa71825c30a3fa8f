/*
 * Shows live-stream entries as numbered line labels and highlights one of them. The selected index
 * is kept in this adapter. Changing it through setSelectedPosition redraws every row, so the old
 * highlight is cleared and the new one applied.
 */
package com.nortato.view.vrvideo.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.ruffian.library.widget.RTextView;
import com.wondertek.cj_yun.R;

public class LiveSelectAdapter extends BaseQuickAdapter<LiveCommonEntity, BaseViewHolder> {

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until told
     * otherwise. It is compared with the layout position and is never checked against the item
     * count.
     */
    private int selectedPosition = 0;

    public LiveSelectAdapter() {
        super(R.layout.view_item_vr_live_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveCommonEntity item) {
        bindLineItem(helper, item);
    }

    protected void bindLineItem(BaseViewHolder holder, LiveCommonEntity entity) {
        RTextView textView = holder.getView(R.id.live_line_title);
        // The label number is the 1-based layout position, so row 0 reads as the prefix followed
        // by 1. The entity's own fields are not used here.
        textView.setText("线路" + (holder.getLayoutPosition() + 1));

        if (holder.getLayoutPosition() == selectedPosition) {
            int color = ContextCompat.getColor(mContext, R.color.color_f03935);
            // Text and border get one color for all three states, so the highlight depends only on
            // selectedPosition and not on the row's pressed or selected state.
            textView.getHelper().setTextColor(color, color, color).setBorderColor(color, color, color, 1);
        } else {
            int color = ContextCompat.getColor(mContext, R.color.color_ffffff);
            textView.getHelper().setTextColor(color, color, color).setBorderColor(color, color, color, 1);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh rebinds every row, and that is what removes the highlight from the row
        // that was selected before.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
