package com.mivaro.oneplayer.download;

import com.zalnera.sdk.MediaSDK;

/**
 * What one download reports: progress about once a second, the result when the file is
 * complete, or an error.
 */
public interface Callback {
    void onDownloadInfo(MediaSDK.Download_Statistic statistic);

    void onResult(MediaSDK.Download_Result result);

    void onError(String error);
}
