package com.netease.youliao.newsfeeds.request;

import com.netease.youliao.newsfeeds.core.SdkCore;

/**
 * A signed GET of the SDK's own calls (city list, channel news) with the configured app key.
 */
public class GetRequest extends BaseRequest2 {

    private final String path;
    private final Class responseClass;

    /**
     * @param keyValues extra params, key then value
     */
    public GetRequest(String path, Class responseClass, String... keyValues) {
        this.path = path;
        this.responseClass = responseClass;
        params.put("appkey", SdkCore.getInstance().getAppKey());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        addSignature(params);
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public Class getResponseClass() {
        return responseClass;
    }
}
