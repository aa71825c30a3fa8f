/*
 * Checks the launch path: the splash screen, started with a main intent carrying an n_extras
 * extra, hands over to the home screen with that extra unchanged and finishes itself. The home
 * screen built from that same intent then shows its tab bar.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherGoesOnToHomeWithItsExtras() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("n_extras", "{}")).setup().get();
        // Moves the main looper's clock two seconds ahead so any delayed hand-over posted by the
        // splash screen runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeAppFiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{}", next.getStringExtra("n_extras"));
        assertTrue(splash.isFinishing());

        HomeAppFiveActivity home = Robolectric.buildActivity(HomeAppFiveActivity.class, next).setup().get();
        assertTrue(home.findViewById(com.wondertek.cj_yun.R.id.home_tab_bar).isShown());
    }
}
