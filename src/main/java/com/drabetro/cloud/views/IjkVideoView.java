/*
 * Wraps an android.media.MediaPlayer, as IMediaPlayer, around a TextureView, with a play/pause
 * icon and a full-screen icon whose ids callers use to find them. changeVideoPath replaces the
 * player and prepares it asynchronously. start and pause record playWanted, and onPrepared starts
 * playback if it is still wanted. The surface follows the TextureView's lifecycle and is attached
 * to whichever player exists when it arrives. Every state change ends in updatePlayBtn, which
 * picks the icon from whether the player is actually playing.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wondertek.cj_yun.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video with its own play/pause button (centre) and full-screen button (bottom right). Like a
 * VideoView, start() before the video is ready makes it play as soon as it is.
 */
public class IjkVideoView extends FrameLayout {

    /** The ijk player of the Android kernel: android.media.MediaPlayer. */
    private static class AndroidMediaPlayer extends MediaPlayer implements IMediaPlayer {
    }

    private final TextureView textureView;
    private final ImageView playBtn;
    private final ImageView fullScreenBtn;
    /**
     * Null before the first changeVideoPath and after any release.
     */
    private AndroidMediaPlayer player;
    /**
     * Created when the texture becomes available and released when it is destroyed.
     */
    private Surface surface;
    /**
     * True only between onPrepared and the next release. start and isPlaying check it before
     * touching player, so they never reach a null player.
     */
    private boolean prepared;
    /** Whether the user or the page wants the video playing. */
    private boolean playWanted;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // If a player was created before the texture was ready, it gets the surface here.
                // Otherwise changeVideoPath attaches the existing surface.
                surface = new Surface(texture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player != null) {
                    // The surface is detached from the player before it is released, so the player
                    // never draws into a released surface.
                    player.setSurface(null);
                }
                surface.release();
                surface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playBtn = new ImageView(context);
        // The buttons get generated ids, which are exposed through getPlayBtnId and
        // getFullScreenBtnId for the caller to look them up.
        playBtn.setId(generateViewId());
        addView(playBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullScreenBtn = new ImageView(context);
        fullScreenBtn.setId(generateViewId());
        fullScreenBtn.setImageResource(R.drawable.video_zoomout);
        addView(fullScreenBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        // Nothing is prepared yet, so this shows the play icon.
        updatePlayBtn();
    }

    public int getPlayBtnId() {
        return playBtn.getId();
    }

    public int getFullScreenBtnId() {
        return fullScreenBtn.getId();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * Plays path in place of the current video, keeping whether it should play.
     */
    public void changeVideoPath(String path) {
        // The old player is freed and prepared is reset first, so a start() before the new video
        // is ready only records playWanted.
        release();
        // The listeners below use mp, this exact player, not the field, which a later
        // changeVideoPath reassigns.
        final AndroidMediaPlayer mp = player = new AndroidMediaPlayer();
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(p -> {
            prepared = true;
            // This is how an early start() takes effect. For example, start() called before
            // prepareAsync finishes leaves playWanted true, and playback begins here.
            if (playWanted) {
                mp.start();
            }
            updatePlayBtn();
        });
        mp.setOnCompletionListener(p -> {
            // isPlaying is false after completion, so the icon goes back to play. playWanted stays
            // as it was.
            updatePlayBtn();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            release();
            updatePlayBtn();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad path or a failed prepareAsync leaves no player, so start() will only record
            // playWanted until the next changeVideoPath.
            release();
        }
    }

    public void start() {
        playWanted = true;
        // Before preparation only playWanted changes. onPrepared then decides whether to start.
        if (prepared && !player.isPlaying()) {
            player.start();
        }
        updatePlayBtn();
    }

    public void pause() {
        playWanted = false;
        if (isPlaying()) {
            player.pause();
        }
        updatePlayBtn();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** Releases the player; the page is closing. */
    public void onDestroy() {
        // Clearing playWanted keeps a later changeVideoPath from starting on its own.
        playWanted = false;
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        // Reset together with player, which keeps the guards in start, pause and isPlaying valid.
        prepared = false;
    }

    private void updatePlayBtn() {
        // The pause icon shows only while the player is actually playing, not merely while play is
        // wanted.
        playBtn.setImageResource(isPlaying() ? R.drawable.video_pause : R.drawable.video_paly);
    }
}
