/*
 * Logs member 1001 in locally, opens the account screen and follows its introduction row into the
 * editor twice. The first time it saves the text unchanged, which cancels. The second time it
 * saves new text, which the stub server stores and the account screen shows once the result is
 * handed back. The stub server is started and stopped around each test through MineTests.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.ganyun.mine.MineTests;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cmsstub.CmsServer;

import static com.drabetro.cloud.ganyun.mine.MineTests.context;
import static com.drabetro.cloud.ganyun.mine.MineTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen and its introduction editor, against the CMS replacement. */
@RunWith(RobolectricTestRunner.class)
public class EditAccountActivityTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTests.startServer();
    }

    @After
    public void tearDown() {
        MineTests.stopServer(server);
    }

    @Test
    public void theEditorSavesANewIntroductionThatTheAccountShowsAndLeavesAnUnchangedOne() {
        // Seeds the local account with an id, nickname and introduction; the later store check
        // reads the first member's record as this one.
        MineTests.login("1001", "张三", "爱看新闻的武汉人");
        EditAccountActivity account = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        TextView introduction = (TextView) account.findViewById(R.id.account_introduction);
        assertEquals("爱看新闻的武汉人", introduction.getText().toString());

        account.findViewById(R.id.account_introduction_layout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(account).getNextStartedActivityForResult();
        EditPersonalIntroductionActivity same = Robolectric.buildActivity(EditPersonalIntroductionActivity.class, open.intent).setup().get();
        // The counter shows the current length over the 70-character limit: the 8 characters of
        // the seeded introduction give 8/70.
        assertEquals("8/70", ((TextView) same.findViewById(R.id.max_ems)).getText().toString());
        same.findViewById(R.id.edit_btn).performClick();
        assertTrue(same.isFinishing());
        // Saving text equal to the current introduction finishes the editor with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

        // A fresh editor is built from the same intent, since the first one has finished.
        EditPersonalIntroductionActivity editor = Robolectric.buildActivity(EditPersonalIntroductionActivity.class, open.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_view)).setText("周末喜欢跑步");
        editor.findViewById(R.id.edit_btn).performClick();
        // The save goes to the server before the editor finishes, so the test waits for the
        // finish.
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("周末喜欢跑步", server.store().data.getJSONArray("members").getJSONObject(0).getString("personalintroduction"));

        Intent result = shadowOf(editor).getResultIntent();
        // Robolectric does not route results between separately built activities, so the editor's
        // result is handed to the account screen by hand.
        shadowOf(account).receiveResult(open.intent, Activity.RESULT_OK, result);
        assertEquals("周末喜欢跑步", introduction.getText().toString());
        assertEquals("周末喜欢跑步", AccountUtils.getAccountEntity(context()).getPersonalintroduction());
    }
}
