/*
 * Binds the short-video list. Each card's video container is sized once at creation to a 16:9 box
 * across the screen width. The thumbnail, title and alpha are set per bind, and the follow button
 * reflects ctmedia_info.is_subscribe. Follow clicks go to the Listener with the holder's current
 * adapter position. After a follow change, notifying with the UPDATE_ATTENTION payload redraws
 * only the button.
 */
package com.drabetro.cloud.blackvideoList.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.BaseViewHolder;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.blackvideoList.entity.VideoListEntity;
import com.drabetro.cloud.utils.ImageLoadUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.wondertek.cj_yun.R;

import java.util.List;

/**
 * Cards of the black short-video list: a 16:9 video container (the player attaches to
 * R.id.video_container), the title and a follow button. Only the "white" card is drawn at full
 * brightness. The payload "UPDATE_ATTENTION" rebinds only the follow button.
 */
public class VideoListAdapter extends BaseRecyclerAdapter<VideoListEntity.ListsBean> {

    private static final String UPDATE_ATTENTION = "UPDATE_ATTENTION";
    private final int videoHeight;
    private Listener listener;

    /** shareSiteId and style are not used by the black card. */
    public VideoListAdapter(Activity activity, int shareSiteId, int style) {
        super(activity);
        // Worked example: a 1080 pixel wide screen gives 1080 * 9 / 16 = 607 pixels, because
        // integer division drops the .5.
        videoHeight = ScreenUtils.getScreenWidth(activity) * 9 / 16;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setVideoList(List<VideoListEntity.ListsBean> videos) {
        setList(videos);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.black_video_item, parent, false));
        // Set once per holder rather than per bind, since the height depends only on the screen
        // width.
        holder.itemView.findViewById(R.id.video_container).getLayoutParams().height = videoHeight;
        holder.itemView.findViewById(R.id.attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because the holder
                // is reused for other rows. A negative value (no adapter position) is ignored, so
                // the listener never gets an invalid index.
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onAttentionClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        VideoListEntity.ListsBean item = list.get(position);
        // Every card whose white flag is false is dimmed to 40% opacity.
        holder.itemView.setAlpha(item.isWhite() ? 1f : 0.4f);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
        ImageLoadUtils.displayImage(item.getThumb(), (ImageView) holder.itemView.findViewById(R.id.video_thumb),
                ImageOptionsUtils.getOptions(R.drawable.default_sixteen_nine_big_pic));
        bindAttention(holder, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // The size check guards against a payload for a position past the current list. Any other
        // case, including an empty payload list, goes to the base class bind.
        if (payloads.contains(UPDATE_ATTENTION) && position < list.size()) {
            bindAttention(holder, list.get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private void bindAttention(BaseViewHolder holder, VideoListEntity.ListsBean item) {
        // A missing ctmedia_info counts as not followed.
        boolean subscribed = item.getCtmedia_info() != null && item.getCtmedia_info().isIs_subscribe();
        TextView attention = (TextView) holder.itemView.findViewById(R.id.attention);
        attention.setText(subscribed ? R.string.attentioned_label : R.string.attention);
        attention.setBackgroundResource(subscribed ? R.drawable.shape_public_platform_top_subscribe_bg : R.drawable.shape_public_platform_top_unsubscribe_bg);
        attention.setTextColor(context.getResources().getColor(subscribed ? R.color.color_999999 : R.color.color_ffffff));
    }

    public interface Listener {
        void onAttentionClick(View view, int position);
    }
}
