/*
 * Drives a RecyclerView list of settings-style rows, one per MineItemEntity, each drawn with an
 * icon, a title, an optional bottom line, an unread indicator and either a right arrow or a
 * switch. Binding decides the row's right side from getTypename(): 11 gives the image-loading
 * switch, 15 gives the push switch, and any other value shows the arrow. Switch changes go through
 * onSwitchChanged, which saves the image setting at once and, for push, turns it on directly or
 * asks for confirmation before turning it off. The isSwitchListening flag, cleared by
 * suppressSwitchCallbacks and set again when the push row is bound, decides whether push switch
 * changes act at all.
 */
package com.drabetro.cloud.ganyun.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.service.drabetro.PushHelper;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nortato.util.ToastUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.wondertek.cj_yun.R;

import java.util.List;

public class MineAdapter extends BaseRecyclerAdapter<MineItemEntity> {
    /**
     * Shared by every holder of this adapter. While false, a change on the typename 15 switch is
     * ignored entirely. Binding a typename 15 row sets it back to true, so the rebind that
     * suppressSwitchCallbacks triggers ends the suppression.
     */
    private boolean isSwitchListening = true;

    public MineAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mine_fragment_item_view, parent, false);
        return new MineViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        MineViewHolder myHolder = (MineViewHolder) holder;
        MineItemEntity entity = list.get(position);
        myHolder.bindItem(entity);
    }

    @Override
    public boolean isItemClickable(int position) {
        // Rows with typename 11 are not clickable, because the switch handles that row's input.
        // Every other row, including the typename 15 push row, falls through to the base adapter's
        // rule.
        MineItemEntity entity = list.get(position);
        if(entity.getTypename() == 11){
            return false;
        }
        return super.isItemClickable(position);
    }

    // Rebinds the items while the push switch reset is not treated as a user change.
    public void suppressSwitchCallbacks() {
        isSwitchListening = false;
        notifyDataSetChanged();
    }

    class MineViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView rightText;
        private Switch switchView;
        private View bottomLine;
        private TextView indicatorText;
        private TextView titleText;
        private TextView rightIcon;
        private ImageView leftIcon;

        public MineViewHolder(View itemView) {
            super(itemView);
            // The arrow glyph is set once here rather than in bindItem, because it is the same for
            // every entity and the holder is reused across positions.
            rightIcon = (TextView) itemView.findViewById(R.id.right_icon);
            leftIcon = (ImageView) itemView.findViewById(R.id.left_icon);
            titleText = (TextView) itemView.findViewById(R.id.text);
            bottomLine = itemView.findViewById(R.id.line_5dp);
            indicatorText = (TextView) itemView.findViewById(R.id.indicator);
            switchView = (Switch) itemView.findViewById(R.id.my_wifi_slideswitch);
            rightText = (TextView) itemView.findViewById(R.id.right_text);
            BgTool.setTextColorAndIcon(context, rightIcon, R.string.text_icon_scroll_right);
        }

        public void bindItem(final MineItemEntity entity) {
            // Built again on every bind. The square placeholder shows while loading, the default
            // mine icon replaces an empty or failed image URI, and images are cached in memory and
            // on disk and decoded as RGB_565 at the exact target size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_square_thumb)
                    .showImageForEmptyUri(R.drawable.icon_mine_default)
                    .showImageOnFail(R.drawable.icon_mine_default).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).imageScaleType(
                            ImageScaleType.EXACTLY).bitmapConfig(
                            Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(false)
                    .displayer(new SimpleBitmapDisplayer()).build();
            ImageLoader.getInstance().displayImage(entity.getImage(), leftIcon, options);
            titleText.setText(entity.getName());
            bottomLine.setVisibility(entity.isShowBottomLine() ? View.VISIBLE : View.GONE);
            indicatorText.setVisibility(entity.isShowIndicator() ? View.VISIBLE : View.GONE);
            // The messages entry shows the sum of the unread counts.
            if (entity.getName().equals("消息")) {
                // Adds the unread counts of every IM conversation. For example, conversations with
                // 2 and 3 unread plus 4 unread push messages give the text "9".
                List<TIMConversation> list = TIMManager.getInstance().getConversationList();
                int count = 0;
                for (TIMConversation conversation : list) {
                    count += conversation.getUnreadMessageNum();
                }
                int num = 0;
                int systemNewsNum = 0;
                // A stored unread count is added only while its list is not marked read, so a read
                // list adds 0 whatever number is still saved for it.
                if (!SharePreferenceHelper.getPushListReaded(context)) {
                    num = SharePreferenceHelper.getPushListUnReadNum(context);
                }
                if (!SharePreferenceHelper.getSystemListReaded(context)) {
                    systemNewsNum = SharePreferenceHelper.getSystemListUnReaded(context);
                }
                indicatorText.setText((count + num + systemNewsNum) + "");
                if (count == 0) {
                    indicatorText.setVisibility(View.GONE);
                } else {
                    indicatorText.setVisibility(View.VISIBLE);
                }

            }
            // Switch rows hide the arrow and the indicator, overriding the visibility set from the
            // entity above. The recycled holder's listener goes first, so setChecked reaches none.
            switchView.setOnCheckedChangeListener(null);
            if (entity.getTypename() == 11) {
                switchView.setChecked(CmsCloudApplication.isOnlyWifiLoadImage);
                switchView.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);
                indicatorText.setVisibility(View.GONE);
            } else if (entity.getTypename() == 15) {
                switchView.setChecked(PushHelper.isPushEnabled());
                switchView.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);
                indicatorText.setVisibility(View.GONE);
                isSwitchListening = true;
            } else {
                switchView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);
            }
            // Every row gets the cache size text, whatever its type.
            rightText.setText(entity.getCacheSize());
            // A new listener is bound to this entity on every bind, so a recycled holder never
            // reports a change against the entity it showed before.
            switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onSwitchChanged(entity, buttonView, isChecked)
            );
        }

        private void onSwitchChanged(MineItemEntity entity, CompoundButton buttonView, boolean isChecked) {
            if (entity.getTypename() == 11) {
                // The value is saved under the key "isloadimage" and also copied into the static
                // application flag, so screens that read either one see the change without a
                // restart.
                boolean isOnlyWifiLoadImage = isChecked;
                XmlUtils.getInstance(context).saveKey("isloadimage",
                        isOnlyWifiLoadImage);
                CmsCloudApplication.isOnlyWifiLoadImage = isOnlyWifiLoadImage;
            } else if (entity.getTypename() == 15) {
                if (isSwitchListening) {
                    // Turning push on takes effect at once and shows a toast. Turning it off takes
                    // effect only after the dialog's positive button, so a cancel leaves push
                    // enabled.
                    if (isChecked) {
                        PushHelper.switchPush();
                        ToastUtils2.showResId(R.string.message_push_open);
                    } else {
                        // The dialog's buttons use the go and cancel strings, with the news push
                        // title and the close push tips message.
                        DialogUtils.getInstance(context).createAlertDialog(
                                context.getString(R.string.news_push),
                                context.getString(R.string.close_push_tips),
                                context.getString(R.string.go),
                                context.getString(R.string.cancel_contribution),
                                new DialogUtils.OnAlertDialogListener() {
                                    @Override
                                    public void onPositiveClick(final Dialog dialog,
                                                                View view) {
                                        // After switchPush the list is rebound, so bindItem reads
                                        // PushHelper.isPushEnabled() again and the switch shows
                                        // push as off.
                                        dialog.dismiss();
                                        PushHelper.switchPush();
                                        notifyDataSetChanged();
                                    }


                                    @Override
                                    public void onNegativeClick(Dialog dialog, View view) {
                                        dialog.dismiss();

                                    }
                                }).show();
                    }
                    // Shows the state now in force: on at once, off only after the confirm.
                    switchView.setChecked(PushHelper.isPushEnabled());
                }

            }
        }

    }
}
