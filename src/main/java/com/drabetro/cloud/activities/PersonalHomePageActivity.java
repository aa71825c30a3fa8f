/*
 * Shows another member's public profile: a collapsible header with avatar, counts, region and
 * introduction above five tabbed content lists, plus follow, message, share and pull-to-refresh
 * actions. The member id comes from the launching intent; loadProfile fetches the profile,
 * bindProfile fills the header and sets isAttention, and follow taps send action 1 or 2 through
 * updateAttention. scrollListener intercepts vertical drags and moves the container's translationY
 * between -(expandedHeight - collapsedHeight) and 0 until the list should take over, then flings
 * the rest with an OverScroller stepped through Handler posts. applyScrollOffset derives header
 * parallax, overlay alpha and title scale from that one translation. Messaging makes sure the IM
 * SDK is logged in, fetching and storing a user signature if needed, before opening a one-to-one
 * chat.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PersonalHomePageAttentionEntity;
import com.drabetro.cloud.entities.PersonalHomePageEntity;
import com.drabetro.cloud.entities.UsersigEntity;
import com.drabetro.cloud.fragments.PersonalHomePageFragment;
import com.drabetro.cloud.ganyun.mine.MyFootprintActivity;
import com.drabetro.cloud.webres.ActivityStyler;
import com.drabetro.cloud.webres.ShareHelper;
import com.drabetro.cloud.listener.ContentRefreshListener;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.widget.SlidingTabLayoutHome;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.flyco.roundview.RoundTextView;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.nineoldandroids.view.ViewHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.wondertek.cj_yun.R;

public class PersonalHomePageActivity extends BaseActivity implements ContentRefreshListener, OnRefreshListener {
    private ViewPager viewPager;
    private PersonalPagerAdapter pagerAdapter;
    private SlidingTabLayoutHome tabLayout;
    private int expandedHeight;
    private int collapsedHeight;
    private int toolbarHeight;
    private SmartRefreshLayout refreshLayout;
    private Refreshable refreshable;
    private String memberId;
    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView topAvatarView;
    private TextView topNameText;
    private RoundTextView msgButton;
    private RoundTextView attentionButton;
    private RelativeLayout readLayout;
    private RelativeLayout fansLayout;
    private RelativeLayout attentionLayout;
    private RelativeLayout commentLayout;
    private ImageView avatarView;
    private ImageView certifyIcon;
    private TextView readNumText;
    private TextView fansNumText;
    private TextView attentionNumText;
    private TextView commentNumText;
    private TextView certificationText;
    private TextView regionText;
    private TextView introductionText;
    /**
     * Starts false, as the button first reads 关注, until bindProfile sets the server value.
     */
    private boolean isAttention = false;
    /**
     * Last profile returned by loadProfile; openChat reads its nickname and falls back to no chat
     * name while it is still null.
     */
    private PersonalHomePageEntity profileEntity;
    /**
     * Holds the header, tabs and pager; its translationY is the single scroll state that every
     * header effect is derived from.
     */
    private TouchInterceptionFrameLayout interceptionLayout;
    /**
     * Drives the release fling in translation space; onDownMotionEvent and onUpOrCancelMotionEvent
     * both stop it, so a new touch halts any running fling.
     */
    private OverScroller scroller;

    private View headerImage;
    private View overlayView;
    private TextView titleText;

    /**
     * True while the header itself is following the finger; while set, the horizontal-swipe early
     * exit in shouldInterceptTouchEvent is skipped.
     */
    private boolean dragging;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * Pointer whose velocity is read on release; -1 means no gesture is in progress.
     */
    private int activePointerId = -1;
    /**
     * Container translation captured at touch-down, used to shift the copied move events fed to
     * the velocity tracker.
     */
    private float lastOffset;
    private RoundTextView topAttentionButton;
    private ObservableRecyclerView scrollRecycler;
    /**
     * Splits each vertical drag between moving the header and letting the current page's list
     * scroll, and also switches pull-to-refresh and the compact top bar.
     */
    private TouchInterceptionFrameLayout.TouchInterceptionListener scrollListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
            // A drag that has not started and moves more than touchSlop, mostly sideways, is left
            // to the ViewPager for tab swiping.
            if (!dragging && touchSlop < Math.abs(diffX) && Math.abs(diffY) < Math.abs(diffX)) {
                // Ignore if scrolling is horizontal
                return false;
            }
            // No page view yet means there is nothing to coordinate with, so any drag state is
            // dropped.
            if (getCurrentScrollView() == null) {
                dragging = false;
                return false;
            }
            // getCurrentScrollView returned non-null, so the fragment and its view exist at this
            // point; the cast assumes the list uses a LinearLayoutManager.
            scrollRecycler = (ObservableRecyclerView) getCurrentFragment().getView().findViewById(R.id.scroll);
            boolean canScroll = false;
            if (scrollRecycler != null && ((LinearLayoutManager) scrollRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                canScroll = true;
            }

            // With 240dp and 50dp, flexibleHeight is 190dp, so the translation ranges from -190dp
            // (collapsed) to 0 (expanded).
            int flexibleHeight = expandedHeight - collapsedHeight;
            int translationY = (int) ViewHelper.getTranslationY(interceptionLayout);
            // Pull-to-refresh only while the header is fully expanded and the list is at its top
            if (translationY >= 0 && canScroll) {
                refreshLayout.setEnableRefresh(true);
            } else {
                refreshLayout.setEnableRefresh(false);
            }
            //顶部信息展示出来
            if (flexibleHeight <= -translationY) {
                showTopBar(true);
            } else {
                showTopBar(false);
            }

            // A positive diffY is the finger moving down. Example with flexibleHeight 190: at
            // translation -100 a diffY of 12 is intercepted to expand; at -190 a diffY of -5 is
            // not, so the list scrolls instead.
            boolean scrollingUp = 0 < diffY;
            boolean scrollingDown = diffY < 0;

            if (scrollingUp) {
                if (translationY < 0) {
                    dragging = true;
                    return true;
                }
            } else if (scrollingDown) {
                if (-flexibleHeight < translationY) {
                    dragging = true;
                    return true;
                }
            }
            dragging = false;
            return false;
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            // Velocity is later read for this pointer only, so a second finger does not affect the
            // fling speed.
            activePointerId = ev.getPointerId(0);
            scroller.forceFinished(true);
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            // Taken before the first movement so that move events can be offset by how far the
            // header has travelled since touch-down.
            lastOffset = ViewHelper.getTranslationY(interceptionLayout);
            velocityTracker.addMovement(ev);
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
            int flexibleHeight = expandedHeight - collapsedHeight;
            float currentY = ViewHelper.getTranslationY(interceptionLayout);
            // The target is clamped to the header's range; from -180 with diffY -30 the result is
            // -190, not -210.
            float toY = ScrollUtils.getFloat(currentY + diffY, -flexibleHeight, 0);
            // A copy is offset and tracked, not the original event, so the child views still
            // receive unmodified coordinates.
            MotionEvent e = MotionEvent.obtainNoHistory(ev);
            e.offsetLocation(0, toY - lastOffset);
            velocityTracker.addMovement(e);
            applyScrollOffset(toY);
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
            dragging = false;
            if (velocityTracker != null) {
                // 1000 gives pixels per second, capped at the system maximum fling speed; a
                // positive result flings toward 0 and expands the header.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity(activePointerId);
                activePointerId = -1;
                scroller.forceFinished(true);
                int translationY = (int) ViewHelper.getTranslationY(interceptionLayout);
                int flexibleHeight = expandedHeight - collapsedHeight;
                int minY = -flexibleHeight;
                int maxY = 0;
                // Only the vertical axis moves, bounded to the same range the drag used, so the
                // fling cannot push the header past either end.
                scroller.fling(0, translationY, 0, velocityY, 0, 0, minY, maxY);

                // Posted so the first step runs after the current touch dispatch finishes;
                // stepFling then reposts itself until the scroller stops.
                new Handler().post(() -> settleScroll());
            }
        }

        private void settleScroll() {
            stepFling();
        }
    };

    /**
     * Runs on every global layout pass, since the content height is only known after layout.
     */
    private void adjustHeaderHeight() {
        SmartRefreshLayout.LayoutParams lp = (SmartRefreshLayout.LayoutParams) interceptionLayout.getLayoutParams();
        // The container is a full screen plus expandedHeight tall, so even when translated up by
        // the flexible height its bottom still reaches the screen edge.
        lp.height = getContentHeight() + expandedHeight;
        interceptionLayout.requestLayout();
        // Reapplies the current translation so the parallax, alpha and title scale match the new
        // size.
        syncHeaderPosition();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_personal_home_page;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without the extra the id becomes empty rather than null, so requests and the pager
        // arguments always receive a string.
        memberId = getIntent().getStringExtra("to_memberid");
        if (memberId == null) {
            memberId = "";
        }
        ActivityStyler.setStatusBarColor(PersonalHomePageActivity.this, getResources().getColor(R.color.color_ffffff), true);
    }

    @Override
    protected void initView() {
        ViewCompat.setElevation(findViewById(R.id.header), getResources().getDimension(R.dimen.DIMEN_4DP));
        headerImage = findViewById(R.id.image);
        overlayView = findViewById(R.id.overlay);
        titleText = findViewById(R.id.title);
        // The activity title is moved into the scaling title view and the window title is cleared.
        titleText.setText(getTitle());
        setTitle(null);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Only pull-down refresh is used; shouldInterceptTouchEvent further limits it to when the
        // header is expanded and the list is at its top.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        titleView = findViewById(R.id.txt_title);
        topAttentionButton = findViewById(R.id.txt_top_attention);
        topNameText = findViewById(R.id.txt_top_name);
        topAvatarView = findViewById(R.id.iv_top_avatar);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        topAttentionButton.setOnClickListener(this);
        topNameText.setOnClickListener(this);
        topAvatarView.setOnClickListener(this);

        msgButton = findViewById(R.id.txt_msg);
        attentionButton = findViewById(R.id.txt_attention);
        msgButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);

        readLayout = findViewById(R.id.rl_read_layout);
        fansLayout = findViewById(R.id.rl_fans_layout);
        attentionLayout = findViewById(R.id.rl_attention_layout);
        commentLayout = findViewById(R.id.rl_comment_layout);
        readLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        avatarView = findViewById(R.id.iv_avatar);
        certifyIcon = findViewById(R.id.iv_certify);
        readNumText = findViewById(R.id.txt_read_num);
        fansNumText = findViewById(R.id.txt_fans_num);
        attentionNumText = findViewById(R.id.txt_attention_num);
        commentNumText = findViewById(R.id.txt_comment_num);
        certificationText = findViewById(R.id.txt_certification);
        regionText = findViewById(R.id.txt_region);
        introductionText = findViewById(R.id.txt_introduction);

        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_44DP);
        expandedHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_240DP);
        collapsedHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP);

        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PersonalPagerAdapter(getSupportFragmentManager(), memberId);
        viewPager.setAdapter(pagerAdapter);
        // Pager content starts below the full expanded header, matching the container's
        // translation range.
        findViewById(R.id.pager_wrapper).setPadding(0, expandedHeight, 0, 0);

        //设置tabbar
        tabLayout = (SlidingTabLayoutHome) findViewById(R.id.sliding_tabs);
        tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(ActivityUtils.getThemeColor(this));
        tabLayout.setSelectedTextColors(ActivityUtils.getThemeColor(this));
        tabLayout.setUnSelectedTextColors(getResources().getColor(R.color.color_333333));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
        // Places the tabs at the bottom of the flexible area, so collapsing by flexibleHeight
        // brings them to collapsedHeight from the top.
        layoutParams.topMargin = expandedHeight - collapsedHeight;

        final ViewConfiguration vc = ViewConfiguration.get(this);
        touchSlop = vc.getScaledTouchSlop();
        // touchSlop separates taps and sideways swipes from drags; maxFlingVelocity caps the
        // release speed.
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        interceptionLayout = findViewById(R.id.container);
        interceptionLayout.setScrollInterceptionListener(scrollListener);
        scroller = new OverScroller(getApplicationContext());
        // Global layout listener, re-run on each layout, so the container height follows the
        // content area.
        ScrollUtils.addOnGlobalLayoutListener(interceptionLayout, () -> adjustHeaderHeight());
    }

    @Override
    protected void afterViewInit() {
        // Runs after the views are bound, since bindProfile writes straight into them.
        loadProfile();
    }

    //加载数据
    private void loadProfile() {
        // Sends the viewer's own member id with the profile's id; the reply's attention flag is
        // relative to the viewer.
        CTMediaCloudRequest.getInstance()
                .requestPersonalHomePage(AccountUtils.getMemberId(PersonalHomePageActivity.this), memberId, PersonalHomePageEntity.class, new CmsSubscriber<PersonalHomePageEntity>(PersonalHomePageActivity.this) {
                    @Override
                    public void onSuccess(PersonalHomePageEntity data) {
                        handleProfile(data);
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    // A null reply leaves the header as laid out; otherwise the views are bound
                    // before the entity is stored for openChat.
                    public void handleProfile(PersonalHomePageEntity data) {
                        if (data == null) {
                            return;
                        }
                        if (data != null) {
                            bindProfile(data);
                            profileEntity = data;
                        }
                    }

                });
    }

    /**
     * action 1 follows and 2 unfollows, as chosen in onClick from isAttention.
     */
    private void updateAttention(int action) {
        CTMediaCloudRequest.getInstance()
                .requestPersonalHomePageAttentionStatus(AccountUtils.getMemberId(PersonalHomePageActivity.this), memberId, action, PersonalHomePageAttentionEntity.class, new CmsSubscriber<PersonalHomePageAttentionEntity>(PersonalHomePageActivity.this) {
                    @Override
                    public void onSuccess(PersonalHomePageAttentionEntity data) {
                        handleAttention(data);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Puts both buttons in the state from before the request, not flags it as
                        // failed.
                        if (1 == action) {
                            showUnfollowed();
                        } else {
                            showFollowed();
                        }
                    }

                    public void handleAttention(PersonalHomePageAttentionEntity data) {
                        if (data == null) {
                            return;
                        }
                        // The fan count comes from the reply, so it reflects the server after the
                        // change.
                        fansNumText.setText(data.getFans_num() + "");
                        if (1 == action) {
                            showFollowed();
                        } else {
                            showUnfollowed();
                        }
                        // Set from the action, so a second tap sent before this reply came in
                        // leaves the flag as the buttons show it.
                        isAttention = 1 == action;
                    }
                });
    }

    //绑定数据
    private void bindProfile(PersonalHomePageEntity data) {
        // The same image goes to the large avatar and the compact top-bar avatar; with no
        // thumbnail both keep their layout drawable.
        if (!TextUtils.isEmpty(data.getThumb())) {
            Glide.with(PersonalHomePageActivity.this)
                    .load(data.getThumb())
                    .placeholder(R.drawable.default_head)
                    .into(avatarView);
            Glide.with(PersonalHomePageActivity.this)
                    .load(data.getThumb())
                    .placeholder(R.drawable.default_head)
                    .into(topAvatarView);
        }
        if (!TextUtils.isEmpty(data.getNickname())) {
            topNameText.setText(data.getNickname() + "");
            titleView.setText(data.getNickname());
        }
        // Counts are converted to text by string concatenation; region and introduction below are
        // only written when non-empty and get a label prefix.
        readNumText.setText(data.getRead_num() + "");
        fansNumText.setText(data.getFans_num() + "");
        attentionNumText.setText(data.getAttention_num() + "");
        commentNumText.setText(data.getComment_num() + "");
        if (!TextUtils.isEmpty(data.getRegion())) {
            regionText.setText("地区：" + data.getRegion());
        }
        if (!TextUtils.isEmpty(data.getPersonalintroduction())) {
            introductionText.setText("简介：" + data.getPersonalintroduction());
        }
        // The server flag overrides the local one, and both attention buttons are restyled to
        // match.
        isAttention = data.isIs_attention();
        if (!isAttention) {
            showUnfollowed();
        } else {
            showFollowed();
        }
    }

    /**
     * The compact avatar, name and follow button replace the plain title when the header is fully
     * collapsed, and the reverse when it is not.
     */
    private void showTopBar(boolean show) {
        topAvatarView.setVisibility(show ? View.VISIBLE : View.GONE);
        topNameText.setVisibility(show ? View.VISIBLE : View.GONE);
        topAttentionButton.setVisibility(show ? View.VISIBLE : View.GONE);
        titleView.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    /**
     * Height of the window content area; it is 0 before the first layout.
     */
    protected int getContentHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * Returns null when the current page fragment or its view does not exist yet, or when the view
     * has no view with id scroll.
     */
    private Scrollable getCurrentScrollView() {
        Fragment f = getCurrentFragment();
        if (f == null) {
            return null;
        }
        View v = f.getView();
        if (v == null) {
            return null;
        }
        return (Scrollable) v.findViewById(R.id.scroll);
    }


    /**
     * The cached fragment for the selected tab; it can be null before that page has been created,
     * which callers check.
     */
    private Fragment getCurrentFragment() {
        return pagerAdapter.getItemAt(viewPager.getCurrentItem());
    }

    /**
     * Reapplies the container's present translation to all derived views without changing it.
     */
    private void syncHeaderPosition() {
        float currentY = ViewHelper.getTranslationY(interceptionLayout);
        applyScrollOffset(currentY);
    }

    /**
     * Moves the container, then derives the other header effects from currentY; called on every
     * drag move and fling step.
     */
    private void applyScrollOffset(float currentY) {
        ViewHelper.setTranslationY(interceptionLayout, currentY);

        // The image moves at half the scroll speed, never above 0 and never below the action bar
        // height minus the overlay height.
        int offset = getActionBarHeight() - overlayView.getHeight();
        ViewHelper.setTranslationY(headerImage, ScrollUtils.getFloat(-currentY / 2, offset, 0));

        // Example: expandedHeight 240 and action bar 56 give 184, so a translation of -92 makes
        // the overlay half opaque and -184 or beyond fully opaque.
        int flexibleHeight = expandedHeight - getActionBarHeight();
        float collapsedRatio = -currentY / (float) flexibleHeight;
        ViewHelper.setAlpha(overlayView, ScrollUtils.getFloat(collapsedRatio, 0, 1));

        // With flexibleHeight 184 and collapsedHeight 50, the title holds its 1.3 scale down to
        // about -79, then shrinks linearly to 1.0 at -134.
        float scaleY = currentY + flexibleHeight - collapsedHeight;
        scaleY /= flexibleHeight;
        scaleY = ScrollUtils.getFloat(scaleY, 0, 0.3f);
        scaleY = 1 + scaleY;
        updateTitleDirection();
        // Scaling from the top edge keeps the title's top still while it grows or shrinks.
        ViewHelper.setPivotY(titleText, 0);
        ViewHelper.setScaleX(titleText, scaleY);
        ViewHelper.setScaleY(titleText, scaleY);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case handles one of the click listeners set in initView; the two attention buttons
        // share one branch.
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.iv_share:
                //分享
                ShareHelper.share(this, new NewsDetailEntity());
                break;
            case R.id.txt_attention:
            case R.id.txt_top_attention:
                //关注
                if (AccountUtils.isLogin(this)) {
                    // Following state decides the request: already following sends 2, otherwise 1;
                    // logged-out users are sent to login instead.
                    if (isAttention) {
                        updateAttention(2);
                    } else {
                        updateAttention(1);
                    }
                } else {
                    ActivityUtils.startLoginActivity(this, LoginType.LOGIN);
                }
                break;
            case R.id.txt_msg:
                //发信息
                onMessageClicked();
                break;
            case R.id.rl_read_layout:
                // 阅读
                if (!AccountUtils.isLogin(this)) {
                    ActivityUtils.startLoginActivity(this, LoginType.LOGIN);
                } else {
                    // Read history requires login and opens the footprint screen for this member
                    // rather than the viewer's own.
                    intent = new Intent();
                    intent.setClass(this, MyFootprintActivity.class);
                    intent.putExtra("isYourself", false);
                    intent.putExtra("toMemberId", memberId);
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
            case R.id.rl_fans_layout:
                //粉丝
                intent = new Intent(this, FansActivity.class);
                // The same list screen serves fans (type 1) and followed accounts (type 2) of this
                // member.
                intent.putExtra("type", 1);
                intent.putExtra("toMemberId", memberId);
                startActivity(intent);
                break;
            case R.id.rl_attention_layout:
                //关注
                intent = new Intent(this, FansActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("toMemberId", memberId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * One-to-one conversation whose peer id is the profile's member id; the nickname is only set
     * once the profile has loaded.
     */
    private void openChat() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(memberId);
        if (profileEntity != null) {
            chatInfo.setChatName(profileEntity.getNickname());
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // Adds the new-task flag, so the chat screen is started as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Unfollowed style: theme-coloured fill and border with white text on both buttons.
     */
    private void showUnfollowed() {
        topAttentionButton.getDelegate().setStrokeColor(ActivityUtils.getThemeColor(this));
        topAttentionButton.getDelegate().setBackgroundColor(ActivityUtils.getThemeColor(this));
        topAttentionButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        topAttentionButton.setText(getResources().getString(R.string.attention));

        attentionButton.getDelegate().setStrokeColor(ActivityUtils.getThemeColor(this));
        attentionButton.getDelegate().setBackgroundColor(ActivityUtils.getThemeColor(this));
        attentionButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        attentionButton.setText(getResources().getString(R.string.attention));
    }

    /**
     * Followed style: white fill, light grey border and grey text on both buttons, kept in step
     * with showUnfollowed.
     */
    private void showFollowed() {
        topAttentionButton.getDelegate().setStrokeColor(getResources().getColor(R.color.color_e5e5e5));
        topAttentionButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        topAttentionButton.setTextColor(getResources().getColor(R.color.color_999999));
        topAttentionButton.setText(getResources().getString(R.string.attentioned_label));

        attentionButton.getDelegate().setStrokeColor(getResources().getColor(R.color.color_e5e5e5));
        attentionButton.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        attentionButton.setTextColor(getResources().getColor(R.color.color_999999));
        attentionButton.setText(getResources().getString(R.string.attentioned_label));
    }

    /**
     * In right-to-left layouts the title scales around the content's right edge, otherwise around
     * its left edge; below API 17 left is always used.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateTitleDirection() {
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT
                && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            int width = findViewById(android.R.id.content).getWidth();
            ViewHelper.setPivotX(titleText, width);
        } else {
            ViewHelper.setPivotX(titleText, 0);
        }
    }


    /**
     * One frame of the fling; reposts through onFlingStep until continueFling reports the scroller
     * has stopped.
     */
    private void stepFling() {
        if (continueFling()) {
            new Handler().post(() -> onFlingStep());
        }
    }

    /**
     * Advances the scroller and applies its position, clamped to the header range; returns false
     * once the scroller has finished.
     */
    private boolean continueFling() {
        boolean running = scroller.computeScrollOffset();

        boolean shouldFling = false;
        int currentY = 0;
        if (running) {
            currentY = scroller.getCurrY();
            int flexibleHeight = expandedHeight - collapsedHeight;
            int minY = -flexibleHeight;
            int maxY = 0;
            // A position outside the range is pinned to the nearest end but still counts as
            // running, so the loop continues until the scroller itself ends.
            if (minY <= currentY && currentY <= maxY) {
                shouldFling = true;
            } else if (currentY < minY) {
                currentY = minY;
                shouldFling = true;
            } else if (maxY < currentY) {
                currentY = maxY;
                shouldFling = true;
            }
        }

        if (shouldFling) {
            applyScrollOffset(currentY);
            return true;
        }
        return false;
    }

    /**
     * Bounce target for the posted runnable, which keeps the loop going by calling stepFling
     * again.
     */
    private void onFlingStep() {
        stepFling();
    }

    /**
     * Logged-out users go to login; logged-in users open the chat once the IM SDK has a logged-in
     * user.
     */
    private void onMessageClicked() {
        if (AccountUtils.isLogin(this)) {
            // An empty IM login user means the SDK session is missing, so a signature is fetched
            // and stored before loginIm runs.
            if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                CTMediaCloudRequest.getInstance()
                        .requestUsersig(AccountUtils.getMemberId(this), UsersigEntity.class, new CmsSubscriber<UsersigEntity>(this) {
                            @Override
                            public void onSuccess(UsersigEntity data) {
                                handleUsersig(data);
                            }

                            @Override
                            public void onFailure(String error) {

                            }

                            public void handleUsersig(UsersigEntity data) {
                                // Only a non-empty signature is saved on the stored account and
                                // used; otherwise nothing further happens.
                                if (data != null && !TextUtils.isEmpty(data.getSig())) {
                                    AccountEntity accountEntity = AccountUtils.getAccountEntity(PersonalHomePageActivity.this);
                                    accountEntity.setUsersig(data.getSig());
                                    AccountUtils.setAccountEntity(PersonalHomePageActivity.this, accountEntity);
                                    loginIm();
                                }
                            }
                        });

            } else {
                openChat();
            }
        } else {
            ActivityUtils.startLoginActivity(this, LoginType.LOGIN);
        }
    }

    /**
     * Reads the stored signature and returns without action when it is empty.
     */
    private void loginIm() {
        if (TextUtils.isEmpty(AccountUtils.getAccountEntity(this).getUsersig())) {
            return;
        }
        String sig = AccountUtils.getAccountEntity(this).getUsersig();
        // Logs in with the app member id, so the IM identity equals the member id used as chat
        // peer ids.
        TUIKit.login(AccountUtils.getMemberId(this), sig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Results are handed to runOnUiThread, so the preference write, chat start and
                // toast run on the main thread.
                runOnUiThread(() -> finishLogin());
            }

            private void finishLogin() {
                // commit writes synchronously, so the auto-login flag is stored before the chat
                // screen opens.
                SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                editor.putBoolean("auto_login", true);
                editor.commit();
                openChat();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The toast shows the SDK module's error code and message.
                runOnUiThread(() -> showLoginError(errCode, errMsg));
            }

            private void showLoginError(int errCode, String errMsg) {
                ToastUtil.toastLongMessage("登录失败, errCode = " + errCode + ", errInfo = " + errMsg);
            }
        });
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // The page on screen, not the last one attached (a neighbour the pager made ready).
        refreshable = (Refreshable) getCurrentFragment();
        // The cast assumes every page fragment implements Refreshable.
        refreshable.refresh();
    }

    /**
     * Called back when content has reloaded; it ends the pull-to-refresh animation.
     */
    @Override
    public void onContentRefresh() {
        refreshLayout.finishRefresh();
    }


    /**
     * Resolves actionBarSize from the theme; getDimensionPixelSize returns -1 when the attribute
     * is not found.
     */
    protected int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        int[] attrs = {R.attr.actionBarSize};
        TypedArray array = obtainStyledAttributes(tv.data, attrs);
        int actionBarHeight = array.getDimensionPixelSize(0, -1);
        array.recycle();
        return actionBarHeight;
    }

    /**
     * Stores any attached fragment that implements Refreshable; others fail the cast and are
     * skipped.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            refreshable = (Refreshable) fragment;
        } catch (Exception ignored) {
        }
        super.onAttachFragment(fragment);
    }

    /**
     * Implemented by page fragments so a pull-to-refresh can reload the visible page.
     */
    public interface Refreshable {
        void refresh();
    }

    /**
     * Builds one PersonalHomePageFragment per tab for the same member, differing only in list
     * type.
     */
    private static class PersonalPagerAdapter extends CacheFragmentStatePagerAdapter {
        /**
         * TITLES and LIST_TYPES are parallel by index; both hold five entries, and getCount uses
         * TITLES, so LIST_TYPES must stay at least as long.
         */
        private static final String[] TITLES = new String[]{"全部", "视频", "文稿", "问答", "活动"};
        private static final String[] LIST_TYPES = new String[]{"all", "video", "article", "faq", "signup"};
        private String memberId;

        public PersonalPagerAdapter(FragmentManager fm, String memberId) {
            super(fm);
            this.memberId = memberId;
        }

        /**
         * Each page gets its list type and the profile's member id as arguments.
         */
        @Override
        protected Fragment createItem(int position) {
            Fragment f;
            f = new PersonalHomePageFragment();
            Bundle args = new Bundle();
            args.putString("list_type", LIST_TYPES[position]);
            args.putString("toMemberId", memberId);
            f.setArguments(args);
            return f;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
