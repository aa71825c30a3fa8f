/*
 * Lays out a list of news sections. Items of type "circle" become a ReadmeScrollView; every other
 * item becomes a titled two-column grid driven by a nested ReadmeVideoNewsAdapter. setReadData
 * supplies the read-ID list, menu id and share site id, which every nested adapter, scroller and
 * launched screen receives at bind time. The constructor registers with FontSizeHelper:
 * afterTextSizeChange rebinds everything, and unregisterTextSizeListener undoes the registration.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.ganyun.support.FontSizeHelper;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nortato.util.GridSpacingDecoration;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;

public class ReadmeAdapter extends BaseRecyclerAdapter<ReadmeNewsItemEntity> {
    /**
     * View type ids returned by getContentItemViewType and checked when creating and binding
     * holders.
     */
    private final int TYPE_SCROLLER = 400;
    private final int TYPE_SECTION = 401;
    /**
     * These are set by setReadData and handed by reference to nested adapters and scrollers when a
     * row binds. Rows bound before that call get null and zeros.
     */
    private ArrayList<String> readIdList;
    private int menuId;
    private int shareSiteId;
    private String pageSource;

    public ReadmeAdapter(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
        // Pair this with unregisterTextSizeListener when the list is torn down.
        FontSizeHelper.registerEventBus(this);
    }

    public void setReadData(ArrayList<String> readIdList, int menuId, int shareSiteId) {
        this.readIdList = readIdList;
        this.menuId = menuId;
        this.shareSiteId = shareSiteId;
    }

    @Override
    public int getContentItemViewType(int position) {
        String type = dataList.get(position).getType();
        if ("circle".equals(type)) {
            return TYPE_SCROLLER;
        }
        return TYPE_SECTION;
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity entity) {
        notifyDataSetChanged();
    }

    public void unregisterTextSizeListener() {
        FontSizeHelper.unregisterEventBus(this);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SCROLLER) {
            ReadmeScrollView scrollView = new ReadmeScrollView(context, pageSource);
            return new ReadmeScrollHolder(scrollView);
        }
        // Inflated against the parent so the root's full width is kept.
        return new ReadmeSectionHolder(LayoutInflater.from(context).inflate(R.layout.readme_video_news_layout, parent, false));
    }

    @Override
    public void onBindContentViewHolder(final RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        final ReadmeNewsItemEntity entity = dataList.get(position);
        // The type is recomputed from the item, so the cast matches the holder that
        // onCreateContentViewHolder made for that type.
        int itemViewType = getContentItemViewType(position);
        if (itemViewType != TYPE_SCROLLER) {
            ReadmeSectionHolder sectionHolder = (ReadmeSectionHolder) holder;
            sectionHolder.bind(entity);
        } else {
            ReadmeScrollHolder scrollHolder = (ReadmeScrollHolder) holder;
            scrollHolder.bind(entity);
        }
    }

    private class ReadmeSectionHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        View root;
        RecyclerView recyclerView;
        TextView titleView;
        View moreLayout;
        View divider;
        GridView gridView;

        ReadmeSectionHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            titleView = (TextView) itemView.findViewById(com.lzy.widget.R.id.title);
            moreLayout = itemView.findViewById(R.id.more_layout);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
            divider = itemView.findViewById(R.id.line);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);

        }

        /**
         * Each bind restyles the section and rebuilds its grid from scratch, because the holder's
         * views may still show a section bound earlier.
         */
        void bind(final ReadmeNewsItemEntity entity) {
            divider.setBackgroundColor(ActivityUtils.getThemeColor(context));
            titleView.setText(entity.getPart_name());
            titleView.setTextSize(FontSizeHelper.getNewsDetailTextSize(context));
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // A section with status "enable" and a non-empty link opens that link in
                    // LinkActivity. Any other section opens its full list in
                    // ReadmeVideoNewsActvity with the ids from setReadData.
                    if ("enable".equals(entity.getStatus()) && !TextUtils.isEmpty(entity.getLink())) {
                        intent.setClass(context, LinkActivity.class);
                        intent.putExtra("title", entity.getPart_name());
                        intent.putExtra("url", entity.getLink());
                        intent.putExtra("pageSource", pageSource);
                    } else {
                        intent.setClass(context, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", entity.getMenu_id());
                        intent.putExtra("share_menu_site_id",shareSiteId);
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", entity.getContent_id());
                        intent.putExtra("title", entity.getPart_name());
                        intent.putStringArrayListExtra("readIdList", readIdList);
                        intent.putExtra("pageSource", pageSource);
                    }
                    context.startActivity(intent);
                }
            });
            // A new adapter on each bind, so a header added for an earlier odd-sized section never
            // carries over.
            ReadmeVideoNewsAdapter adapter = new ReadmeVideoNewsAdapter(pageSource);
            adapter.setReadDataWithSite(readIdList, menuId,shareSiteId);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            // The holder keeps its RecyclerView across binds. The spacing decoration of the section
            // bound before goes, so they don't pile up and the odd-count flag is this section's.
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, 10,
                    true, entity.getLists().size() % 2 != 0));
            // Odd counts put the first item in a full-width header and the rest in the two-column
            // grid, so the grid always fills whole rows. Example: 5 items give 1 header plus 4
            // cells in 2 rows; 4 items give 2 rows and no header.
            if (entity.getLists().size() % 2 == 0) {
                adapter.setNewData(entity.getLists());
            } else {
                NewItem header = entity.getLists().get(0);
                adapter.addHeaderItem(recyclerView, header, context);
                adapter.setNewData(entity.getLists().subList(1, entity.getLists().size()));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    private class ReadmeScrollHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        ReadmeScrollView scrollView;

        ReadmeScrollHolder(ReadmeScrollView itemView) {
            super(itemView);
            this.scrollView = itemView;
        }

        void bind(ReadmeNewsItemEntity entity) {
            // The scroller gets the same read list and ids as the grid sections.
            scrollView.bindData(entity, readIdList, menuId,shareSiteId);
        }
    }
}
