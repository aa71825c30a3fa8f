package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the iFlytek speech recognizer. There is no recognition engine or microphone input
// here: a session reports its begin and, when stopped, its end and the "no speech" error.
public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_BUSY = 21004;

    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Starts a session; 0, or ERROR_BUSY while one runs. */
    public int startListening(RecognizerListener listener) {
        if (this.listener != null) {
            return ERROR_BUSY;
        }
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    /** Ends the session: nothing was heard. */
    public void stopListening() {
        RecognizerListener ended = listener;
        listener = null;
        if (ended != null) {
            ended.onEndOfSpeech();
            ended.onError(new SpeechError(ERROR_NO_SPEECH, "没有检测到语音"));
        }
    }

    /** Ends the session without callbacks. */
    public void cancel() {
        listener = null;
    }

    public boolean isListening() {
        return listener != null;
    }
}
