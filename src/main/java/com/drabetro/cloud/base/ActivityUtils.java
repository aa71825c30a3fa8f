package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.drabetro.cloud.activities.DetailADGoodsActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.entities.GoodsDetailEntityData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.iflytek.cloud.SpeechRecognizer;
import com.wondertek.cj_yun.R;

import java.util.List;

/**
 * Starting the shared screens (login, news details), the theme colour and the server's feature
 * switches.
 */
public class ActivityUtils {

    /**
     * The feature switches the server turns on and off, kept as local settings in this
     * preferences file.
     */
    static final String SWITCHES_PREFS = "background_switch";

    /**
     * Opens the login screen; the extra "loginType" tells it where the login was asked for.
     */
    public static void startLoginActivity(Context context, LoginType loginType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("loginType", loginType);
        start(context, intent);
    }

    public static int getThemeColor(Context context) {
        return TemplateManager.getGradientThemeColor(context)[1];
    }

    /**
     * Opens the item at position of a list.
     */
    public static void startNewsDetailActivity(Context context, int position, List<? extends NewItem> items) {
        if (items != null && position >= 0 && position < items.size()) {
            startNewsDetailActivity(context, items.get(position));
        }
    }

    /**
     * Opens the screen that shows the item; nothing happens for an item no screen can show.
     */
    public static void startNewsDetailActivity(Context context, NewItem item) {
        Intent intent = item == null ? null : newsDetailIntent(context, item);
        if (intent != null) {
            start(context, intent);
        }
    }

    /**
     * The detail screen for an item, chosen by its appid: each detail screen adds its case here.
     * Items no case takes are opened as a web page when they carry a url.
     */
    private static Intent newsDetailIntent(Context context, NewItem item) {
        if (item.isPPTV()) {
            // a movie or series plays in PlayActivity (its contentid is numeric)
            Intent play = new Intent(context, PlayActivity.class)
                    .putExtra("contentid", Integer.parseInt(item.getContentid()))
                    .putExtra("menuid", item.getMenuId())
                    .putExtra("share_menu_site_id", item.getSharesiteid())
                    .putExtra("category", item.getCategory());
            return item.isChaiSang() ? play.putExtra("isChaiSang", "isChaiSang") : play;
        }
        switch (item.getAppid()) {
            case 11: // goods / ad
                return new Intent(context, DetailADGoodsActivity.class).putExtra("newItem", item);
            default:
                if (TextUtils.isEmpty(item.getUrl())) {
                    return null;
                }
                return new Intent(context, LinkActivity.class)
                        .putExtra("title", item.getTitle())
                        .putExtra("url", item.getUrl())
                        .putExtra("pageSource", item.getPageSource());
        }
    }

    public static void startPlatformNewsDetail(Activity activity, PlatformItem item) {
        startNewsDetailActivity(activity, item);
    }

    /**
     * A server feature switch by its id (10010: points); on unless set off.
     */
    public static boolean addBackgroundSwitch(Context context, int switchId) {
        return switches(context).getBoolean(String.valueOf(switchId), true);
    }

    /**
     * The app's own comments (comment box, emoji input); on unless set off.
     */
    public static boolean isOpenSysComment(Context context) {
        return switches(context).getBoolean("sys_comment", true);
    }

    /**
     * Commenting needs a bound mobile number; off unless set on.
     */
    public static boolean isOpenMemberMobile(Context context) {
        return switches(context).getBoolean("member_mobile", false);
    }

    /**
     * Commenting needs a certified member; off unless set on.
     */
    public static boolean isOpenMemberCert(Context context) {
        return switches(context).getBoolean("member_cert", false);
    }

    /**
     * The text of a speech-recognition result: the first candidate word of each slot of
     * {"ws":[{"cw":[{"w":"..."}]}, ...]}, joined; "" for anything else.
     */
    public static String parseGrammarResult(Context context, String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray slots = JSON.parseObject(json).getJSONArray("ws");
            for (int i = 0; slots != null && i < slots.size(); i++) {
                JSONArray words = slots.getJSONObject(i).getJSONArray("cw");
                if (words != null && !words.isEmpty()) {
                    text.append(words.getJSONObject(0).getString("w"));
                }
            }
        } catch (RuntimeException e) {
            return "";
        }
        return text.toString();
    }

    /**
     * The speech recognizer of the comment input: Mandarin, results as the JSON parseGrammarResult reads.
     */
    public static SpeechRecognizer initAsr(Context context) {
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context, null);
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("result_type", "json");
        return recognizer;
    }

    /**
     * Awards the logged-in member the points of an action (e.g. "SYS_COMMENT") on the server.
     */
    public static void getIntegarl(Context context, String type) {
        if (!AccountUtils.isLogin(context)) {
            return;
        }
        CTMediaCloudRequest.getInstance().addIntegral(AccountUtils.getMemberId(context), type, GoodsDetailEntityData.class,
                new CmsSubscriber<GoodsDetailEntityData>(context) {
                    @Override
                    public void onSuccess(GoodsDetailEntityData data) {
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    /**
     * Member certification is the CMS's own web page (page/verify), shown in the app's web view.
     */
    public static void startVerifiedActivity(Context context) {
        start(context, new Intent(context, LinkActivity.class)
                .putExtra("title", context.getString(R.string.to_certification))
                .putExtra("url", CTMediaCloudRequest.getBaseUrl() + "page/verify?memberid=" + AccountUtils.getMemberId(context)));
    }

    private static SharedPreferences switches(Context context) {
        return context.getApplicationContext().getSharedPreferences(SWITCHES_PREFS, Context.MODE_PRIVATE);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }
}
