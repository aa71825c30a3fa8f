/*
 * Shows NewItem rows where an item without a contentid is a section heading and every other item
 * is a news row with a thumbnail, title, date and an optional check box. View type 1 is a padded
 * plain TextView for sections and type 0 inflates editable_news_item. Sections are also not
 * clickable. setEditMode stores the flag and delete type and rebinds every row, so each news row's
 * check box shows or hides and carries the delete type as its tag.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.BaseViewHolder;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.entity.EBDeleteNewsEntity;
import com.drabetro.cloud.utils.ImageLoadUtils;
import com.wondertek.cj_yun.R;

import java.util.List;

/**
 * News rows that can be ticked for deletion in edit mode. A NewItem with only a title (no
 * contentid) is a section header row.
 */
public class EditableNewsAdapter extends BaseRecyclerAdapter<NewItem> {

    private boolean editMode;
    private EBDeleteNewsEntity.DeleteType deleteType;

    public EditableNewsAdapter(Activity activity) {
        super(activity);
    }

    public void appendList(List<NewItem> items) {
        // Adds after the current rows rather than replacing them.
        list.addAll(items);
        notifyDataSetChanged();
    }

    public List<NewItem> getList() {
        // Returns the live list, so callers see tick states and any change they make shows on the
        // next refresh.
        return list;
    }

    /** The rows that are news, not section headers. */
    public int getNewsCount() {
        // For example, [section, news, news, section, news] counts 3.
        int count = 0;
        for (NewItem item : list) {
            count += isSection(item) ? 0 : 1;
        }
        return count;
    }

    /** In edit mode each news row shows its check box; a tick posts an event of deleteType. */
    public void setEditMode(boolean editMode, EBDeleteNewsEntity.DeleteType deleteType) {
        this.editMode = editMode;
        this.deleteType = deleteType;
        notifyDataSetChanged();
    }

    public static boolean isSection(NewItem item) {
        // A null contentid is the only test for a section, and view type, clickability and binding
        // all rely on it.
        return item.getContentid() == null;
    }

    @Override
    public int getContentItemViewType(int position) {
        // 1 for sections and 0 for news, the same values onCreateItemViewHolder checks.
        return isSection(list.get(position)) ? 1 : 0;
    }

    @Override
    public boolean isItemClickable(int position) {
        return !isSection(list.get(position));
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            TextView section = new TextView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
            // The bottom padding is a third of the rest. If the dimension is 45px, the sides and
            // top get 45px and the bottom 15px.
            section.setPadding(padding, padding, padding, padding / 3);
            section.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            return new BaseViewHolder(section);
        }
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.editable_news_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        NewItem item = list.get(position);
        View view = holder.itemView;
        if (isSection(item)) {
            ((TextView) view).setText(item.getTitle());
            return;
        }
        // The row carries its NewItem as its tag, so a listener on the row can get back to the
        // item.
        view.setTag(item);
        CheckBox check = (CheckBox) view.findViewById(R.id.news_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The tick is restored from the item on every bind, so a recycled row never keeps another
        // item's state.
        check.setChecked(item.isCheck());
        // The delete type travels with the check box as its tag.
        check.setTag(deleteType);
        ((TextView) view.findViewById(R.id.text)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.right_text)).setText(item.getCreatedStr());
        ImageLoadUtils.displayImage(item.getThumb(), (ImageView) view.findViewById(R.id.icon),
                ImageOptionsUtils.getOptions(R.drawable.default_square_thumb));
    }
}
