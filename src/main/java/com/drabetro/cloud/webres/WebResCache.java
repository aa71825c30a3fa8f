package com.drabetro.cloud.webres;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Downloads web assets into local storage and serves them to web views in place of remote requests.
 */
public class WebResCache {

    public static void prepareCache(Context context) {
        String webResPath = context.getFilesDir() + "/WebRes";
        File webResDir = new File(webResPath);
        if (!webResDir.exists()) {
            webResDir.mkdirs();
        }
        // The whole download chain gets the application context.
        downloadJquery(context.getApplicationContext());
    }

    private static void downloadJquery(final Context context) {
        final String jqueryPath = jqueryPath(context);
        // The empty failure handler stops the chain here, and leaves any earlier final file in
        // place.
        CTMediaCloudRequest.getInstance().download(buildUrl("/assets/v2/js/jquery.js"), jqueryPath + ".tmp", new CmsBackgroundSubscriber<Object>(context) {
            @Override
            public void onSuccess(Object object) {
                FileUtils.rename(jqueryPath + ".tmp", jqueryPath);
                downloadMc(context);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private static void downloadMc(final Context context) {
        final String mcPath = mcPath(context);
        CTMediaCloudRequest.getInstance().download(buildUrl("/sdk/v2/mc.js"), mcPath + ".tmp", new CmsBackgroundSubscriber<Object>(context) {
            @Override
            public void onSuccess(Object object) {
                FileUtils.rename(mcPath + ".tmp", mcPath);
                downloadArticleJs(context);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private static void downloadArticleJs(final Context context) {
        final String articleJsPath = articleJsPath(context);
        CTMediaCloudRequest.getInstance().download(buildUrl("/assets/v2/output/article_v5.min.js"), articleJsPath + ".tmp", new CmsBackgroundSubscriber<Object>(context) {
            @Override
            public void onSuccess(Object object) {
                FileUtils.rename(articleJsPath + ".tmp", articleJsPath);
                downloadArticleCss(context);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private static void downloadArticleCss(final Context context) {
        final String articleCssPath = articleCssPath(context);
        CTMediaCloudRequest.getInstance().download(buildUrl("/assets/v2/output/article_v5.min.css"), articleCssPath + ".tmp", new CmsBackgroundSubscriber<Object>(context) {
            @Override
            public void onSuccess(Object object) {
                FileUtils.rename(articleCssPath + ".tmp", articleCssPath);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    // The API base URL with its version segment removed.
    private static String buildUrl(String relativePath) {
        String baseUrl = CTMediaCloudRequest.getBaseUrl();
        // Every "v2/" is removed; then the last character, taken to be a trailing slash, is cut so
        // the leading slash of relativePath is not doubled: "X/v2/" becomes "X" + relativePath.
        baseUrl = baseUrl.replace("v2/", "");
        return baseUrl.substring(0, baseUrl.length() - 1) + relativePath;
    }

    private static String jqueryPath(Context context) {
        // Must match the directory that prepareCache creates.
        return context.getFilesDir() + "/WebRes/" + "jquery.js";
    }

    private static String mcPath(Context context) {
        return context.getFilesDir() + "/WebRes/" + "mc.js";
    }

    private static String articleJsPath(Context context) {
        return context.getFilesDir() + "/WebRes/" + "article_v5.min.js";
    }

    private static String articleCssPath(Context context) {
        return context.getFilesDir() + "/WebRes/" + "article_v5.min.css";
    }

    public static WebResourceResponse interceptRequest(Context context, String url) {
        // contains() matches the remote address anywhere in the URL, so extra query text still
        // matches.
        if (url.contains(buildUrl("/assets/v2/js/jquery.js"))) {
            // If the file is not downloaded yet, openLocalResponse returns null and the web view
            // loads the remote copy.
            return openLocalResponse("text/javascript", "UTF-8", jqueryPath(context));
        } else if (url.contains(buildUrl("/sdk/v2/mc.js"))) {
            return openLocalResponse("text/javascript", "UTF-8", mcPath(context));
        } else if (url.contains(buildUrl("/assets/v2/output/article_v5.min.js"))) {
            return openLocalResponse("text/javascript", "UTF-8", articleJsPath(context));
        } else if (url.contains(buildUrl("/assets/v2/output/article_v5.min.css"))) {
            return openLocalResponse("text/css", "UTF-8", articleCssPath(context));
        } else if (url != null && url.contains("**injection**/")) {
            int index = url.indexOf("**injection**/") + "**injection**/".length();
            String fontPath = url.substring(index, url.length());
            try {
                return new WebResourceResponse("application/x-font-ttf", "UTF8", context.getAssets().open(fontPath));
            } catch (IOException e) {
                // A missing asset is logged and falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

    private static WebResourceResponse openLocalResponse(String mimeType, String encoding, String filePath) {
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            return new WebResourceResponse(mimeType, encoding, fileInputStream);
        } catch (Exception e) {
            return null;
        }
    }

    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptTbsRequest(Context context, String url) {
        // Mirrors interceptRequest for the other web view types, so the two must be changed
        // together.
        if (url.contains(buildUrl("/assets/v2/js/jquery.js"))) {
            return openLocalTbsResponse("text/javascript", "UTF-8", jqueryPath(context));
        } else if (url.contains(buildUrl("/sdk/v2/mc.js"))) {
            return openLocalTbsResponse("text/javascript", "UTF-8", mcPath(context));
        } else if (url.contains(buildUrl("/assets/v2/output/article_v5.min.js"))) {
            return openLocalTbsResponse("text/javascript", "UTF-8", articleJsPath(context));
        } else if (url.contains(buildUrl("/assets/v2/output/article_v5.min.css"))) {
            return openLocalTbsResponse("text/css", "UTF-8", articleCssPath(context));
        } else if (url != null && url.contains("**injection**/")) {
            int index = url.indexOf("**injection**/") + "**injection**/".length();
            String fontPath = url.substring(index, url.length());
            try {
                return new com.tencent.smtt.export.external.interfaces.WebResourceResponse("application/x-font-ttf", "UTF8", context.getAssets().open(fontPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private static com.tencent.smtt.export.external.interfaces.WebResourceResponse openLocalTbsResponse(String mimeType, String encoding, String filePath) {
        try {
            // Same as openLocalResponse, but builds the com.tencent.smtt response type.
            FileInputStream fileInputStream = new FileInputStream(filePath);
            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeType, encoding, fileInputStream);
        } catch (Exception e) {
            return null;
        }
    }
}
