/*
 * Trampoline activity for a clicked deep-link push that routes the push intent and then closes
 * itself. If ActivityStack holds no HomeAppFiveActivity, the same intent is retargeted to
 * SplashActivity with its extras. Otherwise PushDispatcher handles the intent in place.
 */
package com.nortato.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.utils.LogUtils2;
import com.nortato.base.ActivityStack;

/**
 *深链接消息点击跳转中转Activity*
 */

public class DeepLinkClickActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        routeIntent(getIntent());

    }


    /**
     * Both onCreate and onNewIntent funnel here, so a reused instance routes each new intent the
     * same way.
     */
    private void routeIntent(Intent intent) {

        LogUtils2.log("DeepLinkClickActivity  getIntentData");
        //如果HomeAppFiveActivity已销毁，则先启动SplashActivity
        if (ActivityStack.getInstance().findActivity(HomeAppFiveActivity.class) == null) {
            // Forwards the routed intent with its extras, so SplashActivity receives the push
            // data.
            startActivity(intent.setClass(this, SplashActivity.class));
        } else {
            //HomeAppFiveActivity还在，则直接处理推送的深链跳转
            PushDispatcher.getInstance().handleIntent(intent, this);
        }
        // finish runs after either route, so this activity closes whichever path was taken.
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeIntent(intent);
    }

}
