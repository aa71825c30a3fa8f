package com.mivaro.oneplayer.utils.playerkernel.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Stand-in for the native player kernel: plays through android.media.MediaPlayer on a
 * SurfaceView and reports in the kernel's info codes (401/402 buffering start/end, 403 first frame
 * shown; 5003 record failed, 6001 screenshot failed, as this kernel can do neither). Play rate,
 * scaling, clips and cache time are not supported and ignored.
 */
public class PlayerKernelWrapper {
    private final SurfaceView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private VideoViewListener listener;
    private boolean sourceSet;
    private boolean shown;
    private int startPos;

    public PlayerKernelWrapper(Context context) {
        view = new SurfaceView(context);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void initialize(MediaPlayerOptionsBean options, int playerType, boolean fullScreenMode) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                if (startPos > 0) {
                    mp.seekTo(startPos);
                    startPos = 0;
                }
                if (listener != null) listener.onPrepared();
            });
            player.setOnCompletionListener(mp -> {
                if (listener != null) listener.onCompletion();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (listener != null) listener.onError(what, extra);
                return true;
            });
            player.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    info(401, extra);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    info(402, extra);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    shown = true;
                    info(403, extra);
                }
                return true;
            });
            player.setOnVideoSizeChangedListener((mp, w, h) -> {
                if (listener != null) listener.onVideoSizeChanged(w, h);
            });
            player.setOnBufferingUpdateListener((mp, percent) -> {
                if (listener != null) listener.onBufferingUpdate(percent);
            });
            player.setOnSeekCompleteListener(mp -> {
                if (listener != null) listener.OnSeekComplete();
            });
        } else {
            player.reset();
        }
        sourceSet = false;
        shown = false;
        startPos = 0;
    }

    private void info(int what, int extra) {
        if (listener != null) listener.onInfo(what, extra);
    }

    // Errors found while a call runs are reported after it, as the kernel reports from its thread.
    private void postError(final int what, final int extra) {
        handler.post(() -> {
            if (listener != null) listener.onError(what, extra);
        });
    }

    public void setDataSource(String path, int startPosition, int endPosition) {
        try {
            player.setDataSource(path);
            sourceSet = true;
        } catch (Exception e) {
            postError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void prepareAsync() {
        if (sourceSet) {
            player.prepareAsync();
        }
    }

    public void prepareAsyncWithStartPos(int startPosMs) {
        startPos = startPosMs;
        prepareAsync();
    }

    public void start() {
        player.start();
        // Frames are not drawn without a surface: the first start counts as the first frame shown.
        if (!shown) {
            shown = true;
            handler.post(() -> info(403, 0));
        }
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop(boolean clearTexture) {
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // stopping from the error state
        }
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public int getCurrentPosition() {
        try {
            return player == null ? 0 : player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return player == null ? 0 : player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void grabDisplayShot(String filePath) {
        handler.post(() -> info(6001, 0));
    }

    public void accurateRecordStart(String filePath) {
        handler.post(() -> info(5003, 0));
    }

    public void accurateRecordStart(AccurateRecorderOptionsBean options) {
        handler.post(() -> info(5003, 0));
    }

    public void accurateRecordStop(boolean cancel) {
    }

    public void setPlayRate(float rate) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setVideoScaleRate(float rate) {
    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
    }

    public void setDataCacheTimeMs(int ms) {
    }
}
