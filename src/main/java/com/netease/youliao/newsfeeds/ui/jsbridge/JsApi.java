package com.netease.youliao.newsfeeds.ui.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.netease.youliao.newsfeeds.ui.base.utils.NNFUILog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * js和页面的交互的Webview
 */
public class JsApi {
    private static final String INIT_JS_NAME = "jsbridge/jsbridge.js";
    public static final String TAG = "JsApi";
    private static final String YIXIN_JSBRIDGE = "yixinjsbridge://dispatch/";

    private WebView webView;
    private String initJS;
    private Handler handler;

    private JsApi() {
    }

    /**
     * Returns a new instance on every call, so each one keeps its own handler, WebView and cached
     * script.
     */
    public static JsApi getInstance() {
        return new JsApi();
    }

    /**
     * 注册要和js交互的Webview的事件
     */
    public void registerJsApi(Handler handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    public void onDestroy() {
        handler = null;
        webView = null;
    }

    public interface MsgWhat {
        /**
         * js的调用
         */
        int JSCALL = 1000;
    }

    /**
     * 拦截url返回true
     */
    public boolean hijackJsPrompt(String url) {
        // Returns true only for the bridge prefix, telling the caller the URL was consumed, and
        // returns false for a null or empty URL.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean bProtocolOK = url.startsWith(YIXIN_JSBRIDGE);
        if (bProtocolOK) {
            call(url);
        }
        return bProtocolOK;
    }

    /**
     * 解析 jsonrpc 2.0 格式的js调用
     */
    private void call(String msg) {
        String argsVal = msg.substring(YIXIN_JSBRIDGE.length());
        // The decoded bytes become text through the platform default charset.
        String json = new String(Base64.decode(argsVal));
        NNFUILog.d(TAG, "JSAPI-->call:" + json);
        JSONObject jsonObject = JSONObject.parseObject(json);
        String methodName = jsonObject.getString("method");
        String params = jsonObject.getString("params");
        String jsonRPC = jsonObject.getString("jsonrpc");
        // A message whose jsonrpc is not "2.0" is not forwarded, but invokeFinish is still called
        // after it.
        if ("2.0".equals(jsonRPC)) {
            // -1 marks a call without "id"; for example {"jsonrpc":"2.0","method":"m"} becomes
            // JSMessage(-1, "m", null).
            int msgid = -1;
            if (jsonObject.containsKey("id")) {//如果是异步回调的话执行
                msgid = jsonObject.getIntValue("id");
            }
            call(msgid, methodName, params);
        }
        callJS("window.jsonRPC.invokeFinish()");
    }

    /**
     * 将js调用转发给handler
     */
    private void call(int msgid, String methodName, String params) {
        Message msg = Message.obtain();
        msg.what = MsgWhat.JSCALL;
        msg.obj = new JSMessage(msgid, methodName, params);
        // Without a registered handler, or after onDestroy, the message is obtained but not sent.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * 将结果回调给js
     */
    public void onCallback(JSONObject result, int jsCallBackId) {
        JSONObject args = new JSONObject();
        args.put("jsonrpc", "2.0");
        args.put("id", jsCallBackId);
        // The result is serialized to a string that keeps null-valued keys and is sent as a string
        // value, for example {"jsonrpc":"2.0","id":3,"result":"{\"a\":null}"}.
        args.put("result", JSON.toJSONString(result, SerializerFeature.WriteMapNullValue));
        callJS("window.jsonRPC.onMessage(" + args.toJSONString() + ")");
    }

    /**
     * js加载完成后回调
     */
    public void loadReady(Context context) {
        // The script is read from assets once per instance, and an empty read is retried on the
        // next call.
        if (TextUtils.isEmpty(initJS)) {
            initJS = loadInitJS(context);
        }
        callJS(initJS);
        callJS("window.jsonRPC.ready();");
        addDebugInfo();
    }

    /**
     * 通知 H5 事件
     */
    public void trigger(String event, JSONObject args) {
        // The event goes between single quotes and args as a JSON literal, so trigger("x",
        // {"a":1}) runs window.jsonRPC.nativeEvent.Trigger('x',{"a":1}).
        callJS("window.jsonRPC.nativeEvent.Trigger('" + event + "'," + args.toJSONString() + ")");
    }

    public void trigger2(String event) {
        callJS("window.jsonRPC.nativeEvent.Trigger2('" + event + "')");
    }

    private void callJS(String js) {
        if (webView != null) {
            webView.loadUrl("javascript:" + js);
            NNFUILog.v(TAG, "callJS javascript:" + js);
        }
    }

    private static String loadInitJS(Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(INIT_JS_NAME)));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators, so newlines are dropped, and on a read
                // error the text read so far is returned.
                sb.append(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void addDebugInfo() {
    }
}
