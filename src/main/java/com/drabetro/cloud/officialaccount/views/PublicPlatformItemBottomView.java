/*
 * Bottom action bar for one news item in an official-account list, with share, praise and comment
 * buttons plus an optional inline comment prompt. bind takes a NewItem, shows its share and praise
 * counts, sets the praise colour and the visibility of the comment prompt, and builds the
 * NewsDetailEntity used for sharing. onClick dispatches on the tapped view's id. A praise raises
 * the count on screen at once, posts it on the EventBus, sends the praise requests and saves a
 * local ZanData record, and isPraised checks that record to block a second praise. The comment
 * button opens the news detail screen or login, and the write-comment prompt opens a reply dialog.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.webres.DiggUtils;
import com.drabetro.cloud.webres.ShareHelper;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.dao.BaseDao;
import com.drabetro.cloud.dao.DaoManager;
import com.drabetro.cloud.entities.AttentionStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.gservice.stats.ServiceClickTracker;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.nortato.util.ImageLoader2;
import com.nortato.util.ReplyCommentDialog;
import com.nortato.util.AppContext;
import com.ruffian.library.widget.RTextView;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 订阅号底部部分
 */
public class PublicPlatformItemBottomView extends LinearLayout implements View.OnClickListener {

    private TextView zanCount, shareCount;
    /**
     * Called for the forward button only when platformNews is set; otherwise sharing goes straight
     * through ShareHelper.
     */
    public OnShareClickListener shareClickListener;
    /**
     * Rebuilt on every bind; it is what ShareHelper receives when forward is tapped.
     */
    private NewsDetailEntity detailEntity;
    /**
     * When null, share, praise count and praise content id all come from newItem; when set, share
     * goes to the listener and praise uses its content.
     */
    private PlatformNewsEntity platformNews;
    private Context context;
    private ImageView zanIcon;
    /**
     * Set by bind; every click branch except default reads it, so bind must run before the bar can
     * be used.
     */
    private NewItem newItem;
    private RTextView writeCommentView;
    private LinearLayout commentInputLayout;
    /**
     * Cleared once a comment is sent, after which taps on the write-comment prompt do nothing;
     * bind does not set it back.
     */
    private boolean commentEnabled =
            true;
    private ImageView userAvatar;

    public PublicPlatformItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public interface OnShareClickListener {
        void onShareClick();
    }

    public OnShareClickListener getOnDetailShareClickListener() {
        return shareClickListener;
    }

    public void setOnDetailShareClickListener(OnShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public PublicPlatformItemBottomView(Context context) {
        this(context, null);
    }

    public PublicPlatformItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // Inflates the layout with this view as parent and attaches it, so the findViewById calls
        // below search the inflated children.
        inflate(context, R.layout.public_platform_item_style_bottom, this);
        zanCount = (TextView) findViewById(R.id.tv_zan);
        zanIcon = (ImageView) findViewById(R.id.iv_icon_zan);
        shareCount = (TextView) findViewById(R.id.tv_share);
        userAvatar = (ImageView) findViewById(R.id.iv_user_avatar);

        findViewById(R.id.ll_forward).setOnClickListener(this);
        findViewById(R.id.ll_zan).setOnClickListener(this);
        findViewById(R.id.ll_comment).setOnClickListener(this);
        writeCommentView = (RTextView) findViewById(R.id.tv_write_comment);
        writeCommentView.setOnClickListener(this);
        commentInputLayout = (LinearLayout) findViewById(R.id.ll_input_comment);
        commentInputLayout.setOnClickListener(this);
    }


    public void bind(NewItem item){
        newItem = item;
        int share = item.getShare();
        int digg = item.getPraise();
        // A zero count shows the label string instead of a number: share 0 shows the
        // platform_share text, while share 5 shows "5". Praise works the same way.
        shareCount.setText(share == 0 ? getResources().getString(R.string.platform_share) : "" + share);
        zanCount.setText(digg == 0 ? getResources().getString(R.string.thumb_up) : "" + digg);
        refreshState();
        // bind always passes null, so the sharing entity is filled from newItem's share image,
        // share url and title.
        setNewsDetailEntity(null);
    }


    /**
     * With null, the title serves as both title and summary. Otherwise the entity's content
     * replaces the fresh object, and its summary comes from the account description.
     */
    private void setNewsDetailEntity(PlatformNewsEntity entity) {
        detailEntity = new NewsDetailEntity();
        if (entity == null) {
            detailEntity.setShare_image(newItem.getShareimg());
            detailEntity.setShare_url(newItem.getShareurl());
            detailEntity.setTitle(newItem.getTitle());
            detailEntity.setSummary(newItem.getTitle());
        } else {
            detailEntity = entity.getContent();
            detailEntity.setSummary(entity.getAccount().getDesc());
            detailEntity.appId = 308;
        }
    }

    public NewsDetailEntity getNewsDetailEntity() {
        return detailEntity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_forward:
                if (platformNews == null) {
                    ShareHelper.share(getContext(), detailEntity);
                } else {
                    if (shareClickListener != null) {
                        shareClickListener.onShareClick();
                    }
                }
                break;
            case R.id.ll_zan:
                // Stops a repeat praise when a local record already exists for this item.
                if (isPraised(newItem)) {
                    return;
                }
                // The shown count is the stored count plus one, for example praise 4 shows "5".
                // That number is posted with the content id so other views can sync, and it is not
                // stored back on newItem.
                int tempAddZan = 0;
                if (platformNews == null) {
                    tempAddZan = newItem.getPraise();
                } else {
                    tempAddZan = platformNews.getContent().getDigg();
                }
                tempAddZan++;
                zanCount.setText("" + tempAddZan);
                EventBus.getDefault().post(new AttentionStateEntity(tempAddZan, newItem.getContentid()));
                zanCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_C70606));
                zanIcon.setImageResource(R.drawable.icon_platform_praise_red);
                praise();
                break;
            case R.id.ll_comment:
                // The login branch casts the view's context to Activity, so this bar must live in
                // an Activity context.
                if (AccountUtils.isLogin(getContext())) {
                    ActivityUtils.startNewsDetailActivity(getContext(), newItem);
                } else {
                    ActivityUtils.startLoginActivity(((Activity) getContext()), LoginType.LOGIN);
                }
                break;
            case R.id.tv_write_comment:
                if (commentEnabled) {
                    new ReplyCommentDialog(getContext(), newItem.getAppid(), newItem.getCommonid() + "",
                            newItem.getSharesiteid() + "", newItem.getShareurl() + "", text -> {
                        onCommentSent(text);
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the sent text in the prompt, sets a white background and disables further dialogs from
     * this view.
     */
    private void onCommentSent(String text) {
        writeCommentView.setText(text);
        writeCommentView.getHelper().setBackgroundColorNormal(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        commentEnabled = false;
    }

    private void praise() {
        // This content id goes only to praiseOA; requestDigg and the local record below always use
        // newItem's content id.
        String contentId = platformNews == null ?
                newItem.getContentid() : platformNews.getContent().getContentid();
        CTMediaCloudRequest.getInstance().praiseOA(
                contentId, PlatformCommon.class,
                new CmsSubscriber(context) {
                    @Override
                    public void onSuccess(Object o) {
                        onPraiseResult((PlatformCommon) o);
                    }

                    public void onPraiseResult(PlatformCommon result) {
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
        //素材库的点赞和cms点赞一样，要点赞两次
        String siteid;
        // A positive sharesiteid takes priority over siteid. For example, sharesiteid 12 gives
        // "12", and 0 falls back to getSiteid(). isPraised uses the same rule, so its lookup
        // matches the saved record.
        if (newItem.getSharesiteid() > 0) {
            siteid = newItem.getSharesiteid() + "";
        } else {
            siteid = newItem.getSiteid();
        }
        CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(), siteid,
                AccountUtils.getMemberId(AppContext.getContext()));
        // Saving this record makes isPraised return true for the item, so the red state returns on
        // rebind and further praise taps are ignored.
        ZanData zanData = new ZanData(newItem.getContentid(), newItem.getUrl(), siteid);
        BaseDao dao = new BaseDao<>(AppContext.getContext());
        DaoManager.getInstance(AppContext.getContext()).save(dao, zanData);
        ServiceClickTracker.getInstance().track(newItem, "点赞");
    }

    /**
     * Only items with appid 308 get the red praised state and the inline comment prompt. The
     * prompt appears only for a logged-in user with system comments open, and it loads that user's
     * thumbnail as the avatar.
     */
    private void refreshState() {
        if (newItem.getAppid() == 308) {
            if (isPraised(newItem)) {
                zanCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_C70606));
                zanIcon.setImageResource(R.drawable.icon_platform_praise_red);
            }
            if (AccountUtils.isLogin(getContext()) && ActivityUtils.isOpenSysComment(getContext())) {
                commentInputLayout.setVisibility(VISIBLE);
                ImageLoader2.loadImage(getContext(), AccountUtils.getAccountEntity(getContext()).getThumb(),
                        userAvatar, ImageLoader2.createDefaultOptions(1));
            } else {
                commentInputLayout.setVisibility(GONE);
            }
        } else {
            commentInputLayout.setVisibility(GONE);
        }
    }

    /**
     * An empty content id gives false. When the url is non-empty and the content id is "0" or
     * starts with "#", the lookup is by url. For example, "#abc" with a url is looked up by url,
     * while "123" is looked up by content id and site id.
     */
    public boolean isPraised(NewItem newItem) {
        boolean isDigg = false;
        BaseDao<ZanData> dao = new BaseDao<>(AppContext.getContext());
        if (!TextUtils.isEmpty(newItem.getContentid())) {
            if (!TextUtils.isEmpty(newItem.getUrl()) && ("0".equals(newItem.getContentid()) || newItem.getContentid().startsWith("#"))) {
                isDigg = DiggUtils.isDiggedByUrl(AppContext.getContext(), dao, newItem.getUrl());
            } else {
                String siteid;
                if (newItem.getSharesiteid() > 0) {
                    siteid = newItem.getSharesiteid() + "";
                } else {
                    siteid = newItem.getSiteid();
                }
                isDigg = DiggUtils.isDigged(AppContext.getContext(), dao, newItem.getContentid(), siteid);
            }
        }
        return isDigg;
    }
}
