package com.drabetro.cloud.ganyun.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.wondertek.cj_yun.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the mine screens' tests share: the CMS replacement, a logged-in member, waiting. */
public final class MineTests {

    public static CmsServer startServer() throws Exception {
        CmsServer server = CmsServer.start(0);
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stopServer(CmsServer server) {
        server.stop();
        System.clearProperty(CTMediaCloudRequest.BASE_URL_PROPERTY);
    }

    /** The member as the seed has them, stored as logged in. */
    public static AccountEntity login(String memberId, String nickname, String introduction) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        account.setNickname(nickname);
        account.setPersonalintroduction(introduction);
        AccountUtils.setAccountEntity(context(), account);
        return account;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Presses the positive button of the dialog showing last. */
    public static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cms_dialog_positive).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while answers come in from other threads. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
