/*
 * Builds a signed GET request to the accuse endpoint from an app key, item id, producer, report
 * type and free-text reason. The reason is sent as otherReason only when it is non-null and the
 * report type is "9".
 */
package com.netease.youliao.newsfeeds.request;

import com.netease.youliao.newsfeeds.utils.AppUtils;

public class AccuseRequest extends BaseRequest2 {

    public AccuseRequest(String appkey,String infoid,String producer,String reportType, String reason) {
        super();

        params.put("appkey", appkey);
        params.put("infoid", infoid);
        params.put("producer", producer);
        params.put("reportType", reportType);
        params.put("version", AppUtils.getVersion());

        if(reason!= null){
            if("9".equals(reportType)){
                params.put("otherReason", reason);
            }
        }

        // Signing must come after every put, since only params present at this point are covered
        // by the signature.
        addSignature(params);
    }

    @Override
    public String getPath() {
        return "api/v1/info/accuse";
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public <T> Class<T> getResponseClass() {
        return null;
    }
}
