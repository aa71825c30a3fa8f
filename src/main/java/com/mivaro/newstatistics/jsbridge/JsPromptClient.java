/*
 * Intercepts prompt calls from web pages. When enabled, it hands the prompt message to a
 * background task if the default value is one of the report codes that JsDecoder routes. Every
 * prompt is answered, with "true" if a task was queued and "false" otherwise.
 */
package com.mivaro.newstatistics.jsbridge;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.newstatistics.tools.Logger;

import java.util.Arrays;

public class JsPromptClient extends WebChromeClient {
    /**
     * 标示JsPrompt功能是否可用.,在接入时设置其值.
     *
     */
    public static boolean jsPromptEnabled =  false;

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        Logger.info("WebChromeClient", "JsPrompt defaultValue = " + defaultValue + ",message="+message);
        String jsPromptSuccess = "false";

        if (jsPromptEnabled&&!TextUtils.isEmpty(defaultValue) && Arrays.asList("1", "2", "14", "15", "13", "22","100").contains(defaultValue)){
            jsPromptSuccess = "true";
            JsTaskExecutor.getInstance().getExecutor().execute(new JsPromptTask(this, message));
        }

        jsPromptResult.confirm(jsPromptSuccess);
        // Returning true tells WebView the prompt was handled here, so no dialog is shown.
        return true;
    }
}
