/*
 * Binds NewItem entries as grid cells with a title, a thumbnail and the detail sub text size, and
 * opens the news detail on a tap. A cell tap stamps the item with the menu id, page source and
 * share site id, then starts the detail view with the adapter's full data list and the item's
 * index in it. addHeaderItem adds a full-width header cell for one item, and that cell opens
 * without the stamping.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.support.FontSizeHelper;
import com.nortato.util.ImageLoader2;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;

public class ReadmeVideoNewsAdapter extends BaseQuickAdapter {
    private ArrayList<String> readIdList;
    private int menuId;
    private int shareSiteId;
    private String pageSource;

    public ReadmeVideoNewsAdapter(String pageSource) {
        super(R.layout.readme_video_news_item);
        this.pageSource = pageSource;
    }

    /**
     * Leaves shareSiteId unchanged; setReadDataWithSite sets all three values.
     */
    public void setReadData(ArrayList<String> readIdList, int menuId) {
        this.readIdList = readIdList;
        this.menuId = menuId;
    }
    public void setReadDataWithSite(ArrayList<String> readIdList, int menuId,int shareSiteId) {
        this.readIdList = readIdList;
        this.menuId = menuId;
        this.shareSiteId = shareSiteId;
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (NewItem) item);
    }

    protected void bindItem(BaseViewHolder holder, NewItem item) {
        TextView title = holder.getView(R.id.read_me_title);
        title.setText(item.getTitle());
        title.setTextSize(FontSizeHelper.getNewsDetailSubTextSize(mContext));
        ImageLoader2.loadImageWithTransition(mContext, item.getThumb(), (ImageView) holder.getView(R.id.news_thumb), ImageLoader2.createDefaultOptions(8));
        holder.itemView.setOnClickListener(v -> onItemClick(item, holder, v));
    }

    private void onItemClick(NewItem item, BaseViewHolder holder, View v) {
        // Header views count toward the layout position, so they are subtracted to get the index
        // into getData(). With one header, layout position 1 maps to index 0.
        openDetail(item, holder.getLayoutPosition() - getHeaderLayoutCount());
    }

    /**
     * Only the tapped item is stamped; the other items in the list passed on keep whatever values
     * they had.
     */
    public void openDetail(NewItem item, int position) {
        item.setMenuId(menuId);
        item.setPageSource(pageSource);
        item.setSharesiteid(shareSiteId);
        ActivityUtils.startNewsDetailActivity(mContext, position, getData());
    }

    /**
     * context must be an Activity, because it is cast to one to get its inflater. The view is
     * inflated with the RecyclerView's parent for layout params but not attached; addHeaderView
     * then places it above the data items.
     */
    public void addHeaderItem(RecyclerView parent, NewItem item, Context context) {
        View headerView = ((Activity) context).getLayoutInflater().inflate(R.layout.readme_video_news_item2, (ViewGroup) parent.getParent(), false);
        TextView title = (TextView) headerView.findViewById(com.lzy.widget.R.id.title);
        title.setText(item.getTitle());
        title.setTextSize(FontSizeHelper.getNewsDetailSubTextSize(context));
        ImageLoader2.loadImageWithTransition(context, item.getThumb(), (ImageView) headerView.findViewById(R.id.news_thumb), ImageLoader2.createDefaultOptions(8));
        headerView.setOnClickListener(v -> openNewsFromHeader(context, item, v));
        addHeaderView(headerView);
    }

    private static void openNewsFromHeader(Context context, NewItem item, View v) {
        ActivityUtils.startNewsDetailActivity(context, item);
    }
}
