/*
 * Checks, under Robolectric, the loading screen and error dialog that CommonBaseActivity lays over
 * a subclass's own content. ListScreen supplies one TextView as its content. The single test
 * drives one instance through showLoading, two showError calls and cancelDialog, reading views
 * back by id after each step. The dialog is reached through ShadowDialog, and the main looper is
 * idled after each showError so that queued work has run before the dialog is read.
 */
package com.zalnera.sdk.pplibrary.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnera.sdk.pplibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonBaseActivityTest {

    /**
     * Smallest possible subclass: its content is one TextView, and retries counts clicks on the
     * error dialog's retry button.
     */
    public static class ListScreen extends CommonBaseActivity {
        TextView text;
        int retries;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            text = new TextView(this);
            text.setText("节目列表");
            setContentView(text);
        }
    }

    @Test
    public void showsLoadingThenTheErrorScreenAndItsRetry() {
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        // The TextView given to setContentView ends up inside the base activity's layout_content
        // container, not at the root.
        assertSame(screen.findViewById(R.id.layout_content), screen.text.getParent());
        assertFalse(screen.isLoading());

        screen.showLoading(false);
        assertTrue(screen.isLoading());
        ImageView spinner = (ImageView) screen.findViewById(R.id.img_loading);
        assertTrue(((AnimationDrawable) spinner.getDrawable()).isRunning());

        // The second button's text and listener are null, so only the single button is expected to
        // show.
        screen.showError("加载失败", "重试", v -> screen.retries++, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isLoading());
        assertTrue(screen.isShowingErrorDialog());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("加载失败", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        Button retry = (Button) dialog.findViewById(R.id.btn_single);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("重试", retry.getText().toString());
        // The dialog's root view must have a background set.
        assertNotNull(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getBackground());
        retry.performClick();
        assertEquals(1, screen.retries);

        // Shown again, the dialog holds one screen, with two buttons now.
        screen.showError("网络异常", "重试", v -> screen.retries++, "返回", v -> screen.finish());
        shadowOf(Looper.getMainLooper()).idle();
        // dialog still refers to the instance from the first showError, so these reads pass only
        // if that dialog is reused and its content is replaced rather than appended.
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals("网络异常", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Once a second button is given, btn_single is hidden and the two-button layout is used
        // instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_single).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_negative).getVisibility());

        screen.cancelDialog();
        assertFalse(screen.isShowingErrorDialog());
    }
}
