package com.mivaro.oneplayer.download;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.download.StreamSdkTool.UserModel;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;

import java.io.File;

/**
 * 下载处理类
 *
 *
 */
public class DownloadClient {
    /**
     * These fields hold the state of one download at a time. A second startDownload overwrites
     * them.
     */
    private String filePath;
    private Callback callback;
    /**
     * Set by pause and cancel and cleared at the start of each download. It is checked when the
     * play URL arrives, right after the SDK opens the file, before each progress query and when
     * one fails.
     */
    private volatile boolean aborted;
    /**
     * Status codes: 0 idle, 1 requesting play URL, 2 URL received, 3 opened, 4 paused, 5 finished,
     * 6 error, 7 cancelled.
     */
    private int status = 0;
    private volatile long downloadHandle = 0L;
    /*用于缓存参数*/
    private PlayInfo playInfo;
    private UserModel userModel;

    void cancel(){
        aborted = true;
        if (downloadHandle != 0) {
            //关闭句柄
            MediaSDK.downloadClose(downloadHandle);
            downloadHandle = 0;
        }
        // A download under way, paused or still waiting for its play URL, ends cancelled.
        if (status > 0 && status < 5) setStatus(7); // cancelled
        // With the cached parameters dropped, a resume after cancel only logs a parameter error
        // and does not restart.
        playInfo = null;
        userModel = null;
        filePath = null;
        callback = null;
    }

    /**
     * Unlike cancel, pause keeps the cached parameters so resume can start over with them. The
     * status changes here only if a handle was opened; a pause made before that leaves the
     * download paused once the play URL arrives or the file is opened.
     */
    void pause(){
        aborted = true;
        if (downloadHandle != 0) {
            //关闭句柄
            MediaSDK.downloadClose(downloadHandle);
            downloadHandle = 0;
            setStatus(4); // paused
        }
    }

    /*重试*/
    void resume(Context context){
        if (context == null){
            if (callback != null) callback.onError("context == null");
            return;
        }
        // Resume reruns the whole request through startDownload, which resets the status to 0
        // first, so even status 7 can leave here.
        if (status == 4 || status == 7){
            if (playInfo != null && !TextUtils.isEmpty(filePath)){
                startDownload(context,playInfo,userModel,filePath,callback);
            }else
                LogUtils.error("DownloadClient param error");
        }else {
            if (callback != null) callback.onError("now status is not pause, cannot resume, status:" + status);
        }
    }

    public Call newCall(DownloadRequest request){
        if (request == null){
            LogUtils.error("DownloadClient request == null");
            return null;
        }
        Call call = new Call();
        call.setRequest(request);
        call.setClient(this);
        return call;
    }

    public int getStatus() {
        return status;
    }

    // once cancelled (7), the status is no longer changed
    private void setStatus(int status) {
        // Only resetStatus, called from startDownload, clears status 7.
        if (this.status == 7) return;
        this.status = status;
    }

    private void resetStatus(){
        this.status = 0;
    }


    /**
     * @param playInfo 播放信息
     * @param userModel userModel
     * @param filePath 文件保存地址
     * @param callback 结果回调
     */
    public void startDownload(Context context, PlayInfo playInfo, UserModel userModel, final String filePath, final Callback callback){
        aborted = false;
        /*重置状态*/
        resetStatus();
        this.playInfo  = playInfo;
        this.userModel = userModel;
        this.filePath  = filePath;
        this.callback  = callback;
        if (aborted) {
            setStatus(7);
            return;
        }
        PlayRequest.Builder builder = PlayRequest.createBuilder(context, playInfo, userModel);
        // A null builder (no playInfo) returns without any callback and leaves the status at 0.
        if (builder == null) return;
        builder.setCallback(new PlayRequest.playCallback() {
            @Override
            public void onError(String error) {
                if(callback != null)  callback.onError(error);
                setStatus(6);
            }

            @Override
            public void onSuccess(PPStreamingSDK.ResponseInfo responseInfo) {
                // A pause or cancel made while the URL was being fetched drops this reply without
                // a callback, and a paused download can then be resumed.
                if (aborted) {
                    setStatus(4); // paused
                    return;
                }
                if (responseInfo != null) {
                    if (!TextUtils.isEmpty(responseInfo.playUrl) && !TextUtils.isEmpty(responseInfo.playInfo)) {
                        setStatus(2); // play url received
                        DownloadParam param = new DownloadParam();
                        param.playUrl  = responseInfo.playUrl;
                        param.playInfo = responseInfo.playInfo;
                        param.fullPathFileName = filePath;
                        downloadFile(param, callback);
                    } else {
                        if(callback != null)  callback.onError("error responseInfo invalid");
                        setStatus(6);
                    }
                } else {
                    if (callback != null) callback.onError("error responseInfo == null");
                    setStatus(6);
                }
            }
        });
        PlayRequest request = builder.build();
        //初始化静态单实例
        StreamSdkManager.getInstance().init(context);
        // The status is set before openStream, so a callback that fires during that call is not
        // overwritten by it.
        setStatus(1); // requesting play url
        StreamSdkTool.openStream(request);
    }

    /**
     * 通过拉流信息下载文件
     * @param downloadParam param
     * @param callback result listener
     */
    public void downloadFile(DownloadParam downloadParam, final Callback callback){
        // Runs on the calling thread and blocks until the file finishes or the SDK reports an info
        // error. Progress goes to onDownloadInfo and the final result to onResult.
        try {
            if (!isValidParam(downloadParam)) {
                if (callback != null) callback.onError("DownloadClient error param invalid");
                LogUtils.error("DownloadClient param error");
                setStatus(6);
                return;
            }
            LogUtils.info("DownloadClient param >> " + downloadParam);
            File file = new File(downloadParam.fullPathFileName);

            // Only missing parent directories are created. An existing file at the path is left to
            // the SDK.
            if (!file.exists()) {
                File fileParent = file.getParentFile();
                if (fileParent != null && !fileParent.exists()) {
                    if (!fileParent.mkdirs()) {
                        if (callback != null) callback.onError("DownloadClient create file parent dir fail");
                        LogUtils.error("DownloadClient create file parent dir fail");
                        setStatus(6);
                        return;
                    } else {
                        LogUtils.error("DownloadClient create file parent dir success");
                    }
                }
            }

            //设置参数（playUrl：拉流返回的URL，playInfo：拉流返回的信息）
            MediaSDK.setPlayInfo(downloadParam.playUrl, downloadParam.ppType, downloadParam.playInfo);
            //调用sdk下载接口，0和-1表示打开失败，其余为下载句柄
            long openCode = MediaSDK.downloadOpen(downloadParam.playUrl, "mp4", downloadParam.fullPathFileName, new MediaSDK.Download_Callback() {
                @Override
                public void invoke(long errorCode) {
                    LogUtils.error("DownloadClient download callback errorCode:" + errorCode);
                }
            });

            if (openCode == 0 || openCode == -1) {
                LogUtils.error("DownloadClient sdk open error " + openCode);
                if (callback != null) callback.onError("DownloadClient error open fail");
                setStatus(6);
                return;
            }
            setStatus(3); // opened
            // The handle is stored so pause and cancel can close it. An abort requested before
            // this point is handled by the check below.
            downloadHandle = openCode;
            LogUtils.error("DownloadClient sdk open downloadHandle:" + openCode);
            if (aborted) {
                MediaSDK.downloadClose(openCode);
                downloadHandle = 0;
                setStatus(4); // paused
                return;
            }
            long lastTime = 0L;
            // poll the download progress once per second, until pause or cancel closes the handle
            while (!aborted && openCode == downloadHandle) {
                // The first pass queries at once. Later passes sleep until 1000 ms have passed
                // since the previous query.
                if (lastTime == 0) {
                    lastTime = System.currentTimeMillis();
                } else {
                    if ((System.currentTimeMillis() - lastTime) < 1000) {
                        Thread.sleep(Math.max(0, 1000 - (System.currentTimeMillis() - lastTime)));
                        continue;
                    } else {
                        lastTime = System.currentTimeMillis();
                    }
                }

                MediaSDK.Download_Statistic download_statistic = new MediaSDK.Download_Statistic();
                long errorCode = MediaSDK.getDownloadInfo(openCode, download_statistic);
                if (errorCode == 0) {
                    LogUtils.error("DownloadClient sdk get download info code:" + errorCode + " result:" + download_statistic);
                    if(callback != null) callback.onDownloadInfo(download_statistic);
                    // A negative total size never counts as complete. Completion needs the
                    // finished size to equal the total exactly.
                    if (download_statistic.total_size >= 0 && download_statistic.finish_size == download_statistic.total_size) {//下载成功
                        LogUtils.error("DownloadClient download finish");
                        setStatus(5); // finished
                        MediaSDK.Download_Result download_result = new MediaSDK.Download_Result();
                        long getDownloadCode = MediaSDK.getDownloadResult(openCode, download_result);
                        LogUtils.error("DownloadClient getDownload code:" + getDownloadCode);
                        // onResult is called only when fetching the result succeeds. The handle is
                        // closed either way.
                        if(getDownloadCode == 0){//下载成功,返回下载结果
                            if(callback != null) callback.onResult(download_result);
                        }
                        //关闭下载
                        MediaSDK.downloadClose(openCode);
                        downloadHandle = 0;
                        break;
                    }
                } else {
                    // A handle closed by pause or cancel ends polling quietly, also once a resume
                    // has started over.
                    if (aborted || openCode != downloadHandle) break;
                    if (callback != null) callback.onError("DownloadClient error get info");
                    LogUtils.error("DownloadClient sdk get download info error " + errorCode + " result:" + download_statistic);
                    // Any other nonzero info code closes the download and reports onError.
                    MediaSDK.downloadClose(openCode);
                    downloadHandle = 0;
                    setStatus(6);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("DownloadClient exception");
            if(callback != null) callback.onError("DownloadClient error other");
        }
    }


    /**
     * Play info, play URL and file name are required. ppType is optional.
     */
    private boolean isValidParam(DownloadParam param) {
        if (param == null) {
            return false;
        }
        if (TextUtils.isEmpty(param.playInfo) || TextUtils.isEmpty(param.playUrl)
                || TextUtils.isEmpty(param.fullPathFileName)) {
            return false;
        }
        // Filling in the default means validation also changes the passed parameter.
        if (TextUtils.isEmpty(param.ppType)) {
            param.ppType = "phone.android.download";
        }
        return true;
    }

    public static class DownloadParam {

        public String ppType;
        public String playInfo;
        public String playUrl;
        public String fullPathFileName;

        @Override
        public String toString() {
            return "ppType:" + ppType + "  playInfo:"
                    + playInfo + "  playUrl:" + playUrl + "  fullPathFileName:" + fullPathFileName;
        }
    }
}
