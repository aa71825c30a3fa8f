package com.mivaro.newstatistics.jsbridge;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One worker thread that decodes the H5 prompts in order, off the WebView thread.
 */
public class JsTaskExecutor {

    private static final JsTaskExecutor INSTANCE = new JsTaskExecutor();

    private final Executor executor = Executors.newSingleThreadExecutor();

    public static JsTaskExecutor getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
