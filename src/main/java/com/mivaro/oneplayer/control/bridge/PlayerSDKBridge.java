/*
 * Connects the public player, ad and info interfaces to one internal IControl built by
 * ControlFactory. The constructor checks that PlayerSDK is initialized, then init wraps the
 * caller's initial callbacks, builds a ControlParam and creates the controller. Almost every
 * public method logs, checks the controller for null and forwards the call. If the SDK was not
 * ready, the controller stays null and these methods do nothing or return defaults. The play,
 * box-play and play-URL methods first store the request in a field, then convert it with
 * generatePlayInfo. PowerUtil is told when play starts and when stop() or destroy() ends it.
 */
package com.mivaro.oneplayer.control.bridge;

import android.net.Uri;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.battery.PowerUtil;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;
import com.mivaro.oneplayer.control.bridge.callbackmanager.AdCallBackImpl;
import com.mivaro.oneplayer.control.bridge.callbackmanager.CarrierCallBackImpl;
import com.mivaro.oneplayer.control.bridge.callbackmanager.PlayerCallBackImpl;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.LocalSegmentRequest;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.control.control.ControlFactory;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.IControl;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.FileUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.Map;

public class PlayerSDKBridge implements IAdBridge, IInfoProvider, IPlayerBridge {

    /**
     * Kept after construction because getPlayUrlDirectly reads the connect timeout and retry count
     * from its player config. It stays null when the SDK was not initialized at construction.
     */
    private PlayerParam playerParam;
    /**
     * Holds the most recent request given to play, requestBoxplay, getPlayUrlDirectly or
     * getSwitchedFtPlayUrl. Each of them assigns it before calling generatePlayInfo, which reads
     * several fields from it.
     */
    private BaseRequest request;
    /**
     * There is one ad callback wrapper per ad type, created in init and handed to the controller.
     * setAdCallBack adds listeners to these wrappers, and the clear and clean methods remove them.
     */
    private AdCallBackImpl preAdCallBack;
    private AdCallBackImpl pauseCallBack;
    private AdCallBackImpl midCallBack;
    private AdCallBackImpl endAdCallBack;
    private PlayerCallBackImpl playerCallBack;
    private CarrierCallBackImpl carrierCallBack;
    /**
     * Taken from PlayerParam in init. It goes into ControlParam and is also passed directly to
     * PlayHelper by the two play-URL methods.
     */
    private IAppInfoProvider outerInfoProvider;
    /**
     * Null when the SDK was not initialized at construction. Each forwarding method checks it and
     * falls back to a no-op or a default value.
     */
    private IControl controller;
    private ViewGroup parentView;

    /**
     * Checks the singleton for null before calling isInited on it. The constructor, callback
     * registration and the click and seek ad methods all use this check.
     */
    private boolean sdkInited() {
        return PlayerSDK.getInstance() != null && PlayerSDK.getInstance().isInited();
    }

    public PlayerSDKBridge(ViewGroup parentView, PlayerParam param) {
        // After this early return every field stays null, so the bridge does nothing for its whole
        // life. Later SDK initialization does not change that, because init is only called from
        // here.
        if (!sdkInited()) {
            LogUtils.error("sdk not init return");
            return;
        }
        playerParam = param;
        // parentView must be assigned before init runs, because init puts it into ControlParam. If
        // the order were reversed, the controller would be built with a null parent view.
        this.parentView = parentView;
        init(param);
    }

    /**
     * 播放
     */
    @Override
    public void play(BaseRequest request) {
        LogUtils.error("bridge play");
        if (request == null) {
            LogUtils.error("参数设置错误 return");
            return;
        }
        // The request is stored before generatePlayInfo is called, because that method reads the
        // audio mode, ft, seek time and type-specific fields from this field.
        this.request = request;
        if (controller != null) {
            controller.play(generatePlayInfo(request));
        }
        // Play start is reported to PowerUtil for any non-null request, even when there is no
        // controller to play it.
        PowerUtil.onPlayStart(PlayerSDK.appContext);
    }

    /**
     * Audio mode, ft, seek time and the type-specific fields come from the stored request field,
     * the rest from the argument. Every caller stores the argument first, so the two are the
     * same object.
     */
    private PlayInfo generatePlayInfo(BaseRequest request) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.setAudioMode(this.request.isAudio);
        playInfo.setFt(this.request.ft);
        playInfo.setSeekTime(this.request.seekTo);
        playInfo.setLastFt(request.lastSelectFt);
        playInfo.setViewFrom(request.viewFrom);
        playInfo.setTokenId(request.tokenId);
        playInfo.setCataId(request.cataId);
        playInfo.setNeedPay(request.needPay);
        playInfo.setProgramNature(request.programNature);
        playInfo.setBeginTime(request.beginTime);
        playInfo.setEndTime(request.endTime);
        playInfo.setSource(request.source);
        playInfo.setKeepLastFrame(request.keepLastFrame);
        playInfo.setFromCarrier(request.fromCarrier);
        playInfo.setSourceType(request.sourceType);
        playInfo.setTerminalCategory(request.terminalCategory);
        playInfo.setLowDelay(request.isLowDelay);
        playInfo.setPrebuffering(request.prebuffering);
        playInfo.setstartedp2psdk(request.isstartedp2psdk);
        playInfo.setPlayProtocol(request.playProtocol);
        playInfo.setDownloadPath(request.downloadPath);
        playInfo.setDownloadFt(request.downloadFt);
        // Low delay switches a zero stream mode to 7 and leaves other modes alone. For example,
        // streamMode 0 with isLowDelay true gives 7, streamMode 0 with isLowDelay false gives 0,
        // and streamMode 3 with isLowDelay true stays 3.
        if (request.streamMode == 0 && request.isLowDelay) {
            playInfo.setStreamMode(7);
        } else {
            playInfo.setStreamMode(request.streamMode);
        }
        // Only the first matching type fills its specific fields. A request of none of these four
        // types carries only the shared fields set above.
        if (this.request instanceof UrlPlayRequest) {
            LogUtils.error("urlPlayRequest url: " + ((UrlPlayRequest) this.request).url);
            // The URL string is parsed as a Uri and resolved through FileUtils to a file path. The
            // resolved path, not the raw URL, becomes the PlayInfo url.
            String path = FileUtils.getFilePathByUri(PlayerSDK.appContext, Uri.parse(((UrlPlayRequest) this.request).url));
            LogUtils.error("urlPlayRequest path: " + path);
            playInfo.setUrl(path);
        } else if (this.request instanceof VodRequest) {
            playInfo.setVid(((VodRequest) this.request).vid);
            playInfo.setSid(((VodRequest) this.request).sid);
        } else if (this.request instanceof LiveRequest) {
            // A live request is flagged as live, and its videoId goes into the same vid field that
            // a VOD request fills from vid.
            playInfo.setLive(true);
            playInfo.setSectionId(((LiveRequest) this.request).sectionId);
            playInfo.setVid(((LiveRequest) this.request).videoId);
            playInfo.setStreamFormat(((LiveRequest) this.request).streamFormat);
        } else if (this.request instanceof LocalSegmentRequest) {
            playInfo.setPlaylist(((LocalSegmentRequest) this.request).playlist);
        }
        return playInfo;
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        pause(true);
    }

    /**
     * 暂停播放
     * withAd true 携带广告 false 不携带广告
     */
    @Override
    public void pause(boolean withAd) {
        LogUtils.error("bridge pause withAd: " + withAd);
        if (controller != null) {
            controller.pause(withAd);
        }
    }

    /**
     * 停止播放器
     */
    @Override
    public void stop() {
        LogUtils.error("bridge stop");
        // Passes the user-close code as the stop reason and then reports play stop to PowerUtil. A
        // caller using stop(int) directly does not trigger that report.
        stop(AdErrorEnum.OTHER_USER_CLOSE.val());
        PowerUtil.onPlayStop(PlayerSDK.appContext);
    }

    /**
     * 停止播放器
     */
    @Override
    public void stop(int code) {
        LogUtils.error("bridge stop");
        if (controller != null) {
            controller.stop(code);
        }
    }

    /**
     * 播放
     */
    @Override
    public void resume() {
        LogUtils.error("bridge resume");
        if (controller != null) {
            controller.resume();
        }
    }

    /**
     * 销毁播放器
     */
    @Override
    public void destroy() {
        LogUtils.error("bridge destroy");
        // Uses the same user-close code as stop(). The PowerUtil stop report happens only in this
        // no-argument overload, not in destroy(int).
        destroy(AdErrorEnum.OTHER_USER_CLOSE.val());
        clean();
        PowerUtil.onPlayStop(PlayerSDK.appContext);
    }

    /**
     * 销毁播放器
     */
    @Override
    public void destroy(int code) {
        LogUtils.error("bridge destroy");
        if (controller != null) {
            // The controller reference is kept after destroy, so later calls on this bridge still
            // reach the destroyed controller.
            controller.destroy(code);
        }
        clean();
    }

    /**
     * 判断视频是否在播放
     */
    @Override
    public boolean isPlaying() {
        LogUtils.info("bridge isPlaying");
        if (controller != null) {
            return controller.isPlaying();
        }
        return false;
    }

    /**
     * 判断广告是否在播放
     */
    @Override
    public boolean isAdPlaying(int adType) {
        LogUtils.info("bridge isAdPlaying");
        if (controller != null) {
            return controller.isAdPlaying(adType);
        }
        return false;
    }

    /**
     * 获取视频总时长
     */
    @Override
    public int getDuration() {
        LogUtils.info("bridge getDuration");
        if (controller != null) {
            return controller.getDuration();
        }
        return 0;
    }

    /**
     * 设置音量
     */
    @Override
    public void setVolume(float volume) {
        LogUtils.error("bridge setVolume");
        if (controller != null) {
            controller.setVolume(volume);
        }
    }

    /**
     * 设置广告音量
     */
    @Override
    public void setAdVolume(float volume) {
        LogUtils.error("bridge setAdVolume");
        if (controller != null) {
            controller.setAdVolume(volume);
        }
    }

    /**
     * 请求片尾广告
     */
    @Override
    public void requestEndAd() {
        if (controller != null) {
            controller.requestEndAd();
        }
    }

    /**
     * 开始片尾广告
     */
    @Override
    public void startEndAd() {
        if (controller != null) {
            controller.startEndAd();
        }
    }

    /**
     * 独立设置视频音量
     */
    @Override
    public void setVideoVolume(float volume) {
        LogUtils.error("bridge setVideoVolume:" + volume);
        if (controller != null) {
            controller.setVideoVolume(volume);
        }
    }

    /**
     * 独立设置视频声音静音状态
     */
    @Override
    public void setVideoMute(boolean isMute) {
        LogUtils.error("bridge setVideoMute:" + isMute);
        if (controller != null) {
            controller.setVideoMute(isMute);
        }
    }

    /**
     * 设置视频循环播放
     */
    @Override
    public void setLooping(boolean isLoop) {
        LogUtils.error("bridge setLooping:" + isLoop);
        if (controller != null) {
            controller.setLooping(isLoop);
        }
    }

    /**
     * 获取直播的当前播放点
     *
     * @return Position
     */
    @Override
    public long getLiveCurrentPosition() {
        long position = 0;
        if (controller != null) {
            position = controller.getLiveCurrentPosition();
        }
        LogUtils.info("bridge getLiveCurrentPosition:" + position);
        return position;
    }

    /**
     * 设置前、后clip切换播放位置点
     *
     * @param currentClipEndPosition 前clip位置点
     * @param nextClipStartPosition  后clip位置点
     */
    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        LogUtils.error("bridge setConcatClip: currentClipEndPosition: "
                + currentClipEndPosition + " nextClipStartPosition: " + nextClipStartPosition);
        if (controller != null) {
            controller.setConcatClip(currentClipEndPosition, nextClipStartPosition);
        }
    }

    /**
     * 设置前、后clip切换播放位置点
     *
     * @param isAccurate 是否精准切换
     */
    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        LogUtils.error("bridge setConcatClip: currentClipEndPosition: "
                + currentClipEndPosition + " nextClipStartPosition: " + nextClipStartPosition + " isAccurate: " + isAccurate);
        if (controller != null) {
            controller.setConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
        }
    }

    /**
     * 设置播放缓冲时间
     *
     * @param ms cacheTime
     */
    @Override
    public void setDataCacheTimeMs(int ms) {
        LogUtils.error("bridge setDataCacheTimeMs:"+ms);
        if (controller != null) {
            controller.setDataCacheTimeMs(ms);
        }
    }

    /**
     * 预加载启动
     */
    @Override
    public void preLoadStart() {
        LogUtils.error("bridge preLoadStart");
        if (controller != null) {
            controller.preLoadStart();
        }
    }

    @Override
    public void setPlayingCallBack(IPlayingCallback callBack) {
        LogUtils.error("bridge setPlayingCallBack");
        // A callback is registered only when the SDK is initialized and both the controller and
        // the wrapper exist. Otherwise it is dropped without notice, not queued for later.
        if (!sdkInited() || controller == null || playerCallBack == null) {
            return;
        }
        playerCallBack.addCallBack(callBack);
    }

    @Override
    public void setCarrierCallBack(ICarrierSdkCallBack carrierCallBack) {
        LogUtils.error("bridge setCarrierCallBack");
        // Same gate as setPlayingCallBack. The parameter shadows the field, so the field is
        // reached through this.
        if (!sdkInited() || controller == null || this.carrierCallBack == null) {
            return;
        }
        this.carrierCallBack.addCallBack(carrierCallBack);
    }

    /**
     * 播放器状态
     *
     * @return 播放器状态
     */
    @Override
    public int getCurrentState() {
        LogUtils.info("bridge getCurrentState");
        // Without a controller the player reports IDLE rather than an error state.
        return controller != null ? controller.getCurrentState() : Constant.PlayState.IDLE;
    }

    /**
     * 获取播放码率
     *
     * @return int 播放码率
     */
    @Override
    public int getCurrentFt() {
        LogUtils.info("bridge getCurrentFt");
        // -1 is the no-controller value here, which sets it apart from any ft the controller
        // reports.
        return controller != null ? controller.getCurrentFt() : -1;
    }

    /**
     * 开播统计参数
     *
     * @return 开播统计参数
     */
    @Override
    public SNStatsStartPlayParams getStartPlayStats() {
        LogUtils.info("bridge getStartPlayStats");
        return controller != null ? controller.getStartPlayStats() : null;
    }

    @Override
    public SNStatsPlayParams getPlayStats() {
        LogUtils.info("bridge getPlayStats");
        return controller != null ? controller.getPlayStats() : null;
    }

    /**
     * 是否无缝切换，获取设置项中的值
     *
     * @return boolean 是否无缝切换
     */
    @Override
    public boolean isSeamlessBitstreamChange() {
        LogUtils.error("bridge isSeamlessBitstreamChange");
        // This value comes from the settings through the parent view's context, not from the
        // controller. Without a parent view it is false.
        return parentView != null ? SettingConfig.PlayerInfo.isSeamlessBitstreamChange(parentView.getContext()) : false;
    }

    /**
     * 当前缓冲百分比
     *
     * @return 缓冲Percent
     */
    @Override
    public long getBufferPercentage() {
        LogUtils.info("bridge getBufferPercentage");
        if (controller != null) {
            return controller.getBufferPercentage();
        }
        return 0;
    }

    /**
     * 播放器类型
     *
     * @return 播放器类型
     */
    @Override
    public String getPlayerStr() {
        LogUtils.info("bridge getPlayerStr");
        return controller != null ? controller.getPlayerStr() : null;
    }


    @Override
    public void keepLastFrame(boolean keep) {
        LogUtils.error("bridge keepLastFrame");
        if (controller != null) {
            controller.keepLastFrame(keep);
        }
    }

    /**
     * 设置SSA数据
     */
    @Override
    public void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo) {
        LogUtils.error("bridge setSsaBeanInfo");
        if (controller != null) {
            controller.setSsaBeanInfo(ssaBeanInfo);
        }
    }

    /**
     * 设置PlayerView的显示与隐藏
     */
    @Override
    public void setPlayerViewVisibility(int visibility) {
        LogUtils.error("bridge setPlayerViewVisibility");
        if (controller != null) {
            controller.setPlayerViewVisibility(visibility);
        }
    }


    @Override
    public void carrierPause() {
        LogUtils.error("bridge carrierPause");
    }

    @Override
    public void carrierResume() {
        LogUtils.error("bridge carrierResume");
    }

    /**
     * 电视端请求盒子播放
     */
    @Override
    public void requestBoxplay(BaseRequest request) {
        LogUtils.error("bridge requestBoxplay");
        // Works like play: the request is stored first so generatePlayInfo can read it. Unlike
        // play, it does not report play start to PowerUtil.
        this.request = request;
        if (controller != null) {
            controller.requestBoxplay(generatePlayInfo(request));
        }
    }

    /**
     * 设置屏幕亮度
     */
    @Override
    public void setLight(float light) {
        LogUtils.error("bridge setLight");
        if (controller != null) {
            controller.setLight(light);
        }
    }

    /**
     * 清除对应的回调
     */
    @Override
    public void clearPlayingCallBack(IPlayingCallback callBack) {
        LogUtils.error("bridge clearPlayingCallBack");
        // Removal only needs the wrapper to exist and does not check whether the SDK is
        // initialized, unlike the matching registration method.
        if (playerCallBack != null) {
            playerCallBack.removeCallBack(callBack);
        }
    }

    /**
     * 清除对应的回调
     */
    @Override
    public void clearPreAdCallBack(IAdStatusCallback preAdCallBack) {
        LogUtils.error("bridge clearPreAdCallBack");
        if (this.preAdCallBack != null) {
            this.preAdCallBack.removeCallBack(preAdCallBack);
        }
    }

    /**
     * 清除对应的回调
     */
    @Override
    public void clearPauseAdCallBack(IAdStatusCallback pauseCallBack) {
        LogUtils.error("bridge clearPauseAdCallBack");
        if (this.pauseCallBack != null) {
            this.pauseCallBack.removeCallBack(pauseCallBack);
        }
    }

    /**
     * 清除对应的回调
     */
    @Override
    public void clearMidAdCallBack(IAdStatusCallback midCallBack) {
        LogUtils.error("bridge clearMidAdCallBack");
        if (this.midCallBack != null) {
            this.midCallBack.removeCallBack(midCallBack);
        }
    }

    /**
     * 清除对应的回调
     */
    @Override
    public void cleanCarrierCallBack(ICarrierSdkCallBack carrierCallBack) {
        LogUtils.error("bridge cleanCarrierCallBack");
        if (this.carrierCallBack != null) {
            this.carrierCallBack.removeCallBack(carrierCallBack);
        }
    }

    /**
     * 清除对应的回调
     */
    @Override
    public void cleanEndAdCallBack(IAdStatusCallback endAdCallBack) {
        LogUtils.error("bridge cleanEndAdCallBack");
        if (this.endAdCallBack != null) {
            this.endAdCallBack.removeCallBack(endAdCallBack);
        }
    }

    /**
     * 视频 seek
     */
    @Override
    public void vodSeek(int seekto) {
        LogUtils.error("bridge vodSeek");
        if (controller != null) {
            controller.vodSeek(seekto);
        }
    }

    @Override
    public void liveSeek(int seekTime) {
        LogUtils.error("bridge liveSeek");
        if (controller != null) {
            controller.liveSeek(seekTime);
        }
    }

    /**
     * 获取当前播放时间 ms
     *
     * @return current position,-1 无效
     */
    @Override
    public int getCurrentPosition() {
        LogUtils.info("bridge getCurrentPosition");
        return controller != null ? controller.getCurrentPosition() : -1;
    }

    /**
     * change the ft
     */
    @Override
    public void changeFt(int ft) {
        // Defaults to an empty viewFrom and tokenId 0 for the three-argument overload.
        changeFt(ft, "", 0);
    }

    @Override
    public void changeFt(int ft, String viewFrom, int tokenId) {
        LogUtils.error("bridge changeFt");
        if (controller != null) {
            controller.changeFt(ft, viewFrom, tokenId);
        }
    }

    /**
     * 释放播放器
     */
    @Override
    public void reset() {
        LogUtils.error("bridge reset");
        if (controller != null) {
            // Destroys the controller with the same user-close code as destroy(). It skips clean
            // and the PowerUtil stop report, and it keeps the controller reference.
            controller.destroy(AdErrorEnum.OTHER_USER_CLOSE.val());
        }
    }

    @Override
    public void changeFitType(int FitType) {
        // Defaults locationZoom to 0.
        changeFitType(FitType, 0);
    }

    @Override
    public void changeFitType(int FitType, int locationZoom) {
        LogUtils.error("bridge fitType");
        if (controller != null) {
            controller.changeFitType(FitType, locationZoom);
        }
    }

    @Override
    public void setVideoScaleRate(float scaleRate) {
        LogUtils.error("bridge setVideoScaleRate::scaleRate= " + scaleRate);
        if (controller != null) {
            controller.setVideoScaleRate(scaleRate);
        }
    }

    @Override
    public void startRecord(String path) {
        LogUtils.error("bridge startRecord::url= " + path);
        if (controller != null) {
            controller.startRecord(path);
        }
    }

    @Override
    public void startRecord(AccurateRecorderOptions options) {
        // options must not be null, because its toString runs in the log line before the
        // controller check.
        LogUtils.error("bridge startRecord::options= " + options.toString());
        if (controller != null) {
            controller.startRecord(options);
        }
    }

    @Override
    public void stopRecord(boolean isCancel) {
        LogUtils.error("bridge stopRecord::isCancel= " + isCancel);
        if (controller != null) {
            controller.stopRecord(isCancel);
        }
    }

    @Override
    public void setPlayRate(float rate) {
        LogUtils.error("bridge setPlayRate");
        if (controller != null) {
            controller.setPlayRate(rate);
        }
    }

    /**
     * 截屏
     *
     * @param path 保存地址
     */
    @Override
    public void screenShot(String path) {
        LogUtils.error("bridge screenShot");
        if (controller != null) {
            controller.screenShot(path);
        }
    }

    /**
     * 获取当前的VVID
     */
    @Override
    public String getVVID() {
        LogUtils.info("bridge getVVID");
        if (controller != null) {
            return controller.getVVID();
        }
        return null;
    }

    @Override
    public long getLiveDelay() {
        LogUtils.info("bridge getLiveDelay");
        if (controller != null) {
            return controller.getLiveDelay();
        }
        return 0;
    }

    @Override
    public int getScaleMode() {
        LogUtils.info("bridge getScaleMode");
        if (controller != null) {
            return controller.getScaleMode();
        }
        return Constant.ScreenFitType.DEFAULT;
    }

    @Override
    public float getDownLoadSpeed() {
        LogUtils.info("bridge getDownLoadSpeed");
        if (controller != null) {
            return controller.getDownLoadSpeed();
        }
        return 0;
    }

    private void init(PlayerParam playerParam) {
        LogUtils.error("bridge init");
        // Each wrapper is created with the matching initial callback from PlayerParam. More
        // listeners can be added later through the set methods.
        preAdCallBack = new AdCallBackImpl(playerParam.getPreAdStatusCallback());
        endAdCallBack = new AdCallBackImpl(playerParam.getEndAdStatusCallback());
        midCallBack = new AdCallBackImpl(playerParam.getMidAdStatusCallback());
        pauseCallBack = new AdCallBackImpl(playerParam.getPauseAdStatusCallback());
        playerCallBack = new PlayerCallBackImpl(playerParam.getPlayingCallback());
        carrierCallBack = new CarrierCallBackImpl(playerParam.getCarrierCallBack());
        outerInfoProvider = playerParam.getOuterInfoProvider();

        // ControlParam receives these same wrapper instances, so listeners added later through
        // setAdCallBack, setPlayingCallBack or setCarrierCallBack land on objects the controller
        // already holds.
        ControlParam param = new ControlParam.Builder().setCarrierCallBack(carrierCallBack).setMidAdCallBack(midCallBack).
                setPauseAdCallBack(pauseCallBack).setAppInfoProvider(outerInfoProvider).
                setPlayerCallBack(playerCallBack).setPreAdCallBack(preAdCallBack).
                setEndAdCallBack(endAdCallBack).setParentView(parentView).setExtraParams(playerParam.getExtraParams()).
                setContext(playerParam.getContext()).setPlayerConfig(playerParam.getPlayerConfig()).build();
        // globalConfig is a static field, so all bridges share it and the most recently
        // initialized bridge's value wins. It is assigned before createControl runs.
        // getPlayerConfig() must return non-null here, or init throws.
        SettingConfig.globalConfig = playerParam.getPlayerConfig().getGlobalConfig();
        controller = ControlFactory.createControl(param);
    }

    private void clean() {
        LogUtils.error("bridge clean");
    }


    /**
     * 点击广告跳转结果处理
     *
     * @param result true，广告跳转成功 false 广告跳转失败
     */
    @Override
    public void onClickAdResult(boolean result, int adType) {
        LogUtils.error("bridge onClickAdResult");
        if (controller != null) {
            controller.onClickAdResult(result, adType);
        }
    }

    /**
     * 停止广告的播放
     */
    @Override
    public void stopAd(int adType) {
        // Defaults the reason code to the user-close value, as stop() and destroy() do.
        stopAd(adType, AdErrorEnum.OTHER_USER_CLOSE.val());
    }

    /**
     * 停止广告的播放
     */
    @Override
    public void stopAd(int adType, int code) {
        LogUtils.error("bridge stopAd");
        if (controller != null) {
            controller.stopAd(adType, code);
        }
    }

    /**
     * 停止广告的播放并销毁
     */
    @Override
    public void destroyAd(int adType) {
        destroyAd(adType, AdErrorEnum.OTHER_USER_CLOSE.val());
    }

    /**
     * 停止广告的播放并销毁
     */
    @Override
    public void destroyAd(int adType, int code) {
        LogUtils.error("bridge destroyAd");
        if (controller != null) {
            controller.destroyAd(adType, code);
        }
    }

    /**
     * 设置广告监听（preAd、midAd、pauseAd、endAd）
     */
    @Override
    public void setAdCallBack(int adType, IAdStatusCallback callBack) {
        LogUtils.error("bridge setAdCallBack");
        // Ad registration, like the other ad entry points below, requires an initialized SDK as
        // well as a controller.
        if (!sdkInited() || controller == null) {
            return;
        }
        // 1 preAd, 4 endAd, 2 midAd, 3 pauseAd
        if (adType == 1 && preAdCallBack != null) {
            preAdCallBack.addCallBack(callBack);
        } else if (adType == 4 && endAdCallBack != null) {
            endAdCallBack.addCallBack(callBack);
        } else if (adType == 2 && midCallBack != null) {
            midCallBack.addCallBack(callBack);
        } else if (adType == 3 && pauseCallBack != null) {
            pauseCallBack.addCallBack(callBack);
        }
    }

    /**
     * 点击广告
     */
    @Override
    public void performClickAd(int type) {
        LogUtils.error("bridge performClickAd");
        // Unlike most forwarders, which check only the controller, this method and seekAd also
        // require the SDK to be initialized.
        if (!sdkInited() || controller == null) {
            return;
        }
        controller.performClickAd(type);
    }

    /**
     * 设置广告播放位置
     */
    @Override
    public void seekAd(int position) {
        LogUtils.error("bridge seekAd");
        if (!sdkInited() || controller == null) {
            return;
        }
        controller.seekAd(position);
    }

    @Override
    public void getPlayUrlDirectly(BaseRequest request, IGettingPlayUrlCallback callback) {
        LogUtils.error("bridge getPlayUrlDirectly");
        // A null request is reported to the callback, if there is one, with an empty message and
        // code 0, and nothing is stored.
        if (request == null) {
            if (callback != null) {
                callback.onPlayUrlError("", 0);
            }
            LogUtils.error("参数设置错误 return");
            return;
        }
        // Stored before generatePlayInfo reads it, as in play.
        this.request = request;

        // The defaults are 30 * 1000 = 30000 ms and one retry.
        long connectTimeout = 30 * 1000; //默认
        int retryCount = 1;
        // Only a non-zero configured timeout replaces the defaults, and then the retry count is
        // copied from the config without its own check. For example, timeout 5000 with retry 0
        // gives 5000 ms and 0 retries. Timeout 0 keeps 30000 ms and 1 retry, whatever the
        // configured retry count is.
        if (playerParam != null && playerParam.getPlayerConfig() != null && playerParam.getPlayerConfig().getConnectTimeout() != 0) {
            connectTimeout = playerParam.getPlayerConfig().getConnectTimeout();
            retryCount = playerParam.getPlayerConfig().getRetryCount();
        }

        // The context comes from parentView. The URL is fetched through PlayHelper with the stored
        // request's PlayInfo and the given callback, without going through the controller.
        PlayHelper.getPlayUrl(parentView.getContext(), generatePlayInfo(request), outerInfoProvider, callback, connectTimeout, retryCount);
    }

    @Override
    public void getSwitchedFtPlayUrl(BaseRequest request, IGettingPlayUrlCallback callback) {
        LogUtils.error("bridge getSwitchFtPlayUrl");
        if (request == null) {
            if (callback != null) {
                callback.onPlayUrlError("", 0);
            }
            LogUtils.error("参数设置错误 return");
            return;
        }
        // Box play info is read from the StreamSdkManager singleton and passed to PlayHelper.
        // Unlike getPlayUrlDirectly, no timeout or retry count is passed.
        BoxPlayInfo isasInfo = StreamSdkManager.getInstance().getBoxPlayInfo();
        this.request = request;
        PlayHelper.getSwitchedFtPlayUrl(parentView.getContext(), generatePlayInfo(request), outerInfoProvider, callback, isasInfo);
    }


    @Override
    public void setHeartBeatEvent(String eventName) {
        // Delegates with no extra map, so the heartbeat params go out with whatever ext map they
        // already have.
        setHeartBeatEvent(eventName, null);
    }

    @Override
    public void setHeartBeatEvent(String eventName, Map<String, String> extMap) {
        if (controller != null) {
            // The heartbeat params come from the controller. Without a controller, or when it
            // returns null params, no event is sent.
            SNStatsPlayParams params = controller.getHeartBeatParams();
            if (params != null) {
                // A null extMap leaves the params' existing ext map unchanged instead of clearing
                // it.
                if (extMap != null) {
                    params.setHbExtMap(extMap);
                }
                SNStatsHeartBeat.onEvent(eventName, params);
            }
        }
    }


    @Override
    public void setStaticInfo(Map<String, String> map) {
        // Null or empty maps are dropped before reaching the controller.
        if (controller != null && map != null && map.size() > 0) {
            controller.setStaticInfo(map);
        }

    }

}
