/*
 * Turns key-value log parameters into either a GET URL or a POST body. The parameters are joined
 * into one string, UTF-8 encoded, optionally gzipped, shifted byte by byte with the log source's
 * key and written as URL-safe Base64. The URL form appends that text to the base URL, while the
 * POST form puts it in a data field beside the source name.
 */
package com.zalnera.dac.logclient;

import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

class Base64LogUrlGenerator extends LogUrlGenerator {
    private Charset _charsetUtf8;

    public Base64LogUrlGenerator(DataLogSource logSource) {
        super(logSource);
        
        try {
            _charsetUtf8 = Charset.forName("UTF-8");
        }catch(IllegalArgumentException e){
        }
    }

    protected String encodeUrlParams(String pureKvParams, boolean supportGzip) {
        byte[] data;
        try {
            data = pureKvParams.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset only if UTF-8 is reported as unsupported.
            data = pureKvParams.getBytes();
        }
        if (supportGzip) {
            try {
                // If compression throws IOException, the uncompressed bytes are used.
                data = gzip(data);
            } catch (IOException e) {
            }
        }
        byte keys[] = getLogSource().getKeyBytes();
        int key_len = keys.length;

        // Adds the key bytes cyclically with byte wraparound, e.g. a data byte of 120 plus a key
        // byte of 10 gives -126; the key must have at least one byte when data is non-empty,
        // because i % key_len divides by its length.
        for (int i = 0; i < data.length; i++)
            data[i] += keys[i % key_len];

        return Base64.encodeBase64URLSafeString(data);
    }

    @Override
    public String getLogUrl(Map.Entry<String, String>[] kvParams, Map.Entry<String, String>[] extraParams,
                            Object... args) {
        StringBuilder sbRawParams = new StringBuilder();

        if (kvParams != null) {
            appendUrlParam(sbRawParams, kvParams);
        }
        if (extraParams != null) {
            appendUrlParam(sbRawParams, extraParams);
        }
        // Drops one trailing '&' left by the parameter appending, so "a=1&b=2&" becomes "a=1&b=2"
        // before encoding.
        if (sbRawParams.length() > 0 && sbRawParams.charAt(sbRawParams.length() - 1) == '&') {
            sbRawParams.deleteCharAt(sbRawParams.length() - 1);
        }

        String baseUrl = this.getLogSource().getBaseUrl();
        if (args != null && args.length > 0) {
            // With args, the base URL is a format string whose placeholders are filled first; URL
            // payloads are never gzipped.
            return String.format(baseUrl, args) + encodeUrlParams(sbRawParams.toString(), false);
        }
        return baseUrl + encodeUrlParams(sbRawParams.toString(), false);
    }

    @Override
    public PostResult getPostResult(Map.Entry<String, String>[] kvParams, Map.Entry<String, String>[] extraParams,
                                    boolean supportGzip, Object... args) {
        StringBuilder sbRawParams = new StringBuilder();

        if (kvParams != null) {
            appendUrlParam(sbRawParams, kvParams);
        }

        if (extraParams != null) {
            appendUrlParam(sbRawParams, extraParams);
        }
        if (sbRawParams.length() > 0 && sbRawParams.charAt(sbRawParams.length() - 1) == '&') {
            sbRawParams.deleteCharAt(sbRawParams.length() - 1);
        }

        String baseUrl = this.getLogSource().getBaseUrl();

        StringBuilder sbPostParams = new StringBuilder();

        sbPostParams.append("key=" + getLogSource().name());

        if (supportGzip) {
            sbPostParams.append("&c=gzip");
            sbPostParams.append("&data=" + encodeUrlParams(sbRawParams.toString(), true));
        } else {
            sbPostParams.append("&data=" + encodeUrlParams(sbRawParams.toString(), false));
        }

        //处理基地址Url最后一位是'?'符号
        if (baseUrl.length() > 0 && baseUrl.charAt(baseUrl.length() - 1) == '?') {
            // The trailing '?' is removed because the parameters travel in the POST body, e.g.
            // "base/log?" becomes "base/log".
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        if (args != null && args.length > 0) {
            return new PostResult(String.format(baseUrl, args), sbPostParams.toString());
        }
        return new PostResult(baseUrl, sbPostParams.toString());
    }
}
