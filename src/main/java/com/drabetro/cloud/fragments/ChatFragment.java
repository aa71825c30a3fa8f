/*
 * Shows one IM conversation and sends text into it. initData reads the ChatInfo argument and
 * fetches its conversation, and initView builds the message list adapter. afterViewInit then loads
 * the latest 50 messages, and onClick sends the typed text and appends the sent message. chatInfo,
 * conversation and adapter are shared across these steps, so initData must run before initView,
 * and both before afterViewInit or onClick.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.TitleView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.wondertek.cj_yun.R;

import java.util.Collections;
import java.util.List;

/**
 * The chat of the "chatInfo" argument: its latest messages, oldest first (own ones on the right),
 * and a text box that sends one.
 */
public class ChatFragment extends BaseFragment {

    /**
     * Caps the history load at 50 messages; older ones are never fetched here.
     */
    private static final int MESSAGE_COUNT = 50;
    private ChatInfo chatInfo;
    private TIMConversation conversation;
    private ArrayAdapter<TIMMessage> adapter;
    private EditText input;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing argument leaves chatInfo null, and the next line then throws
        // NullPointerException.
        chatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
    }

    @Override
    protected void initView(View contentView) {
        ((TitleView) findView(R.id.title_view)).setTitle(chatInfo.getChatName());
        input = findView(R.id.input);
        findView(R.id.send).setOnClickListener(this);
        // An ArrayAdapter given only a layout id needs item_chat_message's root to be a TextView.
        // The cast below assumes the same.
        adapter = new ArrayAdapter<TIMMessage>(currentActivity, R.layout.item_chat_message) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView first fills the text with the message's toString, and the lines
                // below replace it.
                TextView view = (TextView) super.getView(position, convertView, parent);
                TIMMessage message = getItem(position);
                view.setText(textOf(message));
                view.setGravity(message.isSelf() ? Gravity.END : Gravity.START);
                return view;
            }
        };
        ((ListView) findView(R.id.message_list)).setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // With null as the starting message, the load begins at the newest message. The list
        // arrives newest first, which is why it is reversed below.
        conversation.getMessage(MESSAGE_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure only a toast shows; the list stays empty and nothing is marked read.
                ToastUtil.toastShortMessage(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // Reverses the SDK's list in place, so [m3, m2, m1] becomes [m1, m2, m3] and the
                // newest message sits at the bottom.
                Collections.reverse(messages);
                adapter.addAll(messages);
                conversation.setReadMessage(null, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so a box holding only spaces counts as empty and sends nothing.
        String text = input.getText().toString().trim();
        if (v.getId() != R.id.send || TextUtils.isEmpty(text)) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // The box is cleared only on success, so text that fails to send stays in place for a
        // retry.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // Appended at the end, after the reversed history, which keeps the list oldest
                // first.
                adapter.add(sent);
                input.setText("");
            }
        });
    }

    /**
     * Joins the text of the text elements only; other elements add nothing. So [text "hi", image,
     * text "!"] shows "hi!", and a message with no text shows an empty row.
     */
    private static String textOf(TIMMessage message) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }
}
