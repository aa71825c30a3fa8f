/*
 * Flattens a list of MovieListEntity into one RecyclerView: an optional ViewPager banner at
 * position 0, then rows where a String is a section header and a NewItem is a programme card. The
 * constructor does all grouping once, so the rows stay fixed for the adapter's life. The static
 * playIntent and bindItem are also used by FilterAdapter, so changing the extras or the item view
 * ids affects both screens. The inner SlideAdapter reads the same slides list and reports taps by
 * slide index.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.MovieListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.OnSlideClickListener;
import com.drabetro.cloud.utils.ImageLoadUtils;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The movie channel: a banner of the slides (a tap goes to the slide listener), then the same
 * programmes in one section per category. A programme tap opens PlayActivity.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SLIDE = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_ITEM = 2;

    private final Context context;
    private final int menuId;
    private final int siteId;
    private final boolean isChaiSang;
    private final List<NewItem> slides = new ArrayList<>();
    /** The rows after the banner: a String heads a section, a NewItem is a programme. */
    private final List<Object> rows = new ArrayList<>();
    private OnSlideClickListener slideClickListener;

    /**
     * Convenience form with isChaiSang set to false.
     */
    public RecyclerViewAdapter(Context context, List<MovieListEntity> list, int menuId, boolean showSlide, int siteId) {
        this(context, list, menuId, showSlide, false, siteId);
    }

    public RecyclerViewAdapter(Context context, List<MovieListEntity> list, int menuId, boolean showSlide, boolean isChaiSang, int siteId) {
        this.context = context;
        this.menuId = menuId;
        this.isChaiSang = isChaiSang;
        this.siteId = siteId;
        // LinkedHashMap keeps sections in the order each category is first met across all
        // entities, with items in input order within a section.
        Map<String, List<NewItem>> sections = new LinkedHashMap<>();
        for (MovieListEntity entity : list) {
            // An entity with no slide, or no slide list, adds nothing to the banner or the
            // sections.
            if (entity.getSlide() == null || entity.getSlide().getLists() == null) {
                continue;
            }
            // With showSlide, every programme appears twice: once in the banner and once in its
            // section.
            if (showSlide) {
                slides.addAll(entity.getSlide().getLists());
            }
            for (NewItem item : entity.getSlide().getLists()) {
                // A null category groups with empty ones under an empty header. For example,
                // categories A, null, A, B give sections A (2 items), "" (1) and B (1).
                String label = item.getCategory() == null ? "" : item.getCategory();
                if (!sections.containsKey(label)) {
                    sections.put(label, new ArrayList<NewItem>());
                }
                sections.get(label).add(item);
            }
        }
        for (Map.Entry<String, List<NewItem>> section : sections.entrySet()) {
            rows.add(section.getKey());
            rows.addAll(section.getValue());
        }
    }

    /** The Intent that plays a programme, with the extras PlayActivity reads. */
    public static Intent playIntent(Context context, NewItem item, int menuId, int siteId, boolean isChaiSang) {
        Intent intent = new Intent(context, PlayActivity.class);
        if (isChaiSang) {
            intent.putExtra("isChaiSang", "isChaiSang");
        }
        intent.putExtra("category", item.getCategory());
        // contentid must be a numeric string, since it is parsed into an int extra.
        intent.putExtra("contentid", Integer.parseInt(item.getContentid()));
        intent.putExtra("menuid", menuId);
        intent.putExtra("share_menu_site_id", siteId);
        return intent;
    }

    public static void bindItem(View view, String title, String thumb) {
        ((TextView) view.findViewById(R.id.movie_title)).setText(title);
        ImageLoadUtils.displayImage(thumb, (ImageView) view.findViewById(R.id.movie_thumb),
                ImageOptionsUtils.getOptions(R.drawable.default_sixteen_nine_big_pic));
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        this.slideClickListener = listener;
    }

    /**
     * The banner takes one row when there is any slide and none otherwise, and every later
     * position is offset by this count. For example, with slides, position 3 is rows[2].
     */
    private int slideRows() {
        return slides.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return slideRows() + rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < slideRows()) {
            return TYPE_SLIDE;
        }
        // Rows hold only Strings and NewItems, so a non-String row is always a programme.
        return rows.get(position - slideRows()) instanceof String ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_SLIDE) {
            ViewPager pager = new ViewPager(context);
            pager.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDisplayMetrics().widthPixels * 9 / 16));
            // The pager gets its adapter once, at creation. This is enough because slides never
            // change after construction.
            pager.setAdapter(new SlideAdapter());
            view = pager;
        } else if (viewType == TYPE_SECTION) {
            TextView header = new TextView(context);
            int gap = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            header.setPadding(gap, gap, gap, gap);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setTextColor(context.getResources().getColor(R.color.color_333333));
            view = header;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.movie_item, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The banner was fully set up in onCreateViewHolder, so there is nothing to bind here.
        if (position < slideRows()) {
            return;
        }
        Object row = rows.get(position - slideRows());
        if (row instanceof String) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        final NewItem item = (NewItem) row;
        bindItem(holder.itemView, item.getTitle(), item.getThumb());
        // The listener is reset on every bind so a recycled card opens its current item.
        holder.itemView.setOnClickListener(v -> context.startActivity(playIntent(context, item, menuId, siteId, isChaiSang)));
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the view that instantiateItem inflated and returned.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = LayoutInflater.from(context).inflate(R.layout.movie_slide_item, container, false);
            bindItem(page, slides.get(position).getTitle(), slides.get(position).getThumb());
            // Reports the slide index, not the RecyclerView position. The listener is read at tap
            // time, so one set after the banner exists still takes effect.
            page.setOnClickListener(v -> {
                if (slideClickListener != null) {
                    slideClickListener.onSlideClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }
    }
}
