/*
 * Shows the member's IM conversations in a conversation layout and keeps an empty-state view in
 * step with the list. initView sets up the layout, builds the long-press menu actions, and picks
 * the empty or hidden state from the current item count. It also wires taps to openChat and long
 * presses to a pop-up menu. afterViewInit then logs the member into IM when needed. The empty view
 * is hidden again when new messages arrive, when login succeeds with items, or when a delete
 * leaves items. A delete that empties the list shows it again.
 */
package com.drabetro.cloud.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabetro.cloud.activities.ChatActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.UsersigEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageFragment extends BaseFragment implements TIMMessageListener {

    /**
     * Shows either the no-message state or nothing. Every branch in this class calls showEmpty or
     * hide on it.
     */
    private LoadingView loadingView;
    /**
     * The fragment's root view. The pop-up is positioned against it, and its timed dismissal is
     * posted on it.
     */
    private View rootView;
    private ConversationLayout conversationLayout;
    private ListView popMenuList;
    /**
     * Shared by buildMenuActions and showPopMenu. The pop-up list shows these actions in order, so
     * a tapped row index maps directly to an action.
     */
    private List<PopMenuAction> menuActions = new ArrayList<>();
    /**
     * Holds the most recently opened pop-up, so a menu choice can dismiss it.
     */
    private PopupWindow popupWindow;
    private PopDialogAdapter popAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View container) {
        // Registering here lets onNewMessages hide the empty view once a message arrives; the
        // registration ends with the view.
        TIMManager.getInstance().addMessageListener(this);
        rootView = container;
        loadingView = (LoadingView) container.findViewById(R.id.loading_view);
        conversationLayout = (ConversationLayout) findView(R.id.conversation_layout);
        conversationLayout.initDefault();
        conversationLayout.getTitleBar().setVisibility(View.GONE);
        buildMenuActions();
        // A count of zero shows the no-message image and text. Otherwise the loading view is
        // hidden.
        if (conversationLayout.getConversationList().getAdapter().getItemCount() <= 0) {
            loadingView.showEmpty(R.drawable.five_no_data, R.string.no_message);
        } else {
            loadingView.hide();
        }
        conversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                openChat(conversationInfo);
            }
        });
        conversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                onConversationLongClick(view, position, conversationInfo);
            }
        });
    }

    private void onConversationLongClick(View view, int position, ConversationInfo conversationInfo) {
        // Anchors the menu at the row's left edge, half-way down the row. For example, a row at y
        // 300 with height 120 gives y 360.
        showPopMenu(position, conversationInfo, view.getX(), view.getY() + view.getHeight() / 2);
    }


    @Override
    protected void afterViewInit() {
        loginIm();
    }

    /**
     * The list is the IM user's: a logged-in member not yet in IM logs in with the CMS usersig, and
     * the refreshed list is then shown.
     */
    private void loginIm() {
        final String memberId = AccountUtils.getMemberId(currentActivity);
        // Skips the request when no member is logged in, or when IM is already logged in as this
        // member, so the IM login happens at most once per member.
        if (TextUtils.isEmpty(memberId) || memberId.equals(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        CTMediaCloudRequest.getInstance().requestUsersig(memberId, UsersigEntity.class, new CmsSubscriber<UsersigEntity>(currentActivity) {
            @Override
            public void onSuccess(UsersigEntity data) {
                TUIKit.login(memberId, data.getSig(), new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // Only hides the view. An empty list leaves the empty state as initView
                        // set it.
                        if (conversationLayout.getConversationList().getAdapter().getItemCount() > 0) {
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // Shows the IM error code and message in a long toast.
                        ToastUtil.toastLongMessage("登录失败, errCode = " + errCode + ", errInfo = " + errMsg);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_private_message;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TIMManager.getInstance().removeMessageListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Any non-empty batch hides the empty view, and returning false lets other listeners
        // receive the messages too.
        if (list != null && list.size() > 0) {
            loadingView.hide();
        }
        return false;
    }

    /**
     * Builds two actions in a fixed order, pin and then delete. The pin action's label is toggled
     * later by showPopMenu.
     */
    private void buildMenuActions() {
        List<PopMenuAction> moreMenus = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        action.setActionName(getResources().getString(R.string.chat_top));
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // position and data are the values captured when the menu was opened;
                // showPopMenu's item click passes them through.
                conversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        moreMenus.add(action);
        PopMenuAction delete = new PopMenuAction();
        delete.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                conversationLayout.deleteConversation(position, (ConversationInfo) data);
                // Checks the count again after deleting, so that removing the last conversation
                // brings back the empty view.
                if (conversationLayout.getConversationList().getAdapter().getItemCount() <= 0) {
                    loadingView.showEmpty(R.drawable.five_no_data, R.string.no_message);
                } else {
                    loadingView.hide();
                }
            }
        });
        delete.setActionName(getResources().getString(R.string.chat_delete));
        moreMenus.add(delete);

        // Refills the list in place instead of reassigning it, so the field keeps the same list
        // object.
        menuActions.clear();
        menuActions.addAll(moreMenus);
    }

    private void showPopMenu(final int position, final ConversationInfo info, float x, float y){
        // With no actions there is nothing to show, so no pop-up is created.
        if (menuActions == null || menuActions.size() == 0) {
            return;
        }
        // A new view and list are inflated on each long press.
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        popMenuList = (ListView) popView.findViewById(R.id.pop_menu_list);
        popMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is the tapped row, and it indexes menuActions directly because the adapter
                // shows that same list.
                PopMenuAction action = menuActions.get(pos);
                if (action.getActionClickListener() != null)
                    action.getActionClickListener().onActionClick(position, info);
                popupWindow.dismiss();
            }
        });
        // The pin action's label follows the conversation's state: a pinned conversation shows the
        // unpin text, and an unpinned one shows the pin text. Matching is by the current label, so
        // the label flips correctly in either direction across repeated menus.
        for (int i = 0; i < menuActions.size(); ++i) {
            PopMenuAction menuAction = menuActions.get(i);
            if (info.isTop()){
                if(menuAction.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    menuAction.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (menuAction.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    menuAction.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }

        popAdapter = new PopDialogAdapter();
        popMenuList.setAdapter(popAdapter);
        // The adapter is attached first and then given menuActions, so the rows appear in the
        // list's order.
        popAdapter.setDataSource(menuActions);
        // Places the pop-up against rootView at the row coordinates from onConversationLongClick.
        popupWindow = PopWindowUtil.popupWindow(popView, rootView, (int) x, (int) y);
        // Closes this menu on its own after 10 seconds (10000 ms) if no choice is made.
        final PopupWindow shown = popupWindow;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.dismiss();
            }
        }, 10000);
    }

    /**
     * 打开聊天
     */
    private void openChat(ConversationInfo info) {
        ChatInfo chatInfo = new ChatInfo();
        // Group conversations open as group chats, and all others open as one-to-one chats.
        chatInfo.setType(info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());
        Intent intent = new Intent(getContext(), ChatActivity.class);
        // The chatInfo extra carries the type, id and display name that ChatActivity receives.
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
