/*
 * Drives recording from touch events. A press switches the label to release-to-end and calls
 * onStartRecord. Lifting the finger, or the system cancelling the gesture, restores the
 * hold-to-talk label and calls onStopRecord. The recording flag makes each press end at most once.
 * reset() can also be called from outside, and it too restores the idle label.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * The voice panel of the comment input: hold to record, release to stop.
 */
public class CommentVoiceView extends TextView {

    private CommentViewCallback callback;
    private boolean recording;

    public CommentVoiceView(Context context) {
        this(context, null);
    }

    public CommentVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts idle with the hold-to-talk label.
        reset();
    }

    public void setCommentViewCallback(CommentViewCallback callback) {
        this.callback = callback;
    }

    /** Back to the idle state (recording ended elsewhere). */
    public void reset() {
        recording = false;
        setText(R.string.voice_hold_to_talk);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action keeps extra fingers' pointer events out of the down and up cases.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                setText(R.string.voice_release_to_end);
                if (callback != null) {
                    callback.onStartRecord();
                }
                // The view must accept the down event to receive the up or cancel that ends the
                // press.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If reset() already ended the press from outside, the release does not report a
                // second stop.
                if (recording) {
                    reset();
                    if (callback != null) {
                        callback.onStopRecord();
                    }
                }
                return true;
            default:
                // Moves and every other action are consumed too, so parents do not take over the
                // gesture mid-press.
                return true;
        }
    }

    public interface CommentViewCallback {
        void onStartRecord();

        void onStopRecord();
    }
}
