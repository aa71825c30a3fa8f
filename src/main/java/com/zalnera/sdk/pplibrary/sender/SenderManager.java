/*
 * Declares the library's annotated request interface and hands out one shared dynamic proxy of it,
 * with a new HttpSenderProxy as its invocation handler. Each interface method takes its callback
 * as the first argument, and annotations describe the request. HttpSenderCommand gives the host,
 * path, method, body type and answer class, while HttpProtcolParam and PostParam mark which
 * arguments belong in the URL and which in the body. Callers fetch the proxy from
 * getTvSportsSender and call its methods, and the handler turns each call into a request from
 * those annotations.
 */
package com.zalnera.sdk.pplibrary.sender;

import com.zalnera.sdk.pplibrary.bean.Channel;
import com.zalnera.sdk.pplibrary.bean.RefreshTokenBean;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.sender.anno.HttpProtcolParam;
import com.zalnera.sdk.pplibrary.sender.anno.HttpSenderCommand;
import com.zalnera.sdk.pplibrary.sender.anno.PostParam;

import java.lang.reflect.Proxy;

/**
 * The library's sender interfaces, each sent through HttpSenderProxy.
 */
public class SenderManager {

    /**
     * Account, channel and ad requests. Each answer reaches the callback argument.
     */
    public interface TvSportsSender {
        /**
         * contentType is left at its empty default, so this POST carries a form body with username
         * and password as fields, and the whole answer is parsed as UserInfo.
         */
        @HttpSenderCommand(url = "https://login-api.example/account/", url_br = "login", method = "POST",
                responseBean = UserInfo.class)
        void login(HttpSenderCallback<UserInfo> callback, @PostParam(fieldName = "username") String username,
                   @PostParam(fieldName = "password") String password);

        /**
         * No method is given, so the annotation's default GET applies, the token goes into the
         * URL, and only the answer's data field is parsed into RefreshTokenBean.
         */
        @HttpSenderCommand(url = "https://login-api.example/account/", url_br = "refreshToken",
                responseBean = RefreshTokenBean.class, parseDataField = true)
        void refreshToken(HttpSenderCallback<RefreshTokenBean> callback,
                          @HttpProtcolParam(fieldName = "refreshToken") String refreshToken);

        /**
         * This is the one request here whose contentType is "json", so the channel field is sent
         * in a JSON body, and the answer's data field becomes a Channel.
         */
        @HttpSenderCommand(url = "http://tv-api.example/", url_br = "channel/status", method = "POST",
                contentType = "json", responseBean = Channel.class, parseDataField = true)
        void getChannelStatus(HttpSenderCallback<Channel> callback, @PostParam(fieldName = "channel") String channel);

        /**
         * The ad position's id for the ad SDK, as XML.
         */
        @HttpSenderCommand(url = "http://ads-api.example/", url_br = "ads/posid", responseBean = String.class)
        void requestPosId(HttpSenderCallback<String> callback,
                          @HttpProtcolParam(fieldName = "pos") String pos,
                          @HttpProtcolParam(fieldName = "vip") String vip,
                          @HttpProtcolParam(fieldName = "platform") String platform,
                          @HttpProtcolParam(fieldName = "manufacturer") String manufacturer,
                          @HttpProtcolParam(fieldName = "model") String model,
                          @HttpProtcolParam(fieldName = "appVersion") String appVersion,
                          @HttpProtcolParam(fieldName = "channel") String channel,
                          @HttpProtcolParam(fieldName = "brand") String brand,
                          @HttpProtcolParam(fieldName = "lang") String lang,
                          @HttpProtcolParam(fieldName = "androidId") String androidId,
                          @HttpProtcolParam(fieldName = "deviceModel") String deviceModel,
                          @HttpProtcolParam(fieldName = "osRelease") String osRelease,
                          @HttpProtcolParam(fieldName = "deviceId") String deviceId,
                          @HttpProtcolParam(fieldName = "uuid") String uuid,
                          @HttpProtcolParam(fieldName = "os") String os,
                          @HttpProtcolParam(fieldName = "osVersion") String osVersion,
                          @HttpProtcolParam(fieldName = "cxType") String cxType,
                          @HttpProtcolParam(fieldName = "netType") String netType,
                          @HttpProtcolParam(fieldName = "mac") String mac,
                          @HttpProtcolParam(fieldName = "count") String count,
                          @HttpProtcolParam(fieldName = "adType") String adType,
                          @HttpProtcolParam(fieldName = "scale") String scale);
    }

    /**
     * Built lazily on the first getTvSportsSender call, then shared by every later caller.
     */
    private static TvSportsSender sTvSportsSender;

    /**
     * synchronized so that two threads calling at once cannot both see null and build two proxies;
     * every call after the first returns the same instance.
     */
    public static synchronized TvSportsSender getTvSportsSender() {
        if (sTvSportsSender == null) {
            // The proxy implements only TvSportsSender, and every call on it goes to the handler's
            // invoke, including equals, hashCode and toString.
            sTvSportsSender = (TvSportsSender) Proxy.newProxyInstance(TvSportsSender.class.getClassLoader(),
                    new Class[]{TvSportsSender.class}, new HttpSenderProxy());
        }
        return sTvSportsSender;
    }
}
