package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * A screen's title bar: back (title_left; closes the screen unless the screen sets its own
 * listener), the title, and an action text (title_right, hidden until a screen shows it).
 */
public class TitleView extends RelativeLayout {

    private final TextView titleText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
        titleText = (TextView) findViewById(R.id.title);
        findViewById(R.id.title_left).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getText(resId));
    }

    public void setTitleText(int resId) {
        setTitle(resId);
    }
}
