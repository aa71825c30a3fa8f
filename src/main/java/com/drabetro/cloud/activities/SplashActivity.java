package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.wondertek.cj_yun.R;

/**
 * Launcher screen. After a short pause it opens the home screen with the extras it was started
 * with (a push click forwards its data through here) and finishes.
 */
public class SplashActivity extends Activity {

    private static final long SPLASH_DELAY = 1000;

    private final Handler handler = new Handler();
    private final Runnable goHome = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, HomeAppFiveActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(goHome, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(goHome);
        super.onDestroy();
    }
}
