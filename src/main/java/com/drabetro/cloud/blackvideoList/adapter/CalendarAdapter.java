/*
 * Binds CalendarEntity cells, such as those from CalendarHelper.getDays, into text cells of a
 * month grid. A cell with day 0 shows empty text and refuses clicks. The selected cell gets the
 * dot background and white text, and every other cell is reset to no background and dark text.
 */
package com.drabetro.cloud.blackvideoList.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.BaseViewHolder;
import com.drabetro.cloud.blackvideoList.entity.CalendarEntity;
import com.wondertek.cj_yun.R;

/**
 * Day cells of the month grid; the selected day on a red dot, blank cells (day 0) not clickable.
 */
public class CalendarAdapter extends BaseRecyclerAdapter<CalendarEntity> {

    public CalendarAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        CalendarEntity entity = list.get(position);
        TextView textView = (TextView) holder.itemView.findViewById(R.id.date_item);
        textView.setText(entity.getDay() > 0 ? String.valueOf(entity.getDay()) : "");
        if (entity.isDateSelect()) {
            textView.setBackgroundResource(R.drawable.date_bac_shape);
            textView.setTextColor(context.getResources().getColor(R.color.nnf_white));
        } else {
            // The background and colour are reset on every unselected bind because a recycled view
            // may still carry the selected look from another position.
            textView.setBackground(null);
            textView.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
    }

    @Override
    public boolean isItemClickable(int position) {
        // A blank cell returns false here, so a tap on padding before the 1st or after the last
        // day does not count as an item click.
        return list.get(position).getDay() > 0;
    }
}
