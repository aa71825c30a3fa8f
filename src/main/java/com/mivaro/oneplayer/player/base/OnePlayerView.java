/*
 * Wraps a player kernel obtained from PlayerKernelHelper and keeps its own playback state code,
 * which it changes in each control method and reports through the PlayerListener's onStateChange.
 * Control calls such as setDataSource, prepareAsync, start, pause, stop and release forward to the
 * kernel when one exists and then set the state. Kernel events come back through the wrapper
 * installed by setListener, which moves the state to prepared, error or completed and passes each
 * event on. Most of those callbacks are dropped while the state is 0, so initialize or release
 * silences later kernel events. Key presses on the kernel's view go to handleKeyEvent, which
 * toggles play and pause.
 */
package com.mivaro.oneplayer.player.base;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.player.utils.PlayerErrorCodeUtils;
import com.mivaro.oneplayer.player.utils.PlayerLogUtils;
import com.mivaro.oneplayer.utils.playerkernel.PlayerKernelHelper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.AccurateRecorderOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaPlayerOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.PlayerKernelWrapper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.VideoViewListener;

public class OnePlayerView {

    /**
     * May be null when the helper returns none; every method checks it, and the state changes and
     * notifications still happen without a kernel.
     */
    private final PlayerKernelWrapper playerKernel;
    /**
     * Read only by notifyState; the kernel callbacks use the listener captured in setListener,
     * which is the same object.
     */
    private PlayerListener playerListener;

    // -1 error, 0 idle, 1 initialized, 2 preparing, 3 prepared, 4 started, 5 paused, 6 stopped, 7 completed
    protected int state = 0;
    /**
     * The constructor appends the default Object.toString, class name and hash code, so log lines
     * from two views with the same name can be told apart.
     */
    private String playerName;
    /**
     * Mirrors the last value passed to setVideoScalingMode; the getter returns this copy, not a
     * value read from the kernel.
     */
    private int videoScalingMode;
    private int maxVolume;
    private AudioManager audioManager;

    public OnePlayerView(Context context, String playerName) {
        playerKernel = PlayerKernelHelper.getPlayerKernelWrapper(context);
        // Initialised here, before any onError callback looks up a message through getErrorMsg.
        PlayerErrorCodeUtils.init();
        this.playerName = playerName;
        PlayerLogUtils.info("播放器::" + this.playerName + "::创建对象!");
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            PlayerLogUtils.info("播放器::" + this.playerName + "::获取当前播放器最大音量::" + maxVolume);
        }
        this.playerName = this.playerName + toString();
        // The key listener is attached only when both a kernel and its view exist; otherwise no
        // key handling is set up.
        if (playerKernel != null && playerKernel.getView() != null) {
            playerKernel.getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return handleKeyEvent(keyCode, event);
                }

            });
        }
    }

    /**
     * Resets the state to 0 even on a reused view, so kernel callbacks are ignored until
     * setDataSource moves it on.
     */
    public void initialize(MediaPlayerOptionsBean mediaPlayerOptionsBean, int playerType, boolean fullSreenMode) {
        if (playerKernel != null) {
            playerKernel.initialize(mediaPlayerOptionsBean, playerType, fullSreenMode);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::initialize!");
        state = 0;
        notifyState(state);
    }


    public void setDataSource(String path, int startPosition, int endPosition) {
        if (playerKernel != null) {
            playerKernel.setDataSource(path, startPosition, endPosition);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::setDataSource::path=" + path);
        state = 1;
        notifyState(state);
    }

    public void prepareAsync() {
        if (playerKernel != null) {
            playerKernel.prepareAsync();
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::prepareAsync!");
        state = 2;
        notifyState(state);
    }

    /**
     * Same as prepareAsync but hands a start position in milliseconds to the kernel; both leave
     * the state at 2 until onPrepared sets 3.
     */
    public void prepareAsyncWithStartPos(int startPosMs) {
        if (playerKernel != null) {
            playerKernel.prepareAsyncWithStartPos(startPosMs);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::prepareAsyncWithStartPos::startPosMs=" + startPosMs);
        state = 2;
        notifyState(state);
    }

    /**
     * The state becomes 4 regardless of what the kernel does, since its start call returns nothing
     * here.
     */
    public void start() {
        if (playerKernel != null) {
            playerKernel.start();
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::start!");
        state = 4;
        notifyState(state);
    }

    public void pause() {
        if (playerKernel != null) {
            playerKernel.pause();
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::pause!");
        state = 5;
        notifyState(state);
    }

    public boolean isPlaying() {
        // In the error, idle and stopped states the kernel is not asked at all and false is
        // returned.
        if (state == 0 || state == -1 || state == 6) {
            return false;
        }
        boolean isPlay = false;
        if (playerKernel != null) {
            isPlay = playerKernel.isPlaying();
        }
        PlayerLogUtils.debug("播放器::" + playerName + "::执行::isPlaying!::isPlaying=" + isPlay);
        return isPlay;
    }

    public void stop(boolean clearTexture) {
        // Stopping an idle player is a no-op: no kernel call, no log line and no state
        // notification.
        if (state == 0) {
            return;
        }
        if (playerKernel != null) {
            playerKernel.stop(clearTexture);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::stop!");
        state = 6;
        notifyState(state);
    }

    /**
     * Seeking and rate changes leave the state as it is; only the kernel's OnSeekComplete reports
     * back.
     */
    public void seekTo(int msec) {
        if (playerKernel != null) {
            playerKernel.seekTo(msec);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::seekTo!");
    }

    public void setPlayRate(float rate) {
        if (playerKernel != null) {
            playerKernel.setPlayRate(rate);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::setPlayRate!");
    }

    public void grabDisplayShot(String filePath) {
        if (playerKernel != null) {
            playerKernel.grabDisplayShot(filePath);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::grabDisplayShot!");
    }

    public int getCurrentPosition() {
        int currentPlayTime = 0;
        // Returns 0 while idle or in error, and also when there is no kernel.
        if (state == 0 || state == -1) {
            return 0;
        }

        if (playerKernel != null) {
            currentPlayTime = playerKernel.getCurrentPosition();
        }
        return currentPlayTime;
    }

    public void release() {
        PlayerLogUtils.info("播放器::" + playerName + "::执行::release!");
        // The state goes to 0 and is reported before the kernel is released, so any callback the
        // kernel fires during or after release hits the state == 0 checks and is dropped.
        state = 0;
        notifyState(state);
        long startTime = System.currentTimeMillis();
        if (playerKernel != null) {
            playerKernel.release();
        }
        long totalTime = System.currentTimeMillis() - startTime;
        PlayerLogUtils.info("播放器::" + playerName + "::执行::release耗时：" + totalTime);
    }


    public int getState() {
        return state;
    }

    public void setVideoScalingMode(int videoScalingMode) {
        if (playerKernel != null) {
            playerKernel.setVideoScalingMode(videoScalingMode);
        }
        this.videoScalingMode = videoScalingMode;
    }

    public int getVideoScalingMode() {
        return videoScalingMode;
    }

    public void startAccurateRecord(String filePath) {
        if (playerKernel != null) {
            playerKernel.accurateRecordStart(filePath);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::accurateRecordStart!::url= " + filePath);
    }

    public void startAccurateRecord(AccurateRecorderOptionsBean options) {
        if (playerKernel != null) {
            playerKernel.accurateRecordStart(options);
        }
        // options is dereferenced for the log line after the kernel call, so it must not be null.
        PlayerLogUtils.info("播放器::" + playerName + "::执行::accurateRecordStart!::options= " + options.toString());
    }

    public void stopAccurateRecord(boolean canceled) {
        if (playerKernel != null) {
            playerKernel.accurateRecordStop(canceled);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::accurateRecordStop!::isCancel= " + canceled);
    }

    public void setListener(final PlayerListener listener) {
        // A null listener is ignored and the previous one stays; each non-null call installs a
        // fresh kernel listener.
        if (listener == null) return;
        this.playerListener = listener;
        if (playerKernel != null) {
            playerKernel.setListener(new VideoViewListener() {
                @Override
                public void onPrepared() {
                    if (state == 0) {
                        return;
                    }
                    PlayerLogUtils.info("播放器::" + playerName + "::回调::onPrepared接口!");
                    state = 3;
                    notifyState(state);
                    listener.onPrepared();

                }

                @Override
                public void onError(int framework_err, int impl_err) {
                    if (state == 0) {
                        return;
                    }
                    PlayerLogUtils.info("播放器::" + playerName + "::回调::onError接口::what=" + framework_err + "::extra=" + impl_err);
                    state = -1;
                    notifyState(state);
                    // The third ErrMsg argument is always 2, and the message text is looked up
                    // from framework_err alone; impl_err is only carried along.
                    ErrMsg errMsg = new ErrMsg(framework_err, impl_err, 2,
                            PlayerErrorCodeUtils.getErrorMsg(framework_err));
                    listener.onError(errMsg);
                }

                // onInfo, onBufferingUpdate and OnSeekComplete forward their events without
                // touching the state.
                @Override
                public void onInfo(int what, int extra) {
                    if (state == 0) {
                        return;
                    }
                    PlayerLogUtils.debug("播放器::" + playerName + "::回调::onInfo接口::what=" + what + "::extra=" + extra);
                    listener.onInfo(what, extra);
                }

                @Override
                public void onCompletion() {
                    if (state == 0) {
                        return;
                    }
                    PlayerLogUtils.info("播放器::" + playerName + "::回调::onCompletion接口!");
                    state = 7;
                    notifyState(state);
                    listener.onCompletion();
                }

                // Unlike the other callbacks this one has no state == 0 check, so size changes are
                // still forwarded after release.
                @Override
                public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                    PlayerLogUtils.info("播放器::" + playerName + "::回调::onVideoSizeChanged接口::width=" + videoWidth + "::height="
                            + videoHeight);
                    listener.onVideoSizeChanged(videoWidth, videoHeight);
                }

                @Override
                public void onBufferingUpdate(int percent) {
                    if (state == 0) {
                        return;
                    }
                    PlayerLogUtils.info("播放器::" + playerName + "::回调::onBufferingUpdate接口::percent=" + percent);
                    listener.onBufferingUpdate(percent);
                }

                @Override
                public void OnSeekComplete() {
                    if (state == 0) {
                        return;
                    }
                    PlayerLogUtils.info("播放器::" + playerName + "::回调::OnSeekComplete接口!");
                    listener.onSeekComplete();
                }

            });
        }
    }

    public void setVolume(float volume) {
        PlayerLogUtils.info("播放器::" + playerName + "::执行:: setVolume! v: " + volume + " mCurrentState： " + state);
        // The request is logged before this check, so calls ignored in the error, idle or stopped
        // states still show up in the log.
        if (state == 0 || state == -1 || state == 6) {
            return;
        }

        if (playerKernel != null) {
            playerKernel.setVolume(volume);
        }
    }

    /**
     * Sends the value it is given; nothing is reported until setListener has stored a listener.
     */
    private void notifyState(int state) {
        if (playerListener != null) {
            playerListener.onStateChange(state);
        }
    }

    /**
     * Returns true only for the play/pause keys, whose press toggles and whose release is only
     * consumed. Every other key is left for the view to handle.
     */
    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean isHandledKey =
                keyCode != KeyEvent.KEYCODE_ESCAPE && keyCode != KeyEvent.KEYCODE_BACK && keyCode !=
                        KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode !=
                        KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode !=
                        KeyEvent.KEYCODE_ENDCALL;

        // In the error, idle, initialized and preparing states no key is handled and false is
        // returned, leaving the event to the view.
        boolean isPlayerStates =
                (getState() == -1) || (getState() == 0) || (getState() == 1) || (getState() == 2);

        if (!isPlayerStates && isHandledKey) {
            // Example: with state 4 and the kernel playing, DPAD_CENTER down calls pause and sets
            // state 5; the matching up event changes nothing but still returns true.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode ==
                    KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                if (isPlaying()) {
                    pause();
                }

            }

        }
        return false;
    }

    public void setLooping(boolean isLooping) {
        if (playerKernel != null) {
            playerKernel.setLooping(isLooping);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::setLooping!::isLooping= " + isLooping);
    }

    /**
     * Returns null without a kernel, just as getDuration below returns 0 in that case.
     */
    public View getView() {
        if (playerKernel != null) {
            return playerKernel.getView();
        }
        return null;
    }

    public int getDuration() {
        if (playerKernel != null) {
            return playerKernel.getDuration();
        }
        return 0;
    }

    public void setVideoScaleRate(float videoScaling) {
        if (playerKernel != null) {
            playerKernel.setVideoScaleRate(videoScaling);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::setVideoScaleRate!::videoScaling= " + videoScaling);
    }


    /**
     * Both overloads forward to the kernel unchanged and differ only in the isAccurate flag;
     * neither touches the state.
     */
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        if (playerKernel != null) {
            playerKernel.setConcatClip(currentClipEndPosition, nextClipStartPosition);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::setConcatClip!::currentClipEndPosition= " + currentClipEndPosition
                + ",nextClipStartPosition=" + nextClipStartPosition);
    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        if (playerKernel != null) {
            playerKernel.setConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::setConcatClip!::currentClipEndPosition= " + currentClipEndPosition
                + ",nextClipStartPosition=" + nextClipStartPosition + ",isAccurate=" + isAccurate);
    }

    /**
     * The cache time is only forwarded to the kernel; this class keeps no copy of it.
     */
    public void setDataCacheTimeMs(int ms) {
        if (playerKernel != null) {
            playerKernel.setDataCacheTimeMs(ms);
        }
        PlayerLogUtils.info("播放器::" + playerName + "::执行::setDataCacheTimeMs!::ms= " + ms);
    }
}
