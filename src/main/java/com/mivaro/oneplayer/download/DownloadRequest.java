/*
 * Holds what a download needs (the play request, the user data and the target file path) as values
 * fixed once built through its Builder. toPlayInfo turns the play request into the PlayInfo that
 * DownloadClient.startDownload takes. It copies the shared fields first and then the fields of the
 * concrete request type.
 */
package com.mivaro.oneplayer.download;

import android.net.Uri;

import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.control.bridge.PlayerSDK;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.LocalSegmentRequest;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.download.StreamSdkTool.UserModel;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.utils.FileUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class DownloadRequest {
    private BaseRequest request;
    private UserModel userModel;
    //文件保存地址
    private String filePath;

    /**
     * Copies the builder's values without checking them, so unset values stay null.
     */
    private DownloadRequest(Builder builder){
        this.request    = builder.request;
        this.userModel  = builder.userModel;
        this.filePath   = builder.filePath;
    }


    public BaseRequest getRequest() {
        return request;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 请求
     */
    public static class Builder{

        private BaseRequest request;
        private UserModel   userModel;
        private String      filePath;

        public Builder setRequest(BaseRequest request) {
            this.request = request;
            return this;
        }

        public Builder setUserModel(UserModel userModel) {
            this.userModel = userModel;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public DownloadRequest build(){
            return new DownloadRequest(this);
        }
    }

    /**
     * Expects a non-null request, because its fields are read without a check.
     */
    public static PlayInfo toPlayInfo(BaseRequest request){
        PlayInfo playInfo = new PlayInfo();
        playInfo.setAudioMode(request.isAudio);
        playInfo.setFt(request.ft);
        playInfo.setSeekTime(request.seekTo);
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
        //设置默认参数，如果是低延时播放且streamMode为0，则置为7
        if (request.streamMode == 0 && request.isLowDelay) {
            playInfo.setStreamMode(7);
        } else {
            playInfo.setStreamMode(request.streamMode);
        }
        // Only the first matching type adds its fields; any other BaseRequest type gets just the
        // shared fields above.
        if (request instanceof UrlPlayRequest) {
            final UrlPlayRequest urlPlayRequest = (UrlPlayRequest) request;
            LogUtils.error("urlPlayRequest url: " + urlPlayRequest.url);
            // The url is parsed as a Uri and turned into a file path using the application context
            // from PlayerSDK, and that path, not the url, becomes the PlayInfo url.
            final String videoPath = FileUtils.getFilePathByUri(PlayerSDK.appContext, Uri.parse(urlPlayRequest.url));
            LogUtils.error("urlPlayRequest path: " + videoPath);
            playInfo.setUrl(videoPath);
        } else if (request instanceof VodRequest) {
            VodRequest vodRequest = (VodRequest) request;
            playInfo.setVid(vodRequest.vid);
            playInfo.setSid(vodRequest.sid);
        } else if (request instanceof LiveRequest) {
            // A live request is marked live, and its videoId is stored as vid, the same slot a VOD
            // request uses.
            playInfo.setLive(true);
            LiveRequest liveRequest = (LiveRequest) request;
            playInfo.setSectionId(liveRequest.sectionId);
            playInfo.setVid(liveRequest.videoId);
            playInfo.setStreamFormat(liveRequest.streamFormat);
        } else if (request instanceof LocalSegmentRequest) {
            LocalSegmentRequest localSegmentRequest = (LocalSegmentRequest) request;
            // A local segment request carries only its playlist over.
            playInfo.setPlaylist(localSegmentRequest.playlist);
        }
        return playInfo;
    }
}
