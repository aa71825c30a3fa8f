/*
 * Robolectric tests for the base layer. AccountUtils writes the logged-in account to the account
 * shared preferences on disk and reads it back from any context until clearAccount. ActivityUtils
 * opens a news item that has a url in LinkActivity, which loads that url in its WebView.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Test
    public void loggedInAccountIsKeptOnDiskUntilLogout() throws Exception {
        // Before any account is stored there is no login, and the member id is the empty string
        // rather than null.
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(AccountUtils.isLogin(app));
        assertEquals("", AccountUtils.getMemberId(app));

        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        account.setNickname("小王");
        account.setCert_state(1);
        AccountUtils.setAccountEntity(app, account);

        // Written to the preferences file at once, so a new process reads it back.
        File file = new File(app.getDataDir(), "shared_prefs/account.xml");
        // Reading the raw XML file checks that the write reached disk and is not just held in
        // memory.
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("1001"));

        // A new Activity context reads the same preferences the application context wrote.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AccountUtils.isLogin(screen));
        assertEquals("1001", AccountUtils.getMemberId(screen));
        assertEquals("小王", AccountUtils.getAccountEntity(screen).getNickname());
        assertEquals(1, AccountUtils.getAccountEntity(screen).getCert_state());

        // Clearing through the activity context is visible through the application context, and
        // afterwards the account entity is null.
        AccountUtils.clearAccount(screen);
        assertFalse(AccountUtils.isLogin(app));
        assertNull(AccountUtils.getAccountEntity(app));
    }

    @Test
    public void newsItemWithUrlOpensAsWebPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NewItem plain = new NewItem();
        plain.setAppid(3);
        plain.setTitle("链接");
        plain.setUrl("http://localhost/page.html");
        NewItem noScreen = new NewItem();
        noScreen.setAppid(1);

        // Position 1 selects plain from the list. Its url sends it to LinkActivity with its title
        // as the title extra.
        ActivityUtils.startNewsDetailActivity(from, 1, Arrays.asList(noScreen, plain));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("链接", started.getStringExtra("title"));

        // An item without a url has no screen yet: nothing starts.
        ActivityUtils.startNewsDetailActivity(from, noScreen);
        assertNull(shadowOf(from).getNextStartedActivity());

        // The LinkActivity is built from the captured intent; the shadow WebView records the last
        // url it was asked to load.
        LinkActivity link = Robolectric.buildActivity(LinkActivity.class, started).setup().get();
        WebView web = link.findViewById(R.id.web_view);
        assertEquals("http://localhost/page.html", shadowOf(web).getLastLoadedUrl());
    }
}
