/*
 * Turns calls on an annotated interface into asynchronous HTTP requests. As the InvocationHandler
 * of a dynamic proxy, invoke reads the HttpSenderCommand on the called method and rewrites hosts
 * when SettingConfig.internal is set. It fills the URL from HttpProtcolParam arguments and, for
 * non-GET calls, collects PostParam arguments into a form or JSON body. sendService1 enqueues the
 * request on the shared OkHttpClient from OkHttpFactory, parses the reply with Gson into the
 * command's responseBean and posts onSuccess or onFail to the main looper. The single
 * HttpSenderCallback among the arguments gets the result; without one the request still runs and
 * its result is dropped.
 */
package com.zalnera.sdk.pplibrary.sender;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalnera.sdk.pplibrary.bean.Channel;
import com.zalnera.sdk.pplibrary.bean.WayPpiObj;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.zalnera.sdk.pplibrary.sender.anno.HttpProtcolParam;
import com.zalnera.sdk.pplibrary.sender.anno.HttpSenderCommand;
import com.zalnera.sdk.pplibrary.sender.anno.PostParam;
import com.zalnera.sdk.pplibrary.utils.SignInfo;
import com.zalnera.sdk.pplibrary.utils.TLog;
import com.zalnera.sdk.pplibrary.utils.TimeTools;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, only static constants, so one instance can back any number of proxies
 * and concurrent calls; each call builds its own request and callbacks.
 */
public class HttpSenderProxy implements InvocationHandler {
    private static final String HEADER_OTT_DOWN = "ott.download";
    private static final String HEADER_OTT_LIVE = "ott.live";

    /**
     * Matches a body containing "message":"success" with at most one whitespace character after
     * the colon; logErrorResponse stays quiet for bodies that match.
     */
    private static final Pattern sDonnotLogKeyPattern=Pattern.compile("\"message\":\\s?\"success\"");
    /**
     * URL fragments whose responses logErrorResponse may write to the error log; a URL counts only
     * if it contains one of these after its first character.
     */
    private static final String sLogKeys[] = {
        "appUpdate"
    };

    /**
     * Content type for bodies built when the command's contentType is "json"; both
     * createOkhttpPostRequest overloads use it.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Always returns null. Every proxied method must carry HttpSenderCommand, or cmd is null.
     */
    @Override
    public Object invoke(final Object proxy, Method method, Object[] args) throws Throwable {
        // Reflection passes null for a method with no parameters; an empty array lets the URL
        // builders and getCallback loop without null checks.
        if (args == null) {
            args = new Object[0];
        }
        HttpSenderCommand cmd = method.getAnnotation(HttpSenderCommand.class);
        String url = cmd.url();
        String url_br = cmd.url_br();

        String requestMethod = cmd.method();
        String contentType = cmd.contentType();
        Class responseClz = cmd.responseBean();
        // Simple class name of the response bean, used below to decide whether the request goes
        // out signed.
        final String key = responseClz.getSimpleName();

        boolean isList = cmd.isList();
        boolean addExtraParam = cmd.addExtraParam();
        boolean parseDataField = cmd.parseDataField();
        // With SettingConfig.internal set, each listed production host prefix is swapped for its
        // pre-release or dev counterpart; String.replace replaces every occurrence, and a URL
        // matching no prefix passes through unchanged.
        url = SettingConfig.internal ?   url.replace("https://content-api.example/" , "http://content-api-pre.example/" )
                                        .replace("https://login-api.example/account/" , "https://member-api.example/")
                                        .replace("https://login-api.example/", "https://login-api.example/")
                                        .replace("http://tv-api.example/" , "http://tv-api-pre.example/")
                                        .replace("https://goods-api.example/" , "http://goods-api-pre.example/")
                                        .replace("https://order-api.example/" , "http://order-api-pre.example/")
                                        .replace("http://ads-api.example/" , "http://ads-api-dev.example:8088/"): url;
        // Host resolution runs on the URL as rewritten above.
        url = SettingConfig.resolveHost(url);

        String mURL = "";
        HashMap<String, String> paramsMap = null;
        // GET puts every annotated argument into the URL and leaves paramsMap null, which the POST
        // builders treat as no body fields; any other method also gathers PostParam arguments into
        // paramsMap for the body.
        if ("GET".equals(requestMethod)) {
            mURL = generateUrlNoEntry(url, url_br, method, args, addExtraParam);
        } else {
            paramsMap = new HashMap<String, String>();
            mURL = generateUrlHasEntry(url, url_br, method, args, paramsMap, addExtraParam);
        }

        String methodName = method.getName();
        TLog.d("getChannelyes", methodName + "=method.getName() = " + key);

        // A Channel response bean takes the signed POST path whatever the command's method is;
        // every other bean, WayPpiObj included, goes unsigned by GET or POST according to
        // requestMethod.
        if(key.equals(Channel.class.getSimpleName())) {
            TLog.d("getChannelyes", "url = " + mURL);
            sendService1(responseClz, requestMethod, contentType, mURL, paramsMap, getCallback(args), isList, parseDataField, "", method.getName(), true);
        } else if(key.equals(WayPpiObj.class.getSimpleName())) {
            sendService1(responseClz, requestMethod, contentType, mURL, paramsMap, getCallback(args), isList, parseDataField, "", method.getName(),false);
        } else if(!PpSdkConfig.getProhibit()) {
            TLog.d("getChannelno", "url = " + mURL);
            sendService1(responseClz, requestMethod, contentType, mURL, paramsMap, getCallback(args), isList, parseDataField, "", method.getName(), false);
        } else {
            sendService1(responseClz, requestMethod, contentType, mURL, paramsMap, getCallback(args), isList, parseDataField, "", method.getName(), false);
        }

        TLog.d("HttpSender", "url = " + mURL);
        return null;
    }

    /**
     * Builds the full URL as url followed by urlPattern, filled from arguments whose first
     * annotation is HttpProtcolParam. A {fieldName} placeholder is replaced with the value;
     * otherwise a non-empty value is appended as &fieldName=value. Example: pattern "items?id=1"
     * with page=3 gives url+"items?id=1&page=3"; pattern "items/{id}" with id 7 becomes
     * "items/{id}?" then "items/7?" and, trimmed, url+"items/7".
     */
    private String generateUrlNoEntry(String url, String urlPattern, Method method, Object[] values, boolean addExtraParam) {
        Annotation[][] annotationParams = method.getParameterAnnotations();
        StringBuffer resultUrl = new StringBuffer(urlPattern);
        boolean containsParamInfo = containsParamInfo(urlPattern);
        //not end with "?", add it if there is no param info in url
        if (!urlPattern.endsWith("?") && !containsParamInfo) {
            resultUrl.append("?");
        }

        for (int i = 0; i < values.length; i++) {
            // Parameter annotations are indexed by argument position, so values must hold one
            // entry per declared parameter, as proxy calls do.
            Annotation[] annotations = annotationParams[i];
            if (annotations.length > 0) {
                //含有注解，做保护
                String result = null;
                if (values[i] == null) {
                    result = null;
                } else {
                    result = String.valueOf(values[i]);
                }
                // Only strings with a character in U+4E00 to U+9FA5 are encoded, using the
                // platform default charset of the one-argument URLEncoder.encode; spaces, & or =
                // in other values go into the URL unescaped.
                if (!TextUtils.isEmpty(result) && isContainChinese(result)) {
                    result = URLEncoder.encode(result);
                }
                // Only each parameter's first annotation is checked, so HttpProtcolParam must come
                // first; PostParam arguments are skipped here and picked up by
                // generateUrlHasEntry.
                Annotation annotation = annotations[0];
                if (annotation instanceof HttpProtcolParam) {
                    HttpProtcolParam param = (HttpProtcolParam) annotation;
                    String fieldName = param.fieldName();
                    // An empty fieldName appends the value itself after "&", with no key.
                    if(TextUtils.isEmpty(fieldName)) {
                        resultUrl.append("&");
                        resultUrl.append(result);
                    }else
                    if (Pattern.compile("\\{" + fieldName + "\\}").matcher(resultUrl).find()) {
                        if (result == null) {
                            result = "";
                        }
                        resultUrl = new StringBuffer(resultUrl.toString().replace("{" + fieldName + "}", result));

                    } else if (result != null && result.length() > 0) {
                        resultUrl.append("&");
                        resultUrl.append(fieldName);
                        resultUrl.append("=");
                        resultUrl.append(result);
                    }
                }
            }
        }

        // The base url and the pattern are joined with no separator, so one of them must supply
        // any slash between them.
        String result = url+resultUrl;

        // Drops the "&" that the first appended pair leaves right after the "?", e.g.
        // "list?&page=2" becomes "list?page=2".
        result = result.replace("?&", "?");

        // A "?" with no pairs after it is trimmed, so a call with no query values yields the bare
        // path.
        if (result.endsWith("?")) {
            result = result.substring(0, result.length() - 1);
        }
        TLog.d("generateUrlNoEntry resultUrl = " + result);

        return result;
    }

    /**
     * Builds the URL exactly as for GET, then copies each non-null argument whose first annotation
     * is PostParam into paramsMap under its fieldName via toString; paramsMap is filled in place
     * and becomes the form or JSON body. A later argument with the same fieldName overwrites an
     * earlier one.
     */
    private String generateUrlHasEntry(String url, String urlPattern, Method method, Object[] values, HashMap<String, String> paramsMap, boolean addExtraParam) throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        Annotation[][] annotationParams = method.getParameterAnnotations();
        String resultUrl = generateUrlNoEntry(url, urlPattern, method, values, addExtraParam);

        for (int i = 0; i < values.length; i++) {
            Annotation[] annotations = annotationParams[i];
            if (annotations.length > 0) {
                Annotation annotation = annotations[0];
                if (annotation instanceof PostParam) {
                    PostParam param = (PostParam) annotation;
                    String fieldName = param.fieldName();
                    if (values[i] != null)
                        paramsMap.put(fieldName, values[i].toString());
                }
            }
        }
        TLog.d("generateUrlHasEntry resultUrl = " + resultUrl);
        return resultUrl;
    }

    /**
     * Returns null when no argument is an HttpSenderCallback and throws IllegalStateException when
     * two are, so an interface method may pass at most one callback per call.
     */
    public static HttpSenderCallback getCallback(Object[] values) {
        HttpSenderCallback callback = null;
        for (Object value : values) {
            if (value instanceof HttpSenderCallback) {
                if (callback != null) {
                    throw new IllegalStateException("Only one DataEvent argument is allowed in Sender interface");
                }
                callback = (HttpSenderCallback) value;
            }
        }
        return callback;
    }

    /**
     * Log了解错误回复的api请求
     */
    private void logErrorResponse(String url, String body) {
        // Any exception while matching or formatting is caught and printed, so logging never
        // breaks response handling.
        try {
            boolean found = false;
            for(String key : sLogKeys) {
                // Logs only for URLs containing a key from sLogKeys after position 0, and only
                // when the body does not contain the success message.
                if(body != null && url.indexOf(key) > 0
                        && !sDonnotLogKeyPattern.matcher(body).find()) {
                    found = true;
                    break;
                }
            }
            if(!found)
                return;
            TLog.e(String.format(Locale.US, "request url:%s, request response:\n%s", url, body));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt on every request. Each character of the device model and OS release passes through
     * Pinyin.toPinyin before it goes into the header value.
     */
    private static String getUserAgent() {
        String model = Build.MODEL;
        StringBuffer enModel = new StringBuffer();
        for (int i = 0; i < model.length(); i++) {
            enModel.append(Pinyin.toPinyin(model.charAt(i)));
        }
        String osVersion = Build.VERSION.RELEASE;
        StringBuffer osVer = new StringBuffer();
        for (int i = 0; i < osVersion.length(); i++) {
            osVer.append(Pinyin.toPinyin(osVersion.charAt(i)));
        }

        // Fields are comma-separated name:value pairs in a fixed order; only osVersion and
        // terminal vary with the device.
        String userAgent = "appId:APP_ID_PLACEHOLDER, appVersion:1.0.0, osVersion:" + osVer + ", terminal:" + enModel;

        TLog.d("user agent =" + userAgent);

        return userAgent;
    }

    /**
     * Builds the request, enqueues it on OkHttp's dispatcher and returns at once; every result
     * reaches callBack later on the main thread. isSigned chooses the signed POST builder whatever
     * requestMethod says; otherwise GET or the plain POST builder is used. The parameters are
     * final because the anonymous callbacks below capture them.
     */
    private void sendService1(Class responseClz, String requestMethod, String contentType, final String url, final Map<String, String> paramsMap, final HttpSenderCallback callBack,
                              final boolean isList, final boolean parseDataField, String ch, final String methodName, boolean isSigned) {
        String paramString = "";
        if (paramsMap != null) {
            paramString = paramsMap.toString();
        }
        // Every request shares the one client from OkHttpFactory, so its timeouts, response cache
        // and, in internal builds, header logging apply here.
        OkHttpClient okHttpClient = OkHttpFactory.getInstance().getClient();

        Request request;
        if (isSigned) {
            request = createOkhttpPostRequest(okHttpClient, url, paramsMap, contentType, isSigned);

        } else {
            if ("GET".equals(requestMethod)) {
                // With ch empty, as every call from invoke passes it, no ssgw-channel header is
                // added.
                request = createOkHttpGetRequest(okHttpClient, url, ch);
            } else {
                request = createOkhttpPostRequest(okHttpClient, url, paramsMap, contentType);
            }
        }

        Call call = okHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, which is why each result is
        // posted to the main looper before it reaches callBack.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures such as timeouts or refused connections become an
                // ErrorResponseModel holding only the exception text; code is left unset.
                if (callBack != null) {

                    final ErrorResponseModel errorResponseModel = new ErrorResponseModel();
                    errorResponseModel.message = e.toString();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(errorResponseModel);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only 2xx responses are read and parsed; any other status skips the body and
                // reports its code and message.
                if (response.isSuccessful()) {
                    Date date;
                    String result;
                    try {
                        // string() reads the whole body and closes it; a read failure goes to
                        // onFail and nothing is parsed.
                        result = response.body().string();
                    } catch (Exception e) {
                        if (callBack != null) {
                            final ErrorResponseModel errorResponseModel = new ErrorResponseModel();
                            errorResponseModel.message = e.toString();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onFail(errorResponseModel);
                                }
                            });
                        }
                        return;
                    }
                    // The server's Date header becomes the serverTime handed to onSuccess; when it
                    // is missing or unparseable, the device clock is used.
                    if (response.headers().getDate("Date") != null) {
                        date = response.headers().getDate("Date");
                    } else {
                        date = new Date();
                    }
                    final String finalResult = result;
                    final Date serverTime = date;
                    // Two-slot array handed to onSuccess; in the String branch a follow-up task
                    // reads slot 1 after onSuccess returns and reports an Exception found there
                    // through onFail.
                    final Object[] values = new Object[2];

                    TLog.i("[HttpSenderProxy.java:onResponse()]\n"
                            + " cacheControl: " + response.cacheControl() + "\n"
                            + " cacheResponse: " + response.cacheResponse() + "\n"
                            + " networkResponse: " + response.networkResponse());

                    TLog.i("resultUrl url result: " + finalResult);
                    // Runs whether or not a callback was given; logErrorResponse decides from the
                    // URL and body alone whether to log.
                    logErrorResponse(url, finalResult);
                    if (callBack != null) {
                        // A String response bean skips Gson: the raw body goes to onSuccess on the
                        // main thread, and only then is the pool task queued, so it sees whatever
                        // onSuccess put into values.
                        if (responseClz == String.class) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(finalResult, serverTime, values);

                            ThreadPoolManager.execute(new Runnable() {

                                @Override
                                public void run() {
                                    // If onSuccess stored an Exception in values[1], its message
                                    // is sent back to the main thread as onFail.
                                    if (values[1] instanceof Exception) {
                                        final Exception e = (Exception) values[1];
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                final ErrorResponseModel errorResponseModel = new ErrorResponseModel();
                                                errorResponseModel.message = e.getMessage();
                                                callBack.onFail(errorResponseModel);
                                            }
                                        });
                                    } else if (!(values[0] instanceof Object)) {
                                        TextUtils.isEmpty(finalResult);
                                    }
                                }
                            });
                                }
                            });
                        } else {
                            // Parsing runs on ThreadPoolManager, off both the OkHttp worker and
                            // the main thread; the parsed value or the error is then posted to the
                            // main looper.
                            ThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    TextUtils.isEmpty(finalResult);
                                    Gson gson = new Gson();
                                    final Object parsed;
                                    try {
                                        // With isList the body must be a top-level JSON array, and
                                        // each element is parsed into responseClz, e.g.
                                        // "[{...},{...}]" gives an ArrayList of two beans; a
                                        // non-array body throws and ends in onFail.
                                        if (isList) {
                                            JsonParser jsonParser = new JsonParser();
                                            JsonArray arrays = jsonParser.parse(finalResult).getAsJsonArray();
                                            ArrayList<Object> list = new ArrayList<Object>();
                                            parsed = list;
                                            for (JsonElement element : arrays) {
                                                list.add(gson.fromJson(element, responseClz));
                                            }
                                        } else {
                                            String resultStr = finalResult;

                                            // With parseDataField only the "data" member of the
                                            // top-level object is parsed; an object or array there
                                            // comes back as its JSON text, while a missing member
                                            // or a body that is not an object yields "", for which
                                            // Gson returns null, so onSuccess receives null.
                                            if (parseDataField) {
                                                try {
                                                    resultStr = new JSONObject(finalResult).optString("data");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    resultStr = "";
                                                }
                                            }
                                            parsed = gson.fromJson(resultStr, responseClz);
                                        }
                                    } catch (final Exception e) {
                                        TLog.i("JsonParseException: " + e.getMessage());
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {

                                                final ErrorResponseModel errorResponseModel = new ErrorResponseModel();
                                                errorResponseModel.message = e.getMessage();
                                                callBack.onFail(errorResponseModel);
                                            }
                                        });
                                        return;
                                    }

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // parsed is a responseClz instance, an ArrayList of
                                            // them, or null when Gson had nothing to parse.
                                            callBack.onSuccess(parsed, serverTime, values);
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    // The unread body is closed, so its connection goes back to the pool.
                    response.close();
                    // A non-2xx reply becomes an ErrorResponseModel carrying the HTTP status code
                    // and reason phrase, e.g. code 404 with message "Not Found".
                    if (callBack != null) {
                        final ErrorResponseModel responseModel = new ErrorResponseModel();

                        responseModel.message = response.message();
                        responseModel.code = response.code();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFail(responseModel);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 是否含有参数信息
     */
    private boolean containsParamInfo(String url) {
        // true for <url>?key=value, false for <url>?key
        String regex = "\\?\\w*=\\w*";
        // find() searches the whole string, so "list?a=b" matches, and so does "?=", since both
        // \w* parts may be empty; "list?a-b=c" does not, because "-" is not a word character.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    /**
     * True when any character lies in U+4E00 to U+9FA5; Chinese punctuation and other ideograph
     * ranges are not matched, so strings with only those are not URL-encoded. str must be
     * non-null; generateUrlNoEntry checks emptiness first.
     */
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * removeHeader before addHeader leaves a single User-Agent, built fresh for each request;
     * ssgw-channel is added only for a non-empty ch.
     */
    private static Request createOkHttpGetRequest(OkHttpClient client, String url, String ch) {
        if (TextUtils.isEmpty(ch)) {
            return new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).get().build();
        } else {
            return new Request.Builder().url(url).addHeader("ssgw-channel", ch).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).get().build();
        }
    }

    /**
     * Serialises map as a JSON object of string values when contentType is "json", or as a
     * URL-encoded form for any other value; a null map gives "{}" or an empty form. For map
     * {page=2}, the JSON body is {"page":"2"}.
     */
    private static Request createOkhttpPostRequest(OkHttpClient client, String url, final Map<String, String> map, String contentType) {
        if (TextUtils.equals(contentType, "json")) {
            JSONObject jsonObject = new JSONObject();
            if (map != null) {
                for (String key : map.keySet()) {
                    try {
                        jsonObject.put(key, map.get(key));
                    } catch (JSONException e) {
                    }
                }
            }

            String json = jsonObject.toString();
            RequestBody body = RequestBody.create(JSON, json);
            return new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).post(body).build();
        } else {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            if (map != null) {
                for (String key : map.keySet()) {
                    // Values here are never null when the map comes from generateUrlHasEntry,
                    // which skips null arguments.
                    bodyBuilder.add(key, map.get(key));
                }
            }
            FormBody body = bodyBuilder.build();
            return new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).post(body).build();
        }
    }

    /**
     * Same body rules as the unsigned overload, plus fixed appMethod and appKey headers and a
     * request time with a signature computed from it by SignInfo.getMD5.
     */
    private static Request createOkhttpPostRequest(OkHttpClient client, String url, final Map<String, String> map, String contentType, boolean isSigned) {
        // Read once so appRequestTime and signInfo come from the same string even if the clock
        // moves while the request is built.
        String date = TimeTools.getDateByHm();

        if (TextUtils.equals(contentType, "json")) {
            JSONObject jsonObject = new JSONObject();
            if (map != null) {
                for (String key : map.keySet()) {
                    try {
                        jsonObject.put(key, map.get(key));
                    } catch (JSONException e) {
                    }
                }
            }

            String json = jsonObject.toString();
            RequestBody body = RequestBody.create(JSON, json);
            return new Request.Builder().url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("appMethod", "pptv.channel.status.get")
                    .addHeader("appKey", UrlValue.APPKEY)
                    .addHeader("appRequestTime", date)
                    .addHeader("signInfo", SignInfo.getMD5(date))
                    .post(body).build();
        }
        else {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            if (map != null) {
                for (String key : map.keySet()) {
                    bodyBuilder.add(key, map.get(key));
                }
            }
            FormBody body = bodyBuilder.build();
            return new Request.Builder().url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("appMethod", "pptv.channel.status.get")
                    .addHeader("appKey", UrlValue.APPKEY)
                    .addHeader("appRequestTime", date)
                    .addHeader("signInfo", SignInfo.getMD5(date))
                    .post(body).build();
        }
    }
}
