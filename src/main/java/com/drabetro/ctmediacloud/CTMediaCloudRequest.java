/*
 * Wraps the CMS HTTP API behind one shared OkHttp client. Each public method names an API path and
 * passes its parameters as alternating name/value arguments, which get or post turn into query
 * parameters or a form body. The built call is handed to a new OpenCmsClient, whose constructor
 * sends it at once, parses the answer into the given class and calls the subscriber; the returned
 * object can cancel the request. download is the one path that writes raw bytes to a file instead
 * of parsing JSON. The base URL is read from a system property on every request, so a change
 * applies to the next call.
 */
package com.drabetro.ctmediacloud;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.nortato.util.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's CMS API. Each request is one HTTP call to {@code <base>api/<method name>}: GET for
 * reads, POST (form body) for changes. The base URL is the system property "cms.base.url"
 * (default this machine). Answers reach the subscriber through {@link OpenCmsClient}.
 */
public class CTMediaCloudRequest {

    /**
     * Read through System.getProperty on each request and never cached, so it can be set at any
     * time before a call.
     */
    public static final String BASE_URL_PROPERTY = "cms.base.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8090/";
    /**
     * Created lazily by getInstance, where synchronized keeps two threads from creating two
     * instances.
     */
    private static CTMediaCloudRequest instance;
    /**
     * One client serves every call, so all calls share its connection pool. Connecting waits up to
     * 10 s, and each read waits up to 20 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            instance = new CTMediaCloudRequest();
        }
        return instance;
    }

    /** Ends with "/". */
    public static String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // Adds a missing trailing slash so the "api/" concatenation always has a separator.
        return base.endsWith("/") ? base : base + "/";
    }

    // ---- movies

    public <T> OpenCmsClient requestMovieListData(String menuId, int siteId, String memberId, String areas, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // The short form sends chaisang as 0.
        return requestMovieListData(false, menuId, siteId, memberId, areas, cls, subscriber);
    }

    public <T> OpenCmsClient requestMovieListData(boolean chaiSang, String menuId, int siteId, String memberId, String areas, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // Every parameter is sent as text, so booleans are turned into 1 or 0 first.
        return get("requestMovieListData", cls, subscriber, "chaisang", chaiSang ? 1 : 0, "menuid", menuId,
                "siteid", siteId, "memberid", memberId, "areas", areas);
    }

    public <T> OpenCmsClient requestMovieDetailsData(String contentId, int shareSiteId, String menuId, String memberId, String areas, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return requestMovieDetailsData(false, contentId, shareSiteId, menuId, memberId, areas, cls, subscriber);
    }

    public <T> OpenCmsClient requestMovieDetailsData(boolean chaiSang, String contentId, int shareSiteId, String menuId, String memberId, String areas, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestMovieDetailsData", cls, subscriber, "chaisang", chaiSang ? 1 : 0, "contentid", contentId,
                "sharesiteid", shareSiteId, "menuid", menuId, "memberid", memberId, "areas", areas);
    }

    /** Movies filtered by region, year ("2019", "90年代"…), comma-joined types and category (pptvType); paged. */
    public <T> OpenCmsClient searchMediaListData1(int siteId, boolean chaiSang, int page, int pageSize, String region, String showTime, String vtype, String extra, String pptvType, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // Null filter strings are sent as empty parameters rather than being left out (see get).
        return get("searchMediaListData1", cls, subscriber, "siteid", siteId, "chaisang", chaiSang ? 1 : 0, "page", page,
                "pagesize", pageSize, "region", region, "showtime", showTime, "vtype", vtype, "extra", extra, "pptvtype", pptvType);
    }

    /**
     * type 1: the short videos whose title holds the keyword, the one of contentId first; each
     * tells whether the signed-in member follows its account.
     */
    public <T> OpenCmsClient search(String keyword, int type, int contentId, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // With no app context, an empty memberid is sent instead of the signed-in member's id.
        String memberId = AppContext.getContext() == null ? "" : AccountUtils.getMemberId(AppContext.getContext());
        return get("search", cls, subscriber, "keyword", keyword, "type", type, "contentid", contentId, "page", page, "pagesize", pageSize,
                "memberid", memberId);
    }

    // ---- members

    public <T> OpenCmsClient login(String account, String password, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // Changes and credentials go by POST, so the account and password travel in the form body,
        // not in the URL.
        return post("login", cls, subscriber, "account", account, "password", password);
    }

    public <T> OpenCmsClient getMember(String memberId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("getMember", cls, subscriber, "memberid", memberId);
    }

    public <T> OpenCmsClient loginOut(String memberId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("loginOut", cls, subscriber, "memberid", memberId);
    }

    public <T> OpenCmsClient editAccount(String memberId, String fieldName, String value, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // field is sent as the name of the account field to change, and value as its new text.
        return post("editAccount", cls, subscriber, "memberid", memberId, "field", fieldName, "value", value);
    }

    public <T> OpenCmsClient requestUsersig(String memberId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("requestUsersig", cls, subscriber, "memberid", memberId);
    }

    public <T> OpenCmsClient requestPersonalHomePage(String memberId, String toMemberId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestPersonalHomePage", cls, subscriber, "memberid", memberId, "tomemberid", toMemberId);
    }

    /** action 1 follows toMemberId, 2 unfollows. */
    public <T> OpenCmsClient requestPersonalHomePageAttentionStatus(String memberId, String toMemberId, int action, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // action is sent as its number, 1 or 2.
        return post("requestPersonalHomePageAttentionStatus", cls, subscriber, "memberid", memberId, "tomemberid", toMemberId, "action", action);
    }

    /** type "fans" or "attention". */
    public <T> OpenCmsClient requestPersonalAttentionFansList(String memberId, String toMemberId, String type, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestPersonalAttentionFansList", cls, subscriber, "memberid", memberId, "tomemberid", toMemberId,
                "type", type, "page", page, "pagesize", pageSize);
    }

    /** listType all, video, article, faq or signup. */
    public <T> OpenCmsClient requestPersonalHomePageList(String memberId, String toMemberId, String listType, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // listType is sent under the parameter name "type".
        return get("requestPersonalHomePageList", cls, subscriber, "memberid", memberId, "tomemberid", toMemberId,
                "type", listType, "page", page, "pagesize", pageSize);
    }

    public <T> OpenCmsClient requestMineSetting(String memberId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestMineSetting", cls, subscriber, "memberid", memberId);
    }

    public <T> OpenCmsClient requestMemberIntegral(String memberId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestMemberIntegral", cls, subscriber, "memberid", memberId);
    }

    /** Awards the points of an action type (e.g. "SYS_COMMENT"); answers {credits}. */
    public <T> OpenCmsClient addIntegral(String memberId, String type, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("addIntegral", cls, subscriber, "memberid", memberId, "type", type);
    }

    // ---- footprints

    public <T> OpenCmsClient requestMyFooterprint(String memberId, int page, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // This request sends only the page; it has no page size.
        return get("requestMyFooterprint", cls, subscriber, "memberid", memberId, "page", page);
    }

    public <T> OpenCmsClient requestMyFooterprintHome(String memberId, String toMemberId, int page, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestMyFooterprintHome", cls, subscriber, "memberid", memberId, "tomemberid", toMemberId, "page", page);
    }

    /** logids joined with commas; the answer is a message. */
    public OpenCmsClient deleteLogids(String memberId, String logids, CmsSubscriber<? super String> subscriber) {
        // Typed as String so OpenCmsClient hands over the data field as raw text instead of
        // parsing it.
        return post("deleteLogids", String.class, subscriber, "memberid", memberId, "logids", logids);
    }

    // ---- official accounts

    public <T> OpenCmsClient requestOAHomePage(int menuId, int siteId, String areaId, String memberId, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestOAHomePage", cls, subscriber, "menuid", menuId, "siteid", siteId, "areaid", areaId,
                "memberid", memberId, "page", page, "pagesize", pageSize);
    }

    public <T> OpenCmsClient requestHomeMySubscribe2(int menuId, int siteId, String memberId, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestHomeMySubscribe2", cls, subscriber, "menuid", menuId, "siteid", siteId, "memberid", memberId,
                "page", page, "pagesize", pageSize);
    }

    /** One account and its news: {account, list:{data, nextpage}}. */
    public <T> OpenCmsClient requestOADetail(String accountId, String memberId, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestOADetail", cls, subscriber, "accountid", accountId, "memberid", memberId, "page", page, "pagesize", pageSize);
    }

    /** All accounts with the member's subscription state: {lists, nextpage}. */
    public <T> OpenCmsClient requestOAList(String memberId, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestOAList", cls, subscriber, "memberid", memberId, "page", page, "pagesize", pageSize);
    }

    public <T> OpenCmsClient subscribeOA(String memberId, String accountId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("subscribeOA", cls, subscriber, "memberid", memberId, "accountid", accountId);
    }

    public <T> OpenCmsClient unsubscribeOA(String memberId, String accountId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("unsubscribeOA", cls, subscriber, "memberid", memberId, "accountid", accountId);
    }

    public <T> OpenCmsClient praiseOA(String contentId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("praiseOA", cls, subscriber, "contentid", contentId);
    }

    /** Adds one to the content's digg count; nobody hears the answer. */
    public OpenCmsClient requestDigg(String contentId, String siteId, String memberId) {
        // No subscriber: the request is still sent, and OpenCmsClient skips delivery when the
        // subscriber is null.
        return post("requestDigg", Object.class, null, "contentid", contentId, "siteid", siteId, "memberid", memberId);
    }

    // ---- contents, collections, notices

    /** The detail of a content; the server adds it to the member's footprints. */
    public <T> OpenCmsClient requestNewsDetail(String contentId, String siteId, String memberId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestNewsDetail", cls, subscriber, "contentid", contentId, "siteid", siteId, "memberid", memberId);
    }

    /** Collection answers: {is_collected}. */
    public <T> OpenCmsClient checkCollection(String memberId, String contentId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("checkCollection", cls, subscriber, "memberid", memberId, "contentid", contentId);
    }

    public <T> OpenCmsClient addCollection(String memberId, String contentId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("addCollection", cls, subscriber, "memberid", memberId, "contentid", contentId);
    }

    public <T> OpenCmsClient cancelCollection(String memberId, String contentId, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("cancelCollection", cls, subscriber, "memberid", memberId, "contentid", contentId);
    }

    /** type "push" or "system": {lists, nextpage}. */
    public <T> OpenCmsClient requestNotices(String memberId, String type, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return get("requestNotices", cls, subscriber, "memberid", memberId, "type", type, "page", page, "pagesize", pageSize);
    }

    /** The full list of a readme module: {lists, nextpage}. */
    public <T> OpenCmsClient requestModuleList(int moduleMenuId, int siteId, int page, int pageSize, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        // moduleMenuId is sent under the parameter name "menuid".
        return get("requestModuleList", cls, subscriber, "menuid", moduleMenuId, "siteid", siteId, "page", page, "pagesize", pageSize);
    }

    public <T> OpenCmsClient uploadHMSToken(String token, String uid, Class<T> cls, CmsSubscriber<? super T> subscriber) {
        return post("uploadHMSToken", cls, subscriber, "token", token, "uid", uid);
    }

    /** Saves the URL's bytes at filePath; onSuccess gets the path. */
    public void download(String url, final String filePath, final CmsSubscriber<? super String> subscriber) {
        // Goes around OpenCmsClient because the reply is a file, not a JSON envelope. No handle is
        // returned, so a download cannot be cancelled.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The subscriber gets the exception's message, or the text "null" when the
                // exception has none.
                subscriber.deliver(() -> subscriber.onFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String error = null;
                // try-with-resources closes the response on every path, including non-2xx answers.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status becomes "HTTP " plus its code, and no file is written.
                        error = "HTTP " + r.code();
                    } else {
                        File file = new File(filePath);
                        // Creates any missing parent folders; mkdirs returns false when they
                        // already exist, and that result is ignored.
                        file.getParentFile().mkdirs();
                        try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            // Copies 8 KB at a time until read reports the end of the stream.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                    }
                } catch (IOException e) {
                    // Read and write errors become the failure message, including errors that
                    // occur after part of the file has been written.
                    error = String.valueOf(e.getMessage());
                }
                // Copied into an effectively final local so the lambda below can capture it.
                String failure = error;
                // Exactly one callback per download: success with the path only when no error was
                // recorded.
                subscriber.deliver(() -> {
                    if (failure == null) {
                        subscriber.onSuccess(filePath);
                    } else {
                        subscriber.onFailure(failure);
                    }
                });
            }
        });
    }

    // ---- sending

    private OpenCmsClient get(String api, Class<?> cls, CmsSubscriber<?> subscriber, Object... params) {
        // HttpUrl.get throws IllegalArgumentException for a base URL that is not valid http or
        // https, so a bad property fails here, on the caller's thread.
        HttpUrl.Builder url = HttpUrl.get(getBaseUrl() + "api/" + api).newBuilder();
        // params must alternate a String name and a value, so the count must be even. A null value
        // is sent as an empty string; other values go through String.valueOf, so 3 becomes "3".
        // The builder percent-encodes each value.
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter((String) params[i], params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        // The OpenCmsClient constructor enqueues the call, so the request is already on its way
        // when this returns.
        return new OpenCmsClient(client.newCall(new Request.Builder().url(url.build()).build()), cls, subscriber);
    }

    private OpenCmsClient post(String api, Class<?> cls, CmsSubscriber<?> subscriber, Object... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            // The same name/value pairing as get; FormBody url-encodes each name and value.
            form.add((String) params[i], params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        // The url(String) builder also throws for an invalid base URL, as in get.
        Request request = new Request.Builder().url(getBaseUrl() + "api/" + api).post(form.build()).build();
        return new OpenCmsClient(client.newCall(request), cls, subscriber);
    }
}
