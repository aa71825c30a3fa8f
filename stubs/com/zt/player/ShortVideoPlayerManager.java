package com.zt.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

// Stand-in for the zt player module's short-video manager: plays a list item's video through
// IjkVideoPlayerManager (one video at a time, shared mute setting).
public class ShortVideoPlayerManager {
    private static final ShortVideoPlayerManager INSTANCE = new ShortVideoPlayerManager();

    public static ShortVideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Plays url in the view containerId of the item at layout position position, the thumb as its
     * cover; the previous video stops. The title is not shown (the item shows its own).
     */
    public void videoPlayerByBlack(Context context, RecyclerView recyclerView, int containerId, int position, String url,
                                   String title, String thumb, ImageLoader imageLoader, boolean looping) {
        IjkVideoPlayerManager.getInstance().release();
        View item = recyclerView.getLayoutManager() == null ? null : recyclerView.getLayoutManager().findViewByPosition(position);
        View container = item == null ? null : item.findViewById(containerId);
        if (container instanceof ViewGroup) {
            IjkVideoPlayerManager.getInstance().play((ViewGroup) container, url, thumb, imageLoader, looping);
        }
    }

    public void setMute(boolean mute) {
        IjkVideoPlayerManager.getInstance().setMute(mute);
    }

    public void onPause() {
        IjkVideoPlayerManager.getInstance().onPause();
    }

    public void onPlay() {
        IjkVideoPlayerManager.getInstance().onPlay();
    }

    public void destory() {
        IjkVideoPlayerManager.getInstance().release();
    }
}
