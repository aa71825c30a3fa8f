/*
 * Robolectric tests drive the message centre's three pager pages against a CMS server and against
 * the `TIMManager` singleton. The two notice pages are checked for their listed titles and for the
 * unread state they clear. The private page is checked for IM login, conversation order, pin and
 * delete from the long-press menu, and opening and sending in `ChatActivity`. A final test checks
 * that the screen's IM listeners are removed on destroy. `send` seeds conversations before a
 * screen is built, and `privateTab` stores the account first. `waitFor` and `idle` pump the main
 * looper so that HTTP and IM results posted to it get delivered.
 */
package com.drabetro.cloud.message;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.activities.ChatActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.wondertek.cj_yun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre as the Mine screen opens it, against the CMS replacement and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * The Robolectric application; the shared preferences, the account and the IM listener checks
     * all go through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final CmsServerRule cms = new CmsServerRule();



    @Test
    public void opensOnTheAskedTabAndListsTheNoticesMarkingThemRead() {
        // Starts with the system notices unread and a count of 3, so the asserts at the end can
        // only pass if opening the system page resets both values.
        context.getSharedPreferences("share_data", 0).edit().putBoolean("system_list_readed", false)
                .putInt("system_list_unread_num", 3).apply();
        // With no `isPush` extra the pager opens on page 0, the push notices.
        MessageActivity push = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
        RecyclerView pushList = list(push, PushNotifyFragment.class);
        // The list is filled from an HTTP answer, so it is empty until the looper delivers that
        // answer.
        waitFor(() -> pushList.getAdapter().getItemCount() > 0);
        assertEquals(0, ((ViewPager) push.findViewById(R.id.view_pager)).getCurrentItem());
        // Three pages: push notices (0), system notices (1) and private messages (2, used by
        // `privateTab`).
        assertEquals(3, ((ViewPager) push.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("马拉松报名开启", titles(pushList).get(0));
        // The server answers this list with exactly two notices.
        assertEquals(2, titles(pushList).size());

        // The `isPush` extra set to true makes the pager open on page 1, the system notices.
        MessageActivity system = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("isPush", true)).setup().get();
        RecyclerView systemList = list(system, SystemNotifyFragment.class);
        waitFor(() -> systemList.getAdapter().getItemCount() > 0);
        assertEquals(1, ((ViewPager) system.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("欢迎使用，点击查看新功能", titles(systemList).get(0));
        // Opening the system page marks the notices read and zeroes the stored unread count.
        assertTrue(SharePreferenceHelper.getSystemListReaded(context));
        assertEquals(0, SharePreferenceHelper.getSystemListUnReaded(context));
    }

    @Test
    public void privateTabLogsInToImAndPinsOrDeletesOnLongPress() {
        // Both seeded members write to member 1001. 1003 sends last, and the list shows that
        // conversation at position 0.
        send("1002", "1001", "你好");
        send("1003", "1001", "在吗");
        ConversationListLayout conversations = privateTab("1001");
        ConversationListAdapter adapter = conversations.getAdapter();
        assertEquals("1003", adapter.getItem(0).getId());

        // Long-presses 1002's row, which is at position 1, then taps menu entry 0 (pin). After the
        // pin, 1002 moves to the top and is marked `isTop`.
        longPress(conversations, 1).performItemClick(null, 0, 0);
        idle();
        assertEquals("1002", adapter.getItem(0).getId());
        assertTrue(adapter.getItem(0).isTop());

        // On the pinned row, menu entry 0 changes to the quit-pin text, so the menu follows the
        // pin state. Entry 1 deletes the conversation from the adapter and from `TIMManager`'s
        // list.
        ListView menu = longPress(conversations, 0);
        assertEquals(context.getString(R.string.quit_chat_top), ((PopMenuAction) menu.getAdapter().getItem(0)).getActionName());
        menu.performItemClick(null, 1, 1);
        idle();
        assertEquals(1, adapter.getItemCount());
        assertEquals("1003", adapter.getItem(0).getId());
        assertEquals(1, TIMManager.getInstance().getConversationList().size());
    }

    @Test
    public void aTapOpensTheChatWhereASentMessageAppearsAndMovesTheConversationUp() {
        // As in the previous test, the earlier sender, 1002, ends up at position 1, so the tap
        // below opens 1002's chat.
        send("1002", "1004", "周末见");
        send("1003", "1004", "收到");
        ConversationListLayout conversations = privateTab("1004");
        conversations.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records the started intent instead of launching it, so the chat is built
        // from that intent by hand.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        idle();
        ListView messages = (ListView) chat.findViewById(R.id.message_list);
        // The chat loads the one message 1002 sent.
        assertEquals(1, messages.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.input)).setText("好的");
        chat.findViewById(R.id.send).performClick();
        idle();
        assertEquals(2, messages.getAdapter().getCount());
        TIMMessage sent = (TIMMessage) messages.getAdapter().getItem(1);
        assertTrue(sent.isSelf());
        assertEquals("好的", ((TIMTextElem) sent.getElement(0)).getText());
        // A successful send clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());
        // The message centre's adapter reorders without reopening, because the sent message is now
        // the newest in 1002's conversation.
        assertEquals("1002", conversations.getAdapter().getItem(0).getId());
    }

    /** The screen and its private tab, made again on a return to it, stop listening to IM as they go. */
    @Test
    public void theScreenAndItsPrivateTabLeaveNoImListener() throws Exception {
        // `TIMManager` is a process-wide singleton, so counts are compared with this starting
        // value rather than with zero.
        long before = imListeners();
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.view_pager);
        // Goes to the private page, back to page 0, then to the private page again. Ending at
        // `before` + 2 (the activity plus one private page) shows that a page made again does not
        // leave the old one still listening.
        for (int page : new int[]{2, 0, 2}) {
            pager.setCurrentItem(page);
            idle();
        }
        assertEquals(before + 2, imListeners());
        // Driving the lifecycle to destroy must remove both listeners.
        screen.pause().stop().destroy();
        assertEquals(before, imListeners());
    }

    /** The IM stand-in's listeners that are this screen or its private tab. */
    private static long imListeners() throws Exception {
        // Reads `TIMManager`'s private `listeners` field by reflection. If that field is renamed,
        // `getDeclaredField` throws `NoSuchFieldException` and the test errors.
        Field listeners = TIMManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // Only `MessageActivity` and `PrivateMessageFragment` instances are counted, so listeners
        // added by other code do not change the result.
        return ((List<?>) listeners.get(TIMManager.getInstance())).stream()
                .filter(l -> l instanceof MessageActivity || l instanceof PrivateMessageFragment).count();
    }

    /** The private tab of a freshly opened message centre, once the member is in IM. */
    private ConversationListLayout privateTab(String memberId) {
        // The account must be stored before the activity is built. The wait below then checks that
        // IM actually logged in as this member.
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        AccountUtils.setAccountEntity(context, account);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        Fragment page = fragment(activity, PrivateMessageFragment.class);
        ConversationListLayout conversations = ((ConversationLayout) page.getView().findViewById(R.id.conversation_layout))
                .getConversationList();
        // Waits for both the IM login and a non-empty list, since the conversations come only
        // after the login.
        waitFor(() -> memberId.equals(TIMManager.getInstance().getLoginUser()) && conversations.getAdapter().getItemCount() > 0);
        // Once the conversations are shown, the loading view is hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.loading_view).getVisibility());
        return conversations;
    }

    private ListView longPress(ConversationListLayout conversations, int position) {
        // The long click shows a popup, and `getLatestPopupWindow` returns the last one shown, so
        // each call reads the menu of its own long press.
        conversations.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.pop_menu_list);
    }

    /** One IM message from one member to another, sent the way the backend takes it. */
    private static void send(String from, String to, String text) {
        // Messages are sent as the logged-in user, so each seed logs in as `from` and logs out at
        // the end.
        TIMManager.getInstance().login(from, "sig", callBack());
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // A failed send becomes an `AssertionError`, so a bad seed does not pass
                // unnoticed.
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
            }
        });
        TIMManager.getInstance().logout(callBack());
    }

    /**
     * Ignores both outcomes. A failed login or logout shows up later, when the seeded
     * conversations are missing.
     */
    private static TIMCallBack callBack() {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        };
    }

    /**
     * Searches the fragments attached to the activity. If the page was never created, it throws an
     * `AssertionError` naming the type.
     */
    private static Fragment fragment(MessageActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Requires the fragment's view to exist, so the page must already have been created.
     */
    private static RecyclerView list(MessageActivity activity, Class<?> type) {
        return (RecyclerView) fragment(activity, type).getView().findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (NewItem item : ((BaseQuickAdapter<NewItem, ?>) list.getAdapter()).getData()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static void idle() {
        // Runs every task currently queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the HTTP answers come in. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of a 10 ms sleep, about 5 seconds. Sleeping before each idle gives the
        // background HTTP threads time to post their results. If the condition is still false
        // after the loop, the `assertTrue` fails.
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
