/*
 * Base for the SDK's signed HTTP requests: subclasses fill params (query) or bodyParams (JSON
 * body), call addSignature once all signed values are in, then send through sendWithListener or
 * sendWithCallback. addSignature stamps the current time and stores an MD5 of the SDK secret
 * followed by the sorted key/value pairs. For GET requests both sending paths rewrite every param
 * to a string, turning scientific-notation numbers into plain decimals. Signing formats GET values
 * the same way, so the signature matches what is sent. getBody serializes bodyParams to JSON in
 * the subclass's charset.
 */
package com.netease.youliao.newsfeeds.request;

import android.text.TextUtils;

import com.netease.youliao.newsfeeds.core.SdkCore;
import com.netease.youliao.newsfeeds.http.core.HttpClient;
import com.netease.youliao.newsfeeds.http.request.HttpCharset;
import com.netease.youliao.newsfeeds.http.request.HttpRequest;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;
import com.netease.youliao.newsfeeds.remote.response.ListenerResponseCallback;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.utils.CryptoUtils;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class BaseRequest2 extends HttpRequest {


    private static final String TAG = "BaseRequest";

    /**
     * Uses the SDK's shared HTTP client; subclasses that need another client, such as the upload
     * client, use the other constructor.
     */
    public BaseRequest2() {
        super(SdkCore.getInstance().getHttpClient());
    }

    public BaseRequest2(HttpClient client) {
        super(client);
    }

    public void addSignature(HashMap<String,Object> params)
    {
        // The timestamp goes in before signing so it is part of the signed string.
        params.put("timestamp", System.currentTimeMillis());
        params.put("signature", sign(params));
    }

    @Override
    protected byte[] getBody() {
        // No body params means no body, as for GET requests that only use params; a serialization
        // or encoding failure also yields null.
        if (bodyParams == null || bodyParams.size() <= 0) {
            return null;
        }
        HttpCharset httpCharset = getCharset();
        byte[] bodyByte;
        try {
            bodyByte = NNFJsonUtils.toJson(bodyParams).getBytes(httpCharset.getCharsetName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bodyByte;
    }
    /**
     * 格式化参数值: 科学计数法的数字写成普通小数, 其余原样
     */
    public String formatValue(final String str)
    {
        if (str == null) return "";

        // Only plain scientific forms with an optional minus sign match, e.g. "1.0E7" becomes
        // "10000000". An exponent written with "+" is left unchanged, and the pattern keeps at
        // most 11 fraction digits.
        if (str.matches("-?[0-9]+(\\.[0-9]+)?[eE]-?[0-9]+"))
        {
            try
            {
                double d = Double.parseDouble(str);
                DecimalFormat format = new DecimalFormat("###################.###########", DecimalFormatSymbols.getInstance(Locale.US));
                return format.format(d);

            }
            catch (Exception e)
            {
                return str;
            }
        }
        else
            return str;
    }

    public <T> void sendWithListener(NNFHttpRequestListener<T> listener) {

        if (getMethod().equals("GET")) {

            Set<String> keys = params.keySet();
            // Putting to existing keys does not change the map's structure, so the loop can
            // overwrite values while iterating. Null values become empty strings.
            for (String key : keys) {
                Object valueObj = params.get(key);
                if(valueObj == null) {
                    valueObj = "";
                }
                String value = valueObj.toString();
                this.params.put(key, formatValue(value));
            }
        }

        send(new ListenerResponseCallback(listener));
    }

    public <T> void sendWithCallback(ListenerResponseCallback callback) {

        if (getMethod().equals("GET")) {

            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object valueObj = params.get(key);
                if(valueObj == null) {
                    valueObj = "";
                }
                String value = valueObj.toString();
                this.params.put(key, formatValue(value));
            }
        }

        send(callback);
    }

    // MD5 over the secret followed by the sorted key/value pairs
    public String sign(HashMap<String,Object> params )
    {
        try {
            // The TreeMap orders keys by string order, so the same params always give the same
            // string; e.g. appkey, infoid and timestamp are appended in that order, with no
            // separators.
            TreeMap treeMap = new TreeMap(params);

            String plainUrl =SdkCore.getInstance().getSecret()+ buildSignString(treeMap);
            byte[] data = plainUrl.getBytes();

            byte[] hash = MessageDigest.getInstance("MD5").digest(data);

            String cipherText = CryptoUtils.toHexString(hash).toLowerCase();

            NNFLogUtil.d(TAG,"Signature密文->"+cipherText);

            return cipherText;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    private String buildSignString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            // Entries with an empty key, or with a null or empty value, are left out of the signed
            // string but stay in the map.
            if (TextUtils.isEmpty(key) || entry.getValue() == null || TextUtils.isEmpty(entry.getValue().toString())) {
                continue;
            }
            // GET values are signed as sendWithListener/sendWithCallback will send them
            sb.append(key).append("GET".equals(getMethod()) ? formatValue(entry.getValue().toString()) : entry.getValue());
        }
        return sb.toString();
    }
}
