package com.mivaro.newstatistics.jsbridge;

/**
 * Decodes one prompt message ("t=..&..") and records it.
 */
public class JsPromptTask implements Runnable {

    private final String message;

    public JsPromptTask(JsPromptClient client, String message) {
        this.message = message;
    }

    @Override
    public void run() {
        JsDecoder.dispatchUrl(message);
    }
}
