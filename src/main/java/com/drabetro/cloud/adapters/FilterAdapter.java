/*
 * Shows a filter screen in one RecyclerView. Positions below filters.size() are filter rows, each
 * a horizontal scroll of text chips; the rest are results drawn with RecyclerViewAdapter's shared
 * bindItem and playIntent. Attach it with bindToRecyclerView, which installs the grid whose span
 * lookup stretches filter rows across all three columns. setNewData replaces the filter list
 * wholesale, while results are cleared and appended for paging. Chip taps rewrite the flags inside
 * the filter entities, so the selection lives in the list passed to setNewData.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewFilterEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.FilterClickListener;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter screen's list: one row of choices per filter (flag 1 = picked), then the results in
 * a grid. A choice tap marks it picked in its row and tells the listener; a result tap opens
 * PlayActivity.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FILTER = 0;
    private static final int TYPE_MEDIA = 1;
    private static final int COLUMNS = 3;

    private final int menuId;
    private final boolean isChaiSang;
    private final int siteId;
    private List<NewFilterEntity> filters = new ArrayList<>();
    private final List<NewItem> mediaList = new ArrayList<>();
    private FilterClickListener listener;

    public FilterAdapter(int menuId, boolean isChaiSang, int siteId) {
        this.menuId = menuId;
        this.isChaiSang = isChaiSang;
        this.siteId = siteId;
    }

    /** Lays the list out as a grid where each filter row takes the full width. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 2 filters, positions 0 and 1 span all 3 columns and every later position
                // takes one column, so results fill rows of three.
                return position < filters.size() ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    public void setOnFilterClickListener(FilterClickListener listener) {
        this.listener = listener;
    }

    public void setNewData(List<NewFilterEntity> filters) {
        // The caller's list is kept by reference; chip taps later change flags inside it.
        this.filters = filters;
        notifyDataSetChanged();
    }

    public void clearMediaList() {
        mediaList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page of results. A null page adds nothing but still refreshes.
     */
    public void addMediaList(List<NewItem> list) {
        if (list != null) {
            mediaList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * After this, chip taps report to no one; the null check in bindRow's click handler covers
     * that case.
     */
    public void release() {
        listener = null;
    }

    @Override
    public int getItemCount() {
        // Filter rows come first, then results. For example, 2 filters and 7 results give 9
        // positions, with results at positions 2 to 8.
        return filters.size() + mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < filters.size() ? TYPE_FILTER : TYPE_MEDIA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FILTER) {
            // The scroll view holds exactly one LinearLayout child. onBindViewHolder fetches it as
            // getChildAt(0) and refills it on each bind.
            HorizontalScrollView scroll = new HorizontalScrollView(parent.getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(new LinearLayout(parent.getContext()));
            view = scroll;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_grid_item, parent, false);
        }
        // An empty anonymous holder is enough, because binding reads itemView directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < filters.size()) {
            bindRow((LinearLayout) ((ViewGroup) holder.itemView).getChildAt(0), filters.get(position));
            return;
        }
        // The result index is the position minus the filter count. For example, position 5 with 2
        // filters is mediaList item 3.
        final NewItem item = mediaList.get(position - filters.size());
        RecyclerViewAdapter.bindItem(holder.itemView, item.getTitle(), item.getThumb());
        holder.itemView.setOnClickListener(v -> {
            Context context = v.getContext();
            context.startActivity(RecyclerViewAdapter.playIntent(context, item, menuId, siteId, isChaiSang));
        });
    }

    private void bindRow(final LinearLayout row, final NewFilterEntity filter) {
        // Chips are rebuilt from scratch because a recycled row still holds another filter's
        // chips.
        row.removeAllViews();
        Context context = row.getContext();
        int gap = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        final List<NewFilterEntity.FilterTitle> values = filter.getValues();
        for (int i = 0; i < values.size(); i++) {
            final NewFilterEntity.FilterTitle title = values.get(i);
            // Copied into a final local so the click lambda reports this chip's own index.
            final int position = i;
            TextView chip = new TextView(context);
            chip.setText(title.getTitle());
            chip.setPadding(gap, gap, gap, gap);
            chip.setTextColor(context.getResources().getColor(title.getFlag() == 1
                    ? R.color.color_movie_selected_textcolor : R.color.color_333333));
            // Clearing every flag in the row before setting this one keeps at most one choice
            // highlighted per filter. The row is then rebuilt in place to recolour it, without
            // notifying the adapter, before the listener hears the type, category, index and
            // title.
            chip.setOnClickListener(v -> {
                for (NewFilterEntity.FilterTitle value : values) {
                    value.setFlag(0);
                }
                title.setFlag(1);
                bindRow(row, filter);
                if (listener != null) {
                    listener.onFilterClick(filter.getType(), title.getCategory(), position, title.getTitle());
                }
            });
            row.addView(chip);
        }
    }
}
