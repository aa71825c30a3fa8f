/*
 * Plays one programme's video in a portrait player with tabbed pages below it, and switches to a
 * landscape full-screen layout on request. initData reads the intent extras and starts the
 * collection and history lookups. initView builds the views, the tab pager and the player, and
 * afterViewInit requests the programme details, whose success posts sticky EventBus events for the
 * pages and calls playEpisode. initView needs the screen size read in initData, and playEpisode
 * needs movieDetailsList filled by that request. Player and ad callbacks mostly post messages to
 * uiHandler, whose handleMessage changes the views. Episode changes come from the next button,
 * from completion in three categories and from PlayEntity events, and each goes through
 * playEpisode, which records a history entry before playback starts.
 */
package com.drabetro.cloud.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.adapters.LazyFragmentPagerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.CommentListEntity;
import com.drabetro.cloud.entities.HistoryEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PPTVDetailsEntity;
import com.drabetro.cloud.entities.PlayEntity;
import com.drabetro.cloud.entities.PlayNextEntity;
import com.drabetro.cloud.entities.TvEntity;
import com.drabetro.cloud.fragments.CommentFragment;
import com.drabetro.cloud.fragments.HeaderViewPagerFragment;
import com.drabetro.cloud.fragments.VideoFragment;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.PPTVVideoView;
import com.drabetro.cloud.views.ShareDialog;
import com.drabetro.cloud.webres.CollectionRequest;
import com.drabetro.cloud.webres.HistoryUtils;
import com.drabetro.cloud.widget.SlidingTabLayout.SlidingTabLayout;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nortato.util.NotchUtils;
import com.nortato.util.StatusBarUtils;
import com.nortato.util.ToastUtils2;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAdStatusCallback;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;
import com.zalnera.sdk.pplibrary.mobile.init.PlayerSDKHelper;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerInitialize;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.IAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.adModel.AdClickMsg;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import m.framework.utils.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the comment SDK's request listener, so the result of submitting a comment arrives in
 * onRequestSucceeded or onRequestFailed.
 */
public class PlayActivity extends BaseFragmentActivity implements CyanRequestListener {
    /**
     * Built once in initPlayer from the SDK's builder and kept for the life of the activity.
     */
    private PlayerParam playerParam;
    /**
     * Created in initPlayer and destroyed in onDestroy. Click handlers, lifecycle methods, the
     * progress timer and uiHandler all call it, so none of them may run before initPlayer.
     */
    private PlayerBridge player;

    /**
     * Container for the pre-roll ad. MSG_AD_STATUS_CALLBACK shows it, and hideAdViews or the ad
     * callback's onStop hide it.
     */
    private View adView;
    private ImageView adImage;
    private ImageView adCloseImage;

    /**
     * The "share_menu_site_id" extra, or 0 when it is absent. It is passed to the details request,
     * the comment list event and both comment screens.
     */
    private int shareSiteId;
    /**
     * Created in initData with only the content id set, so collecting works before the first play.
     * playEpisode fills in the title, thumb, menu, category and date, and addCollection sends this
     * object.
     */
    private NewItem newItem;
    private ShareDialog shareDialog;
    /**
     * The "menuid" and "contentid" extras, each 0 when absent. contentId also keys the collection
     * requests and the de-duplication of history entries.
     */
    private int menuId;
    private int contentId;

    private TextView collectText;
    private TextView shareText;
    private TextView commentText;
    private TextView commentDescText;
    private RelativeLayout bottomButtonLayout;
    private RelativeLayout commentLayout;
    private LinearLayout scrollableLayout;

    /**
     * The pager's pages in tab order: index 0 is the video page and index 1 the comment page,
     * matching TitledPagerAdapter.titles.
     */
    public List<HeaderViewPagerFragment> fragments;

    private ViewPager viewPager;
    private VideoFragment videoFragment;
    private CommentFragment commentFragment;
    private SlidingTabLayout tabLayout;

    private ViewGroup pauseAdParent;
    private ViewGroup midAdParent;
    private View unusedView = null;
    private View controllerView = null;
    private FrameLayout videoContainer = null;
    private ImageView playButton = null;
    private ImageView backButton = null;
    private ImageView screenButton = null;
    private TextView currentTimeText = null;
    private TextView durationText = null;
    private SeekBar seekBar = null;
    private View bufferingView = null;
    private PPTVVideoView videoView = null;
    private TextView adCountText;
    /**
     * Last status passed through onStatusChanged, starting at -1. onStatusChanged compares each
     * new status with it to detect the 12-then-2000 sequence.
     */
    private int playStatus = -1;
    /**
     * Defaults, replaced in initView with the music stream's current and maximum volume.
     */
    private int currentVolume = 50;
    private int maxVolume = 100;
    private AudioManager audioManager = null;
    /**
     * True only between toggleFullScreen's entering branch and the next exitFullScreen. The back
     * key, the back button and the tap handler all branch on it.
     */
    boolean isFullScreen = false;
    /**
     * Display size captured once in initData. exitFullScreen derives the portrait player height
     * from the width, and toggleFullScreen swaps the two values for landscape.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Written by formatPlayDate on every call. Calendar months are zero-based here.
     */
    private int month;
    private int day;
    /**
     * Id handed to playVod. onNewIntent may store a VIEW uri here, but playEpisode always
     * overwrites it with a detail id before playing.
     */
    private String playUrl;

    /**
     * Set by onNewIntent. The next playEpisode stops the current stream first and then clears the
     * flag.
     */
    private boolean hasNewIntent = false;
    private int seekTime = 0;
    private int unusedCounter = 0;
    private long seekProgress = 0;
    /**
     * Mirrors controllerView's visibility, so a tap on the video knows whether to hide or show the
     * controls.
     */
    private boolean controllerVisible = true;

    /**
     * Created during construction of the activity on the main thread, so every message is handled
     * there. onDestroy sets it to null, and the callbacks and showLoading or hideLoading check for
     * null before posting.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                // The ad player is ready: the loading spinner gives way to the ad view and its
                // countdown label.
                case MSG_AD_STATUS_CALLBACK:
                    bufferingView.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    adCountText.setVisibility(View.VISIBLE);
                    break;
                // Sent when the countdown reaches zero or less. Only the label is hidden; the ad
                // view stays until loading ends or the ad stops.
                case MSG_HIDE_AD_VIEWS:
                    if (adCountText.getVisibility() == View.VISIBLE) {
                        adCountText.setVisibility(View.GONE);
                    }
                    break;
                // msg.obj carries the label text built in onCountDown. The label is shown again if
                // an earlier zero count hid it.
                case MSG_TEXT_COUNTDOWN:
                    text = (String) msg.obj;
                    if (adCountText.getVisibility() == View.GONE)
                        adCountText.setVisibility(View.VISIBLE);
                    adCountText.setText(text);
                    break;
                // Sent when the first frame is shown. It clears the spinner and any ad views, and
                // brings back the controls that initView hid.
                case MSG_HIDE_LOADING:
                    if(bufferingView.getVisibility() == View.VISIBLE) {
                        bufferingView.setVisibility(View.GONE);
                    }
                    hideAdViews();
                    if(controllerView.getVisibility() != View.VISIBLE) {
                        controllerView.setVisibility(View.VISIBLE);
                        controllerVisible = true;
                    }
                    break;
                // The image is chosen from player.isPlaying() at the moment the message is
                // handled, not from the status value that triggered it.
                case MSG_UPDATE_PLAYBUTTON:
                    if (player.isPlaying()) {
                        Glide.with(PlayActivity.this)
                                .load(R.drawable.video_paly)
                                .into(playButton);
                    } else {
                        Glide.with(PlayActivity.this)
                                .load(R.drawable.video_pause)
                                .into(playButton);
                    }
                    break;
                // arg1 is the buffered percentage. seekBar's maximum is 100, so the value maps
                // directly, e.g. 40 fills 40% of the secondary track.
                case MSG_BUFFER_UPDATE:
                    int percent = msg.arg1;
                    seekBar.setSecondaryProgress(percent);
                    break;

                // Posted by showLoading, for example while the details request is running.
                case MSG_IS_BUFFER_START:
                    bufferingView.setVisibility(View.VISIBLE);
                    break;

                // Posted by hideLoading, by a failed details request and after a seek completes.
                case MSG_IS_BUFFER_END:
                    bufferingView.setVisibility(View.GONE);
                    break;
                // activity comes from the base class. The check keeps a completion that is
                // delivered during finishing from loading images or starting another episode.
                case MSG_IS_COMPLETE:
                    if (activity != null && !activity.isFinishing()) {
                        Glide.with(PlayActivity.this.activity)
                                .load(R.drawable.video_pause)
                                .into(playButton);
                        // Only these three categories advance automatically, up to the last
                        // episode. Anything else stops at the reset play button. The position is
                        // bumped before it is posted, so listeners and playEpisode see the same index.
                        if ((category.equals("电视剧") || category.equals("动漫") || category.equals("综艺"))
                                && hasEpisode(episodePosition + 1)) {
                            // Example: with 12 detail entries and position 10, hasEpisode(11) is
                            // true, so position 11 plays; at position 11, hasEpisode(12) is false
                            // and nothing more starts.
                            episodePosition++;
                            postPlayNext(episodePosition, category);
                            player.stop();
                            playEpisode(episodePosition);
                        }
                    }
                    break;
                // Sent for status 2000 following status 12. It rewinds to 0 and resumes playback.
                case MSG_VOD_SEEK:
                    player.vodSeek(0);
                    player.resume();
                    break;

            }
        }
    };
    /**
     * Message codes for uiHandler. Only their distinctness matters: each case in handleMessage
     * matches exactly one of them.
     */
    private static final int MSG_AD_STATUS_CALLBACK = 1000;
    private static final int MSG_TEXT_COUNTDOWN = 2000;
    private static final int MSG_HIDE_AD_VIEWS = 1001;
    private static final int MSG_HIDE_LOADING = 1002;
    private static final int MSG_UPDATE_PLAYBUTTON = 1003;
    private static final int MSG_BUFFER_UPDATE = 1004;
    private static final int MSG_IS_BUFFER_START = 1005;
    private static final int MSG_IS_BUFFER_END = 1006;
    private static final int MSG_IS_COMPLETE = 10000;
    private static final int MSG_VOD_SEEK = 3000;


    /**
     * Registered as the pre-roll callback through playerParamBuilder.preAd in initPlayer. Its
     * ready and countdown methods post messages to uiHandler rather than changing views directly.
     */
    private IAdStatusCallback adStatusCallback = new IAdStatusCallback() {
        @Override
        public void onAdPlayerPrepared() {
            uiHandler.sendEmptyMessage(MSG_AD_STATUS_CALLBACK);
        }

        @Override
        public void onCountDown(AdCountDownMsg countDownMsg) {

            // A positive getSeconds() shows or refreshes the countdown label; zero or less hides
            // it.
            if (countDownMsg.getSeconds() > 0) {
                // Example: 15 seconds left gives the text "会员免广告 15".
                String countText = "会员免广告 " + countDownMsg.getSeconds();
                Message m = uiHandler.obtainMessage(MSG_TEXT_COUNTDOWN);
                m.obj = countText;
                // Pending countdown messages are dropped before the new one is queued, so the
                // label only ever shows the newest count. The same pattern recurs for the other
                // repeating messages.
                uiHandler.removeMessages(MSG_TEXT_COUNTDOWN);
                uiHandler.sendMessage(m);
            } else {
                Message m = uiHandler.obtainMessage(MSG_HIDE_AD_VIEWS);
                uiHandler.removeMessages(MSG_HIDE_AD_VIEWS);
                uiHandler.sendMessage(m);
            }
        }

        @Override
        public void preCountDown(boolean state) {
        }

        @Override
        public void onStop() {
            adView.setVisibility(View.GONE);
        }

        @Override
        public void onClickAd(AdClickMsg adClickMsg) {
        }

        @Override
        public void onShowAdView() {
        }

        @Override
        public void onPreCountDown(AdCountDownMsg adCountDownMsg) {
        }
    };


    /**
     * Passed to the player through the builder in initPlayer. Every method that posts returns
     * early once onDestroy has nulled uiHandler.
     */
    private AbsPlayingCallback playingCallback = new AbsPlayingCallback() {
        @Override
        public void onSeekComplete() {
            if (uiHandler == null) {
                return;
            }
            // A finished seek ends the buffering spinner through the same message that hideLoading
            // uses.
            Message m = uiHandler.obtainMessage(MSG_IS_BUFFER_END);
            uiHandler.removeMessages(MSG_IS_BUFFER_END);
            uiHandler.sendMessage(m);
        }

        @Override
        public void onStartPlay(PlayCallBackInfo playCallBackInfo) {
            if (uiHandler == null) {
                return;
            }
            // Duration, default stream and scale mode are only traced. Starting the progress timer
            // is the real effect, and startProgressTimer creates it only on the first call.
            long total = playCallBackInfo.getDuration();
            Integer defFt = player.getCurrentFt();
            Integer defScale = player.getScaleMode();
            LogUtils2.trace("pptv_sdk", "onPrepared: totaltime=" + total + ", default_ft=" + defFt
                    + ", default_scale=" + defScale);
            startProgressTimer();
        }

        @Override
        public void onStatusChanged(int status) {
            LogUtils2.trace("pptv_sdk", "onStatus: status=" + playStatus + ", new status=" + status);

            // Status 2000 following status 12: seek back to the start and resume
            if (status == 2000 && playStatus == 12) {
                // playStatus is not updated on this branch, so it stays at 12, and a further 2000
                // would rewind again.
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MSG_VOD_SEEK);
                }
            } else {
                // Any other status is recorded, and the play button is refreshed; only the newest
                // refresh is kept pending.
                if (uiHandler != null) {
                    playStatus = status;
                    Message m = uiHandler.obtainMessage(MSG_UPDATE_PLAYBUTTON);
                    uiHandler.removeMessages(MSG_UPDATE_PLAYBUTTON);
                    uiHandler.sendMessage(m);
                }
            }

        }


        @Override
        public void onStartAndShowIndeed() {
            if (uiHandler == null) {
                return;
            }
            // The first frame is visible: MSG_HIDE_LOADING hides the spinner and ad views and
            // shows the controls.
            Message m = uiHandler.obtainMessage(MSG_HIDE_LOADING);
            uiHandler.removeMessages(MSG_HIDE_LOADING);
            uiHandler.sendMessage(m);
        }

        @Override
        public void onError(ArrayList<ErrMsg> errMsgs) {
            // Any Exception raised while reporting is printed instead of being thrown out of the
            // callback.
            try {
                bufferingView.setVisibility(View.GONE);
                // Only the first error message is shown to the user, while the whole list is
                // traced as JSON.
                if (errMsgs != null && errMsgs.size() > 0) {
                    ToastUtils.show(PlayActivity.this, errMsgs.get(0).getErrMsg());
                }
                LogUtils2.trace("pptv_sdk", FastJsonTools.createJsonString(errMsgs));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFtChanged(int ft) {
            super.onFtChanged(ft);
            // Only logs the new stream value; any other handling stays in the parent's
            // onFtChanged.
            LogUtils2.print("码流改变 ：" + ft);
        }

        @Override
        public void onFtFinalPlay(int ft) {
            super.onFtFinalPlay(ft);
            LogUtils2.print("最终码流 ：" + ft);
        }

        @Override
        public void onCompletion(PlayCallBackInfo playCallBackInfo) {
            if (uiHandler == null) {
                return;
            }
            // Completion is routed through MSG_IS_COMPLETE, so the category check and the episode
            // advance run on the main thread.
            uiHandler.sendEmptyMessage(MSG_IS_COMPLETE);
            LogUtils2.log("PlayActivity", "onCompletion: ");
        }

        @Override
        public void onBufferingUpdate(int percent) {
            if (uiHandler == null) {
                return;
            }
            // Only the newest buffering percentage is kept pending, so fast updates do not queue
            // up.
            Message m = uiHandler.obtainMessage(MSG_BUFFER_UPDATE);
            m.arg1 = percent;
            uiHandler.removeMessages(MSG_BUFFER_UPDATE);
            uiHandler.sendMessage(m);
        }

    };

    private List<PPTVDetailsEntity> unusedList = new ArrayList<>();
    /**
     * Holds at most one entity, the latest loaded details, because each success clears it before
     * adding. It stays empty until the request succeeds, which hasEpisode and share check for.
     */
    private List<PPTVDetailsEntity> movieDetailsList = new ArrayList<>();
    /**
     * The "isChaiSang" extra, or "" when absent. It selects the request variant in
     * loadMovieDetails and the menu id written into newItem.
     */
    private String chaiSangFlag = "";
    /**
     * The "category" extra, or "" when absent, so the equals calls made on completion never see
     * null.
     */
    private String category;
    /**
     * Stays 0 in this class, so both ShareDialog constructions pass 2 as the second argument.
     */
    private int popupMode = 0;
    /**
     * -100 until the first details load sets 0. hasEpisode rejects negative positions, so the next
     * button does nothing before the first play (hasEpisode(-99) is false).
     */
    private int episodePosition = -100;

    /**
     * In-memory watch history. loadHistory and playEpisode replace it, and saveHistory writes it
     * out.
     */
    private ArrayList<HistoryEntity> historyList = new ArrayList<>();

    /**
     * A successful comment submission. The result is cast to SubmitResp and handed on to
     * onCommentSubmitted.
     */
    @Override
    public void onRequestSucceeded(Object result) {
        onCommentSubmitted((SubmitResp) result);
    }

    /**
     * Whether the loaded details have an episode at position (a programme without an episode list
     * has only position 0).
     */
    private boolean hasEpisode(int position) {
        // Before details load, and for negative positions such as the initial -100 plus one, no
        // episode exists.
        if (movieDetailsList.isEmpty() || position < 0) {
            return false;
        }
        List<PPTVDetailsEntity.Detail> detail = movieDetailsList.get(0).getPptv().getDetail();
        // Example: 12 detail entries accept positions 0 to 11; a null or empty detail list accepts
        // only 0.
        return position < (detail == null || detail.isEmpty() ? 1 : detail.size());
    }

    /**
     * Non-sticky: only subscribers registered at the time receive the new index and category.
     */
    private void postPlayNext(int position, String categoryStr) {
        EventBus.getDefault().post(new PlayNextEntity(position, categoryStr));
    }

    /**
     * Hides the countdown label and the ad view, checking each first so that already-hidden views
     * are left untouched.
     */
    public void hideAdViews() {
        if (adCountText.getVisibility() == View.VISIBLE) {
            adCountText.setVisibility(View.GONE);
        }
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = new NewItem();
        chaiSangFlag = getIntent().getStringExtra("isChaiSang");
        if (chaiSangFlag == null) {
            chaiSangFlag = "";
        }

        category = getIntent().getStringExtra("category");
        if (category == null) {
            category = "";
        }
        contentId = getIntent().getIntExtra("contentid", 0);
        // collecting may come before the first play fills in the rest of the item
        newItem.setContentid("" + contentId);
        menuId = getIntent().getIntExtra("menuid", 0);

        shareSiteId = getIntent().getIntExtra("share_menu_site_id", 0);

        // Read in whatever orientation the activity has at this point. Both full-screen methods
        // size the player from these two values.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Registers getTVEpisode as this activity's handler for PlayEntity events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this, "getTVEpisode", PlayEntity.class);
        // Both lookups return asynchronously: the collection state through its subscriber, and the
        // history list through runOnUiThread.
        loadCollectionState();
        loadHistory();
        LogUtils2.log("PlayActivity", "initData: category=" + category + "content_id=" + contentId + "menu_id=" + menuId + "isChaiSang=" + chaiSangFlag);
    }


    /**
     * Shows the spinner, then requests the details in one of two variants depending on
     * chaiSangFlag. Both variants handle success the same way: store the entity, post the page
     * events, reset to episode 0 and play.
     */
    private void loadMovieDetails() {
        showLoading();
        // Literal-first equals does not throw even on a null flag, although initData already
        // replaces null with "".
        if (!"isChaiSang".equals(chaiSangFlag)) {
            CTMediaCloudRequest.getInstance().requestMovieDetailsData(String.valueOf(contentId), shareSiteId, String.valueOf(menuId), AccountUtils.getMemberId(PlayActivity.this),

                    LocationUtils.getInstance().getAreas(), PPTVDetailsEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object result) {
                            onDetailsLoaded((PPTVDetailsEntity) result);
                        }

                        public void onDetailsLoaded(PPTVDetailsEntity result) {
                            movieDetailsList.clear();
                            movieDetailsList.add(result);
                            LogUtils2.log("PlayActivity", "onSuccess: mMovieDetailsEntityList.size()=" + movieDetailsList.size());
                            LogUtils2.log("PlayActivity", "onSuccess: mMovieDetailsEntityList=" + movieDetailsList.toString());
                            // Sticky events for the tab pages. The app id 4 matches the one that
                            // onClick passes to both comment screens.
                            EventBus.getDefault().postSticky(new CommentListEntity("" + shareSiteId, String.valueOf(contentId), 4));
                            EventBus.getDefault().postSticky(new TvEntity(result.getType(), result));
                            // Every successful load restarts from the first episode, whatever
                            // position was playing before.
                            episodePosition = 0;
                            playEpisode(episodePosition);
                            // Runs after playback starts. It needs backButton, which initView
                            // assigns.
                            initStatusBar();
                        }

                        @Override
                        public void onFailure(String errStr) {
                            LogUtils2.log("PlayActivity", "onFailure: errStr=" + errStr);
                            ToastUtils.show(PlayActivity.this, errStr);
                            hideLoading();
                        }
                    });
        } else {
            // Same success handling as the branch above. This variant passes a leading true to the
            // request, and a failure is only logged and ends the spinner, with no toast.
            CTMediaCloudRequest.getInstance().requestMovieDetailsData(true, String.valueOf(contentId), shareSiteId, String.valueOf(menuId), AccountUtils.getMemberId(PlayActivity.this),
                    LocationUtils.getInstance().getAreas(), PPTVDetailsEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object result) {
                            onDetailsLoaded((PPTVDetailsEntity) result);
                        }

                        public void onDetailsLoaded(PPTVDetailsEntity result) {
                            movieDetailsList.clear();
                            movieDetailsList.add(result);
                            LogUtils2.log("PlayActivity", "onSuccess: mMovieDetailsEntityList.size()=" + movieDetailsList.size());
                            LogUtils2.log("PlayActivity", "onSuccess: mMovieDetailsEntityList=" + movieDetailsList.toString());
                            EventBus.getDefault().postSticky(new CommentListEntity("" + shareSiteId, String.valueOf(contentId), 4));
                            EventBus.getDefault().postSticky(new TvEntity(result.getType(), result));
                            episodePosition = 0;
                            playEpisode(episodePosition);
                            initStatusBar();
                        }

                        @Override
                        public void onFailure(String errStr) {
                            LogUtils2.log("PlayActivity", "onFailure: errStr=" + errStr.toString());
                            hideLoading();
                        }
                    });
        }

    }

    /**
     * Notched screens are left to adaptNotch. On other screens the status bar is set
     * non-translucent and the back button is padded down by the status bar's height.
     */
    private void initStatusBar() {
        boolean hasNotchInScreen = NotchUtils.hasNotch(PlayActivity.this);
        if (hasNotchInScreen) {
            StatusBarUtils.adaptNotch(PlayActivity.this);
        } else {
            StatusBarUtils.setTranslucent(PlayActivity.this, false);
            backButton.setPadding(0, StatusBarUtils.getStatusBarHeight(PlayActivity.this), 0, 0);

        }
    }

    /**
     * Replaces the dialog from initView on every call. When details are not loaded yet it returns
     * before showing anything, leaving the new dialog unused.
     */
    private void share() {
        shareDialog = new ShareDialog(this, popupMode == 2 ? -8 : 2);

        // The details list only ever holds the single loaded entity; sharing needs them loaded.
        if (movieDetailsList.isEmpty()) {
            return;
        }
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        // The share link, image, title and summary all come from the single loaded details entity.
        newsDetailEntity.setShare_url(movieDetailsList.get(0).getPptv().getAPPplayLink());
        newsDetailEntity.setShare_image(movieDetailsList.get(0).getPptv().getHorizontalPoster());
        newsDetailEntity.setTitle(movieDetailsList.get(0).getTitle());
        newsDetailEntity.setSummary(movieDetailsList.get(0).getDescription());
        shareDialog.setShareData(newsDetailEntity, true, true);
        shareDialog.initShareView();
        shareDialog.showAtLocation((View) findViewById(R.id.picdetail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts rather than touching bufferingView, so it does the same wherever it is called. After
     * onDestroy it does nothing.
     */
    private void showLoading() {
        if (uiHandler == null) {
            return;
        }

        Message m = uiHandler.obtainMessage(MSG_IS_BUFFER_START);
        uiHandler.removeMessages(MSG_IS_BUFFER_START);
        uiHandler.sendMessage(m);
    }

    private void hideLoading() {
        if (uiHandler == null) {
            return;
        }

        Message m = uiHandler.obtainMessage(MSG_IS_BUFFER_END);
        uiHandler.removeMessages(MSG_IS_BUFFER_END);
        uiHandler.sendMessage(m);
    }

    /**
     * The views must be found before exitFullScreen lays them out, and videoView must exist before
     * initPlayer takes its player view, so the order of these steps matters.
     */
    @Override
    protected void initView() {
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.rlBottomButton);
        commentDescText = (TextView) findViewById(R.id.tvCommentDesc1);
        commentDescText.setText(R.string.comment_i_say);
        shareDialog = new ShareDialog(this, popupMode == 2 ? -8 : 2);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The current and maximum volume of the music stream replace the field defaults.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        adView = findViewById(R.id.player_ad_view);
        adCountText = (TextView) findViewById(R.id.player_ad_count_and_skip);
        adCountText.setVisibility(View.GONE);
        adImage = (ImageView) findViewById(R.id.player_ad);
        adCloseImage = (ImageView) findViewById(R.id.player_ad_close);
        // These clicks, along with the comment, collect and share ones, land in onClick, which
        // switches on the view id.
        adView.setOnClickListener(this);
        adImage.setOnClickListener(this);
        adCountText.setOnClickListener(this);

        commentLayout = (RelativeLayout) findViewById(R.id.rlComment1);
        shareText = (TextView) findViewById(R.id.tvShare1);
        collectText = (TextView) findViewById(R.id.tvCollect1);
        collectText.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareText.setOnClickListener(this);


        commentText = (TextView) findViewById(R.id.tvComment1);
        commentText.setOnClickListener(this);
        Drawable shareDrawable = getResources().getDrawable(R.drawable.share_gray);
        shareDrawable.setBounds(0, 0, Utils.dipToPx(this, 23), Utils.dipToPx(this, 22));
        shareText.setCompoundDrawables(null, shareDrawable, null, null);
        Drawable collectDrawable = getResources().getDrawable(R.drawable.collection_pptv);
        collectDrawable.setBounds(0, 0, Utils.dipToPx(this, 23), Utils.dipToPx(this, 22));
        collectText.setCompoundDrawables(null, collectDrawable, null, null);
        Drawable commentDrawable = getResources().getDrawable(R.drawable.comment_pptv);
        commentDrawable.setBounds(0, 0, Utils.dipToPx(this, 23), Utils.dipToPx(this, 22));
        commentText.setCompoundDrawables(null, commentDrawable, null, null);
        scrollableLayout = (LinearLayout) findViewById(R.id.scrollableLayout2);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initViewPager();


        videoContainer = (FrameLayout) findViewById(R.id.flPlay);
        controllerView = findViewById(R.id.main_controller);
        // Controls stay hidden until MSG_HIDE_LOADING shows them after the first frame.
        controllerView.setVisibility(View.GONE);
        playButton = (ImageView) findViewById(R.id.ctrl_play);

        backButton = (ImageView) findViewById(R.id.ivBack);
        screenButton = (ImageView) findView(R.id.btnScreen);
        currentTimeText = (TextView) findViewById(R.id.current_time);
        durationText = (TextView) findViewById(R.id.duration_time);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        bufferingView = findViewById(R.id.buffering_progress);
        // A maximum of 100 makes progress a percentage. onTick, the buffering update and
        // onStopTrackingTouch all use that scale.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends. Multiplying before dividing keeps whole-percent
                // precision: 25 of a 600000 ms duration seeks to 150000.
                int progress = seekBar.getProgress();
                player.vodSeek(player.getDuration() * progress / 100);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                seekProgress = 1800 * (100 - progress) / 100;
            }

        });

        videoView = (PPTVVideoView) findViewById(R.id.video_view);
        // A tap toggles the controls. In portrait on screens without a notch, the status bar is
        // hidden and shown with them; in full screen it stays hidden.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controllerVisible) {
                    controllerView.setVisibility(View.INVISIBLE);
                    controllerVisible = false;
                    if (!NotchUtils.hasNotch(PlayActivity.this)) {
                        if (!isFullScreen) {
                            StatusBarUtils.hideStatusBar(PlayActivity.this);
                        }
                    }
                } else {
                    controllerView.setVisibility(View.VISIBLE);
                    controllerVisible = true;
                    if (!NotchUtils.hasNotch(PlayActivity.this)) {
                        if (!isFullScreen) {
                            StatusBarUtils.showStatusBar(PlayActivity.this);
                        }
                    }
                }
            }
        });
        // Start with the portrait layout
        exitFullScreen();
        // Off Wi-Fi, a warning toast is shown before playback starts.
        if (!NetworkUtil.isWifi(this)) {
            ToastUtils2.createCustomToast(com.zt.player.R.string.tips_not_wifi, this).show();
        }
        // Runs last, after videoView and the ad containers' parent views exist.
        initPlayer();
    }

    /**
     * Builds the player parameters and creates the player inside videoView's player view. The
     * pause and mid ad containers are handed over through the info provider.
     */
    private void initPlayer() {
        pauseAdParent = (ViewGroup) findViewById(R.id.player_pause_ad_view);
        midAdParent = (ViewGroup) findViewById(R.id.player_mid_ad_view);
        ViewGroup playerView = (ViewGroup) videoView.getPlayerView();

        PlayerParam.Builder playerParamBuilder = PlayerSDKHelper.getPlayerParamBuilder();
        playerParamBuilder.playerType(2);
        playerParamBuilder.viewType(1);
        playerParamBuilder.codec(1);
        playerParamBuilder.playingCallback(playingCallback);
        playerParamBuilder.preAd(adStatusCallback);
        // Supplies the context and the two ad containers. The four ad-enable methods return true,
        // and the others defer to the sample provider.
        playerParamBuilder.outerInfoProvider(new SampleIAppInfoProvider() {
            @Override
            public Context getContext() {
                return PlayActivity.this;
            }

            @Override
            public int getPreInvalidateReason() {
                return super.getPreInvalidateReason();
            }

            @Override
            public boolean videoCanPlay() {
                return super.videoCanPlay();
            }

            @Override
            public boolean skipTitlesAndTrailers() {
                return super.skipTitlesAndTrailers();
            }

            @Override
            public Map<String, String> getSnsStatisticsMap() {
                return super.getSnsStatisticsMap();
            }

            @Override
            public ViewGroup getPauseAdParent() {
                return pauseAdParent;
            }

            @Override
            public boolean disableCarrierCheck() {
                return super.disableCarrierCheck();
            }

            @Override
            public ViewGroup getMidAdParent() {
                return midAdParent;
            }

            @Override
            public long[] position() {
                return super.position();
            }

            @Override
            public boolean endAdEnable() {
                return true;
            }

            @Override
            public boolean midAdEnable() {
                return true;
            }

            @Override
            public boolean pauseAdEnable() {
                return true;
            }

            @Override
            public boolean preAdEnable() {
                return true;
            }
        });
        playerParamBuilder.preAd(new SampleIAdStatusCallback() {
            @Override
            public void onAdPlayerPrepared() {
                super.onAdPlayerPrepared();
            }

            @Override
            public void onCountDown(AdCountDownMsg countDownMsg) {
                super.onCountDown(countDownMsg);
                LogUtils2.print("PlayActivity", "onCountDown: " + countDownMsg.getSeconds());
            }
        });
        playerParamBuilder.endAd(new SampleIAdStatusCallback() {
            @Override
            public void onAdPlayerPrepared() {
                super.onAdPlayerPrepared();
            }
        });
        // The built parameters are stored so they outlive this method.
        playerParam = playerParamBuilder.build();
        // 创建播放器实例
        player = PlayerInitialize.initialize(playerView, playerParam);
        // Ads are turned off on the player right after creation, whatever the provider reports for
        // each ad slot.
        player.setAdEnable(false);
    }


    /**
     * Both pages are created up front and kept in fragments, which the adapter reads on every
     * call. Tab 0, the video page, is selected first.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        videoFragment = VideoFragment.newInstance();
        commentFragment = CommentFragment.newInstance();
        fragments.add(videoFragment);
        fragments.add(commentFragment);
        viewPager.setAdapter(new TitledPagerAdapter(getSupportFragmentManager()));
        tabLayout.setTextsize(20f);
        tabLayout.setIndicatorWidth(13);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Serves pages from the activity's fragments list. titles needs at least as many entries as
     * fragments, or getPageTitle throws; both have two.
     */
    private class TitledPagerAdapter extends LazyFragmentPagerAdapter {

        public String[] titles = {"视频", "评论"};

        public TitledPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Details are requested only after the views exist, because success calls playEpisode, which
     * needs the player, and initStatusBar, which needs backButton.
     */
    @Override
    protected void afterViewInit() {
        loadMovieDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the comment composer with the content id and site id as strings and app id 4.
            case R.id.rlComment1:
                Intent intent = new Intent(this, ReplyCommentActivity.class);
                intent.putExtra("content_id", "" + contentId);
                intent.putExtra("app_id", 4);
                intent.putExtra("share_site_id", "" + shareSiteId);

                startActivity(intent);
                break;
            case R.id.tvCollect1:
                collectCurrent();
                break;
            case R.id.tvShare1:
                share();
                break;
            // Opens the comment list, which takes the content id under "topicSourceId" instead of
            // "content_id".
            case R.id.tvComment1:
                Intent commentListIntent = new Intent(this, CommentFloorListFiveActivity.class);
                commentListIntent.putExtra("topicSourceId", "" + contentId);
                commentListIntent.putExtra("app_id", 4);
                commentListIntent.putExtra("share_site_id", "" + shareSiteId);

                startActivity(commentListIntent);
                break;

            // Only toggles the player. The button image changes later, when the status change
            // posts MSG_UPDATE_PLAYBUTTON.
            case R.id.ctrl_play:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
                break;
            // In full screen the back button only leaves full screen; otherwise it closes the
            // activity.
            case R.id.ivBack:
                if (isFullScreen) {
                    toggleFullScreen();
                } else {
                    finish();
                }
                break;
            // Past the last episode the button does nothing. The pre-increment makes postPlayNext
            // and playEpisode see the same new index.
            case R.id.btnNext:
                if (!hasEpisode(episodePosition + 1)) {
                    break;
                }
                player.stop();
                postPlayNext(++episodePosition, category);
                playEpisode(episodePosition);
                break;
            case R.id.ctrl_scale_type:
                showScaleDialog();
                break;
            case R.id.ctrl_stop:
                player.stop();
                break;
            case R.id.ctrl_get_resolutions:
                showFtDialog();
                break;
            case R.id.btnScreen:
                toggleFullScreen();
                break;
            case R.id.player_ad_close:
                LogUtils2.trace("eee", "player_ad_close");
                break;
            // Tapping the countdown label asks the player for its end ad.
            case R.id.player_ad_count_and_skip:
                player.requestEndAd();
                break;
        }
    }

    /**
     * Asks whether contentId is collected for the current member. A null result or a failure
     * leaves isCollected false and the uncollected icon in place.
     */
    private void loadCollectionState() {
        CollectionRequest.checkCollected(AccountUtils.getMemberId(this),
                "0", 0, contentId + "", "", new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object result) {
                        onCollectionLoaded((Collection) result);
                    }

                    public void onCollectionLoaded(Collection result) {
                        if (result == null) {
                            return;
                        }
                        isCollected = result.is_collected();
                        setCollectedIcon(isCollected);
                        LogUtils2.log("PlayActivity", "onSuccess: isCollected=" + isCollected);
                    }

                    @Override
                    public void onFailure(String message) {
                        LogUtils2.log("PlayActivity", "onFailure: isCollected" + message);
                    }
                });

    }

    /**
     * Both states use the same 23 by 22 dp bounds, so the icon swap never shifts the text.
     */
    private void setCollectedIcon(boolean collected) {
        if (collected) {
            Drawable drawable = getResources().getDrawable(R.drawable.collected_pptv);
            drawable.setBounds(0, 0, Utils.dipToPx(this, 23), Utils.dipToPx(this, 22));
            collectText.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.collection_pptv);
            drawable.setBounds(0, 0, Utils.dipToPx(this, 23), Utils.dipToPx(this, 22));
            collectText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * false until loadCollectionState answers. collect uses it to choose between cancelling and
     * adding, so a tap before the answer always tries to add.
     */
    private boolean isCollected;

    public void collectCurrent() {
        collect(null);
    }

    /**
     * Called only from a request's onSuccess, so the local state and the icon flip only after the
     * server accepts the change.
     */
    private void toggleCollected(Context context) {
        isCollected = !isCollected;
        setCollectedIcon(isCollected);
    }

    /**
     * The callback may be null, as from collectCurrent. On failure only a toast is shown, and the
     * flag, icon and callback stay untouched.
     */
    public void collect(final FiveNewsDetailBottomView.CollectCallback callback) {
        // initData creates newItem, so this returns only if collect runs before initData.
        if (newItem == null) {
            return;
        }

        if (isCollected) {
            CollectionRequest.cancelCollection(AccountUtils.getMemberId(this),
                    "", 0, contentId + "", "", new CmsSubscriber(this) {

                        @Override
                        public void onSuccess(Object result) {
                            toggleCollected(PlayActivity.this);
                            LogUtils2.log("PlayActivity", "onSuccess: 取消收藏=");
                            ToastUtils.show(PlayActivity.this, getString(R.string.uncollectsuccess));
                            if (callback != null) {
                                callback.onCollectChanged(false);
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            LogUtils2.log("PlayActivity", "onFailure: 取消收藏=" + errStr);
                            ToastUtils.show(PlayActivity.this, errStr);
                        }
                    });
        } else {
            CollectionRequest.addCollection(this, newItem, new CmsSubscriber(this) {

                @Override
                public void onSuccess(Object result) {
                    toggleCollected(PlayActivity.this);
                    LogUtils2.log("PlayActivity", "onSuccess: 收藏=");
                    ToastUtils.show(PlayActivity.this, getString(R.string.collectsuccess));
                    if (callback != null) {
                        callback.onCollectChanged(true);
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    LogUtils2.log("PlayActivity", "onFailure: 收藏=" + errStr);
                    ToastUtils.show(PlayActivity.this, errStr);
                }
            });

        }
    }

    /**
     * Called from onRequestSucceeded. It shows a short toast and does not touch the comment page.
     */
    public void onCommentSubmitted(SubmitResp submitResp) {
        Toast.makeText(activity,"评论成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestFailed(CyanException e) {
        Toast.makeText(activity,"评论失败",Toast.LENGTH_SHORT).show();

    }

    /**
     * Stores the new intent, its "seektime" extra and an optional VIEW uri, then marks
     * hasNewIntent. It does not start playback itself; the next playEpisode stops the current
     * stream first.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtils2.log("PlayActivity", "test从后台启动 ==onNewIntent()==");
        if (intent == null) {
            return;
        }

        // Later getIntent calls, as in playEpisode and getNewItem, see the new extras.
        setIntent(intent);
        seekTime = intent.getIntExtra("seektime", 0);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                playUrl = uri.toString();
            }
        }

        hasNewIntent = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs player, which initPlayer creates during initView.
        player.resume();
    }

    @Override
    protected void onDestroy() {
        // uiHandler is nulled before player.destroy, so any callback fired during teardown finds
        // null and returns without posting.
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        player.destroy();
        EventBus.getDefault().unregister(this);
        // the tab pages' events are sticky (a page may be created after they are posted)
        EventBus.getDefault().removeStickyEvent(TvEntity.class);
        // Sticky events are cleared so they are not delivered to pages created after this activity
        // is gone.
        EventBus.getDefault().removeStickyEvent(CommentListEntity.class);
        // Stops the one-second progress ticker, which would otherwise keep querying a destroyed
        // player.
        if (progressSubscription != null) {
            progressSubscription.unsubscribe();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused here and resumed in onResume.
        player.pause();
    }

    /**
     * The read runs on a one-shot HandlerThread that quits after handling its single message, so
     * each call starts and ends its own thread. The list is handed to the main thread, which
     * alone changes historyList.
     */
    private void loadHistory() {
        //检索继续观看的记录列表
        HandlerThread handlerThread = new HandlerThread("get_history");
        // The thread must be started before getLooper() can return its looper.
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ArrayList<HistoryEntity> list = HistoryUtils.getHistoryList(PlayActivity.this);
                // Both this and playEpisode assign historyList on the main thread, so whichever
                // assignment runs last wins.
                runOnUiThread(() -> historyList = list);
                handlerThread.quit();
            }
        };
        // The message carries nothing; any message triggers the single read.
        handler.sendEmptyMessage(1);
    }

    /**
     * Writes the whole list under "pptv_history_data" on a one-shot thread that quits after the
     * write. The list written is the one of this call, which no later play changes.
     */
    private void saveHistory() {
        // The reference is captured now, so reassigning historyList later does not change what
        // this write stores.
        ArrayList<HistoryEntity> list = historyList;
        HandlerThread handlerThread = new HandlerThread("save_history");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The write runs on the background thread, keeping storage work off the main
                // thread.
                AppUtil.saveDataToLocate(PlayActivity.this, "pptv_history_data", list);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }


    /**
     * Requires movieDetailsList to hold the loaded entity (get(0) throws on an empty list) and,
     * when a detail list exists, a position inside it. It records history, fills newItem, resolves
     * the id to play and starts playback.
     */
    private void playEpisode(int position) {

        // The list read at start (loadHistory) is kept by HistoryUtils, so this read is the newest.
        historyList = HistoryUtils.getHistoryList(this);
        // historyList now holds the list kept by HistoryUtils, which the de-duplication below
        // edits.
        LogUtils2.log("PlayActivity", "play::本地获取 " + historyList.size());
        Intent intent = getIntent();
        HistoryEntity historyEntity = new HistoryEntity();
        historyEntity.setContentid(contentId);
        historyEntity.setCategory(category);
        historyEntity.setMenuid(menuId);
        // Example: on 7 March the date is "03-07"; it goes into both the history entry and
        // newItem.
        String data = formatPlayDate();
        historyEntity.setPublished(data);

        PPTVDetailsEntity pptvDetailsEntity = movieDetailsList.get(0);

        if (pptvDetailsEntity != null) {
            String url = "";
            if (!TextUtils.isEmpty(pptvDetailsEntity.getSdkplaylink())) {
                url = pptvDetailsEntity.getSdkplaylink();
            } else {
                if (pptvDetailsEntity.getPptv() != null && pptvDetailsEntity.getPptv().getDetail() != null && pptvDetailsEntity.getPptv().getDetail().size() > 0) {
                    url = pptvDetailsEntity.getPptv().getDetail().get(position).getSDKplayLink();

                }
            }
            historyEntity.setTitle(pptvDetailsEntity.getTitle());
            String poster = pptvDetailsEntity.getThumb();
            LogUtils2.log("PlayActivity", "play: poster====" + poster);
            // The thumb is an escaped JSON fragment; cut out the first URL
            String temp = poster == null ? "" : poster.replaceAll("\\\\", "");
            int start = temp.indexOf("http");
            // Takes the text from the first "http" up to the next double quote, after removing
            // backslashes. A thumb with no "http" gives "".
            url = start < 0 ? "" : temp.substring(start).split("\"")[0];
            historyEntity.setThumb(url);
            newItem.setTitle(pptvDetailsEntity.getTitle());
            newItem.setThumb(url);

            LogUtils2.log("PlayActivity", "play: s====" + url);
        }
        // With the "isChaiSang" flag, menu id 35 replaces the intent's menu id and the item is
        // marked accordingly.
        newItem.setPPTV(true);
        newItem.setMenuId(menuId);
        if (chaiSangFlag.length() > 0) {
            if (chaiSangFlag.equals("isChaiSang")) {
                newItem.setMenuId(35);
                newItem.setChaiSang(true);

            }
        }
        newItem.setContentid("" + contentId);
        newItem.setCategory(category);
        newItem.setPlayData(data);

        // A programme is listed once: its older entry goes. Then the oldest entry is dropped before
        // appending, so a list holding at most 50 entries never grows past 50.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            if (historyList.get(i).getContentid() == contentId) {
                historyList.remove(i);
            }
        }
        // Example: 50 entries and a new programme drop index 0 and then append, giving 50. If the
        // programme was already listed, its removal leaves 49 and nothing more is dropped.
        if (historyList.size() > 49) {
            historyList.remove(0);
        }
        historyList.add(historyEntity);
        // The in-memory copy is updated first, and saveHistory then writes the same list to
        // storage.
        HistoryUtils.setHistoryList(historyList);
        saveHistory();
        Integer seektime = 0;
        if (!TextUtils.isEmpty(seektime + "")) {
            seektime = Integer.parseInt(seektime + "");
        }

        // A programme with a detail list plays the id of the entry at position; one without plays
        // the programme's own id.
        if (pptvDetailsEntity.getPptv().getDetail() != null && pptvDetailsEntity.getPptv().getDetail().size() > 0) {
            playUrl = pptvDetailsEntity.getPptv().getDetail().get(position).getPpid();
        } else {
            playUrl = pptvDetailsEntity.getPptv().getPpid();
        }
        // A newer intent stops the current stream before the new id plays, and the flag is cleared
        // so later episodes do not stop twice.
        if (hasNewIntent) {
            player.stop();
            int seekTime = this.seekTime;
            hasNewIntent = false;
            LogUtils2.log("PlayActivity", "play: 重新播放");
        }
        // The stream setting is applied before every playVod call.
        player.changeStreamFt(2);
        player.playVod(playUrl);

    }

    /**
     * Created once by startProgressTimer and unsubscribed in onDestroy.
     */
    private Subscription progressSubscription;

    /**
     * Formats today's date as "MM-dd". MONTH is zero-based, so month < 9 covers January to
     * September and gets a leading zero: month 2, day 7 gives "03-07"; month 10, day 25 gives
     * "11-25".
     */
    private String formatPlayDate() {
        month = Calendar.getInstance().get(Calendar.MONTH);
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String temp = "";
        if (month < 9) {
            if (day < 10) {
                temp = "0" + (month + 1) + "-0" + day;
            } else {
                temp = "0" + (month + 1) + "-" + day;
            }
        } else {
            if (day < 10) {
                temp = (month + 1) + "-0" + day;
            } else {
                temp = (month + 1) + "-" + day;
            }

        }

        return temp;
    }

    /**
     * The three labels map by index to fit types 0, 1 and 2, and the player's current scale mode
     * preselects one. Picking an option applies it and closes the dialog.
     */
    private void showScaleDialog() {

        final List<Integer> list = new ArrayList<Integer>();
        Integer scaleMode = player.getScaleMode();
        list.add(0);
        list.add(1);
        list.add(2);
        final String[] items = {"全屏拉伸", "自适应", "等比缩小"};
        new AlertDialog.Builder(this)
                .setTitle("拉伸方式")
                .setSingleChoiceItems(items, scaleMode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        player.changeFitType(list.get(which));
                        dialog.dismiss();
                    }
                }).show();

    }

    private void showFtDialog() {
        Integer defFt = player.getCurrentFt();// 获取默认分辨率
        final List<Integer> fts = new ArrayList<Integer>();
        if (fts.size() == 0) {
            Toast.makeText(this, "无可用码流", Toast.LENGTH_LONG).show();
            return;
        }
        final String[] items = new String[fts.size()];
        int defPos = 0;
        for (int i = 0; i < fts.size(); ++i) {
            Integer ft = fts.get(i);
            items[i] = ft.toString();
            if (defFt == ft) {
                defPos = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("切换码流")
                .setSingleChoiceItems(items, defPos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        player.changeFt(fts.get(which));
                        dialog.dismiss();
                    }
                }).show();

    }


    /**
     * Example: 7 gives "07" and 12 gives "12". Negative values get no padding.
     */
    private String padZero(int value) {
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        }
        return "" + value;
    }

    /**
     * Seconds below 3600 give "mm:ss", e.g. 75 gives "01:15". Larger values give "hh:mm:ss", e.g.
     * 3725 gives "01:02:05". From 360000 seconds, where hours exceed 99, the text caps at
     * "99:59:59". Zero or less gives "00:00".
     */
    private String formatTime(int sec) {
        String ret = "";

        if (sec <= 0) {
            ret = "00:00";
        } else if (sec / 60 < 60) {
            int min = sec / 60;
            ret = padZero(min) + ":" + padZero(sec - min * 60);
        } else {
            int h = sec / 3600;
            if (h > 99) {
                ret = "99:59:59";
            } else {
                sec -= h * 3600;
                int min = sec / 60;
                sec -= min * 60;
                ret = padZero(h) + ":" + padZero(min) + ":" + padZero(sec);
            }
        }
        return ret;
    }

    /**
     * Called once a second from the progress timer, with both values already formatted.
     */
    public void setTimeText(String cur, String total) {
        currentTimeText.setText(cur);
        durationText.setText(total);
    }


    /**
     * Leaving full screen restores the portrait layout and the status bar. Entering hides the
     * pages and bottom bar, forces landscape and hides the status bar.
     */
    private void toggleFullScreen() {
        if (isFullScreen) {
            exitFullScreen();
            StatusBarUtils.showStatusBar(this);
        } else {
            if (scrollableLayout.getVisibility() == View.VISIBLE) {
                scrollableLayout.setVisibility(View.GONE);
            }
            if (bottomButtonLayout.getVisibility() == View.VISIBLE) {
                bottomButtonLayout.setVisibility(View.GONE);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The swap fits the container to landscape: a 1080 by 1920 capture makes the container
            // 1920 wide and 1080 tall.
            params.height = screenWidth;
            params.width = screenHeight;
            videoContainer.setLayoutParams(params);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int margin = Utils.dipToPx(this, 40);
            lp.setMargins(Utils.dipToPx(this, 8), 30, Utils.dipToPx(this, 8), margin);
            controllerView.setLayoutParams(lp);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            Glide.with(this)
                    .load(R.drawable.video_zoomout_highlight)
                    .into(screenButton);
            isFullScreen = true;
            StatusBarUtils.hideStatusBar(this);
        }
    }

    /**
     * Restores the portrait layout: a 16:9 player at the top, the pages starting right below it,
     * and a 49 dp button bar at the bottom. Example: a width of 1080 gives a player height of 1080
     * * 9 / 16 = 607.
     */
    private void exitFullScreen() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        int height = screenWidth * 9 / 16;
        params.height = height;
        params.width = screenWidth;
        videoContainer.setLayoutParams(params);
        if (scrollableLayout.getVisibility() != View.VISIBLE) {
            scrollableLayout.setVisibility(View.VISIBLE);
        }
        if (bottomButtonLayout.getVisibility() != View.VISIBLE) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.width = screenWidth;
        bottomParams.height = Utils.dipToPx(this, 49);
        bottomParams.gravity = Gravity.BOTTOM;
        bottomButtonLayout.setLayoutParams(bottomParams);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the player height, so the pages start exactly where the video
        // ends.
        scrollParams.topMargin = height;
        scrollParams.width = screenWidth;

        scrollableLayout.setLayoutParams(scrollParams);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int margin = Utils.dipToPx(this, 15);
        lp.setMargins(Utils.dipToPx(this, 8), margin, Utils.dipToPx(this, 8), margin);
        controllerView.setLayoutParams(lp);
        // Forcing portrait here also undoes the landscape orientation set by toggleFullScreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Glide.with(this)
                .load(R.drawable.video_zoomout)
                .into(screenButton);
        isFullScreen = false;
    }

    /**
     * Handler for PlayEntity events, registered in initData. A position equal to the current one
     * is ignored, so re-selecting the playing episode does not restart it.
     */
    public void getTVEpisode(PlayEntity event) {
        if (episodePosition == event.getPosition()) {
            return;
        }

        episodePosition = event.getPosition();
        player.stop();
        playEpisode(episodePosition);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full screen, or else closes the screen, and is consumed; other keys go on.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (isFullScreen) {
            // Back in full screen calls exitFullScreen directly rather than going through
            // toggleFullScreen.
            exitFullScreen();
        } else {
            finish();
        }
        return true;
    }


    /**
     * Starts at most one ticker, on the first onStartPlay. It ticks right away and then every
     * second, delivering on the main thread so views can be updated. Example: 30000 of 120000 ms
     * sets progress 25 and the texts "00:30" and "02:00".
     */
    private void startProgressTimer() {
        if (progressSubscription == null) {
            progressSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object t) {
                            onTick((Long) t);
                        }

                        public void onTick(Long tick) {
                            int current = player.getCurrentPosition();
                            int total = player.getDuration();
                            seekBar.setProgress((int) (current * 100.0f / total));
                            setTimeText(formatTime(current / 1000), formatTime(total / 1000));
                        }
                    });
        }
    }

    /**
     * Reads the "newItem" extra from the current intent, not the newItem field that playEpisode
     * fills in.
     */
    public NewItem getNewItem() {
        return (NewItem) getIntent().getSerializableExtra("newItem");
    }


    /**
     * Layout resource for this screen, returned to the base activity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_movie;
    }
}
