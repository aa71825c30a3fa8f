package com.zt.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

// Stand-in for the zt player module's video manager: one video at a time, played by
// android.media.MediaPlayer in a TextureView added to the given container, the cover image on top
// until playback starts. The mute setting holds for every video.
public class IjkVideoPlayerManager {
    private static final IjkVideoPlayerManager INSTANCE = new IjkVideoPlayerManager();
    private MediaPlayer player;
    private ViewGroup container;
    private TextureView textureView;
    private ImageView cover;
    private Surface surface;
    private boolean prepared;
    private boolean paused;
    private boolean mute;

    public static IjkVideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Plays url in container, in place of whatever played before. */
    public void play(ViewGroup container, String url, String thumb, ImageLoader imageLoader, boolean looping) {
        release();
        this.container = container;
        final TextureView view = textureView = new TextureView(container.getContext());
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if (view == textureView) {
                    surface = new Surface(texture);
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (view == textureView && surface != null) {
                    player.setSurface(null);
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        cover = new ImageView(container.getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageLoader != null && imageLoader.isInited() && !TextUtils.isEmpty(thumb)) {
            imageLoader.displayImage(thumb, cover);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final MediaPlayer mp = player = new MediaPlayer();
        try {
            mp.setDataSource(url);
            mp.setLooping(looping);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    if (p == player) {
                        prepared = true;
                        setMute(mute);
                        if (!paused) {
                            onPlay();
                        }
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    if (p == player) {
                        release();
                    }
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void onPause() {
        paused = true;
        if (isPlaying()) {
            player.pause();
        }
    }

    /** Resumes (or starts, once prepared) the current video. */
    public void onPlay() {
        paused = false;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            cover.setVisibility(ImageView.GONE);
        }
    }

    /** Stops the current video and takes its views out of the container. */
    public void release() {
        if (player != null) {
            player.release();
        }
        if (container != null) {
            container.removeView(textureView);
            container.removeView(cover);
        }
        if (surface != null) {
            surface.release();
        }
        player = null;
        container = null;
        textureView = null;
        cover = null;
        surface = null;
        prepared = false;
        paused = false;
    }
}
