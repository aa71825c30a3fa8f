/*
 * Builds one sideways-scrolling row of item cards from a readme section and opens the news detail
 * when a card is tapped. The constructor fixes the page source and creates the single LinearLayout
 * that a HorizontalScrollView may hold; bindData() fills that row from the entity's list each time
 * it is called. A card's click writes the menu, page source and share site onto its item and
 * passes the whole list with the card's index.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.ganyun.support.FontSizeHelper;
import com.nortato.util.ImageLoader2;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A readme section of type "circle": its items in one row that scrolls sideways. A tap opens the
 * item's detail.
 */
public class ReadmeScrollView extends HorizontalScrollView {

    private final String pageSource;
    private final LinearLayout itemsLayout;

    public ReadmeScrollView(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        addView(itemsLayout);
    }

    public void bindData(ReadmeNewsItemEntity entity, ArrayList<String> readIds, int menuId, int shareSiteId) {
        // Clearing first lets the same view be bound again without stacking the old cards.
        itemsLayout.removeAllViews();
        // A missing list is treated as empty, leaving the row blank instead of failing.
        final List<NewItem> items = entity.getLists() == null ? new ArrayList<NewItem>() : entity.getLists();
        // Each card is 126dp wide with a 10dp left gap, so three items need 3 × 136dp of scroll
        // width.
        int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_126DP);
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < items.size(); i++) {
            final NewItem item = items.get(i);
            // A final copy, so each click lambda keeps its own card's index.
            final int position = i;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.readme_video_news_item, itemsLayout, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            TextView title = (TextView) view.findViewById(R.id.read_me_title);
            title.setText(item.getTitle());
            title.setTextSize(FontSizeHelper.getNewsDetailSubTextSize(getContext()));
            ImageLoader2.loadImageWithTransition(getContext(), item.getThumb(), (ImageView) view.findViewById(R.id.news_thumb), ImageLoader2.createDefaultOptions(8));
            view.setOnClickListener(v -> {
                item.setMenuId(menuId);
                item.setPageSource(pageSource);
                item.setSharesiteid(shareSiteId);
                ActivityUtils.startNewsDetailActivity(getContext(), position, items);
            });
            itemsLayout.addView(view, params);
        }
    }
}
