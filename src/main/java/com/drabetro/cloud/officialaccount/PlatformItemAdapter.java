/*
 * Binds official-account feed items to rows and tracks the one row whose video is playing. Tapping
 * the picture area of an item with a video url stores that row's holder in playingHolder and
 * starts the shared player inside it. The owner reports the visible range through
 * onScrolledPosition, and the player is released when the playing row leaves that range. It is
 * also released when the playing holder is rebound to another item. The list methods work directly
 * on the inherited list; clearItems does not notify, so a refresh has to follow it.
 */
package com.drabetro.cloud.officialaccount;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformItemTopView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformItemBottomView;
import com.drabetro.cloud.utils.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wondertek.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

import java.util.List;

/**
 * The official-account feed: each item is its account row, title, picture and footer. An item with
 * a video plays it in place when its picture is tapped; it stops once the item scrolls away.
 */
public class PlatformItemAdapter extends BaseRecyclerViewAdapter<PlatformItem> {

    /** The holder playing its item's video, or null. */
    private ItemHolder playingHolder;

    public PlatformItemAdapter(Activity activity, RecyclerViewWithHeaderFooter recyclerView) {
        super(activity);
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it show only after a
     * notify.
     */
    public List<PlatformItem> getItems() {
        return list;
    }

    /**
     * Does not notify. Follow it with refreshItems or appendItems, both of which call
     * notifyDataSetChanged.
     */
    public void clearItems() {
        list.clear();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void appendItems(List<PlatformItem> items) {
        // Rebinds every visible row, so the playing holder is rebound and its video stops through
        // the check in onBindItemViewHolder.
        list.addAll(items);
        notifyDataSetChanged();
    }

    /** The visible range changed (adapter positions): a video scrolled out of it stops. */
    public void onScrolledPosition(int first, int last) {
        // Compares the holder's layout position with the range. For example, with rows 4 to 9
        // visible, a video in row 3 or 10 stops and one in row 6 keeps playing.
        if (playingHolder != null && (playingHolder.getLayoutPosition() < first || playingHolder.getLayoutPosition() > last)) {
            stopVideo();
        }
    }

    private void stopVideo() {
        // Releasing the shared player ends playback, so playingHolder is cleared along with it.
        IjkVideoPlayerManager.getInstance().release();
        playingHolder = null;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.platform_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder, int position) {
        final ItemHolder holder = (ItemHolder) viewHolder;
        final PlatformItem item = list.get(position);
        holder.topView.bind(item);
        holder.title.setText(item.getTitle());
        // A read item (isReaded 1) gets the grey title; any other value gets the dark one.
        holder.title.setTextColor(ContextCompat.getColor(context, item.getIsReaded() == 1 ? R.color.color_909090 : R.color.color_222222));
        // The picture area shows whenever there is a thumbnail. The play icon and the tap handling
        // below depend on the video url instead.
        holder.videoContainer.setVisibility(TextUtils.isEmpty(item.getThumb()) ? View.GONE : View.VISIBLE);
        ImageLoadUtils.displayImage(item.getThumb(), holder.thumb, ImageOptionsUtils.getListOptions(0));
        holder.playIcon.setVisibility(TextUtils.isEmpty(item.getVideo_url()) ? View.GONE : View.VISIBLE);
        // A recycled holder that was playing now shows a different item, so its video is stopped
        // before the new item's tap handling is set.
        if (holder == playingHolder) {
            stopVideo();
        }
        // Setting a null listener does not make the view unclickable again. setClickable below
        // resets this for rows recycled from a video item.
        holder.videoContainer.setOnClickListener(TextUtils.isEmpty(item.getVideo_url()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before play starts, so onScrolledPosition and a later rebind can find
                // this row and stop it.
                playingHolder = holder;
                IjkVideoPlayerManager.getInstance().play(holder.videoContainer, item.getVideo_url(), item.getThumb(),
                        ImageLoader.getInstance(), false);
            }
        });
        holder.videoContainer.setClickable(!TextUtils.isEmpty(item.getVideo_url()));
        holder.bottomView.bind(item);
    }

    static class ItemHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        final NewPublicPlatformItemTopView topView;
        final TextView title;
        final ViewGroup videoContainer;
        final ImageView thumb;
        final View playIcon;
        final PublicPlatformItemBottomView bottomView;

        ItemHolder(View itemView) {
            super(itemView);
            topView = (NewPublicPlatformItemTopView) itemView.findViewById(R.id.item_top_view);
            title = (TextView) itemView.findViewById(R.id.title);
            videoContainer = (ViewGroup) itemView.findViewById(R.id.video_container);
            thumb = (ImageView) itemView.findViewById(R.id.news_thumb);
            playIcon = itemView.findViewById(R.id.iv_play);
            bottomView = (PublicPlatformItemBottomView) itemView.findViewById(R.id.item_bottom_view);
        }
    }
}
