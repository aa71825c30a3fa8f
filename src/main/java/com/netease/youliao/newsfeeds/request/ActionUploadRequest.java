/*
 * Uploads a batch of event records as a signed JSON POST body through the SDK's upload HTTP
 * client, encoded with the BASIC charset. The response is parsed as NNFEventReturn, and eventCount
 * is kept on the request as a public field.
 */
package com.netease.youliao.newsfeeds.request;

import com.netease.youliao.newsfeeds.core.SdkCore;
import com.netease.youliao.newsfeeds.http.request.HttpCharset;
import com.netease.youliao.newsfeeds.model.NNFEventRecord;
import com.netease.youliao.newsfeeds.model.NNFEventReturn;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;

public class ActionUploadRequest extends BaseRequest2 {

    public int eventCount;

    public ActionUploadRequest(int eventCount, String appkey, NNFEventRecord[] events)
    {
        super(SdkCore.getInstance().getUploadHttpClient());

        this.eventCount = eventCount;

        bodyParams.put("appkey",appkey);

        // Signing happens before actions is added, so the signature covers only appkey and
        // timestamp, not the event JSON.
        addSignature(bodyParams);

        bodyParams.put("actions",NNFJsonUtils.toJson(events));
    }

    @Override
    public Class getResponseClass() {
        return NNFEventReturn.class;
    }

    @Override
    protected HttpCharset getCharset() {
        return HttpCharset.BASIC;
    }
    @Override
    public String getPath() {
        return "api/v1/dataupload/action";
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
