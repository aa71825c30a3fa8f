/*
 * Pairs one DownloadRequest with the DownloadClient that runs it, and forwards download, pause,
 * resume and cancel to that client. DownloadClient.newCall creates it and sets both fields before
 * returning it.
 */
package com.mivaro.oneplayer.download;

import android.content.Context;

import com.zalnera.sdk.base.utils.LogUtils;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;

import java.io.File;

/**
 * 控制接口 开始，暂停，恢复
 *
 */
public class Call {
    private DownloadRequest request;
    private DownloadClient client;

    Call() {

    }

    void setRequest(DownloadRequest request) {
        this.request = request;
    }

    void setClient(DownloadClient client) {
        this.client = client;
    }

    public int getStatus() {
        return client.getStatus();
    }

    /*
    * 开始下载
    * */
    public void download(Context context,Callback callback) {
        LogUtils.error("Download Call download");
        // Statuses 1 to 4 (requesting URL, URL received, opened, paused) count as active, so a
        // paused download must be resumed, not started again.
        if (getStatus()>0&&getStatus()<5){
            callback.onError("Download Call  now is downloading");
            return;
        }

        /*删除同名文件*/
        File file = new File(request.getFilePath());
        // An existing file at the target path is removed first; a failed delete is only logged and
        // the download still starts.
        if (file.exists()){
            if (file.delete())
                LogUtils.error("Download Call deleted same name file success");
            else
                LogUtils.error("Download call deleted same name file fail");
        }

        PlayInfo playInfo = DownloadRequest.toPlayInfo(request.getRequest());
        client.startDownload(context,playInfo,request.getUserModel(),request.getFilePath(),callback);
    }

    public void cancel(){
        LogUtils.error("Download Call cancel");
        client.cancel();
    }

    public void pause(){
        LogUtils.error("Download Call pause");
        client.pause();
    }
    /**
     * Starts over from the client's cached parameters, which the client accepts only in status 4
     * or 7.
     */
    public void resume(Context context){
        LogUtils.error("Download Call resume");
        client.resume(context);
    }
}
