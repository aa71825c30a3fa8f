/*
 * Shows a paged list of either the fans or the followed members of the member given in the intent,
 * and lets the user follow or unfollow each listed member from its row. initData reads the list
 * kind and the target member, initView turns the kind into the title and into the fansType sent to
 * the server, and afterViewInit fetches page 1. loadFansList is shared by the first load, retry,
 * pull-to-refresh and load-more, with page and hasNextPage carrying the paging state between them.
 * A tap on a follow button sends one request whose callback restyles that button and updates the
 * row's is_attention.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.webres.ActivityStyler;
import com.drabetro.cloud.adapters.FansAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AttentionFansEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalHomePageAttentionEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.flyco.roundview.RoundTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Set from the "type" extra in initData; 1 lists fans, 2 lists followed members, and any other
     * value leaves the layout's title and an empty fansType.
     */
    private int type = 0;
    /**
     * Reassigned on each row tap to the adapter's own data list, so the follow callbacks change
     * the same row objects the adapter holds.
     */
    private List<NewItem> items=new ArrayList<>();
    private int isAttention=0;
    private FansAdapter fansAdapter;
    /**
     * 1-based page number sent with every list request; refresh resets it to 1 and load-more
     * raises it.
     */
    private int page=1;
    private int pageSize=20;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private String memberId="";
    private String fansType="";
    /**
     * Copied from the server's isNextpage only when a page comes back with rows; onLoadMore reads
     * it to decide whether to request more.
     */
    private boolean hasNextPage=false;
    private int attentionAction=0;
    @Override
    protected void initData(Bundle savedInstanceState) {
       ActivityStyler.setStatusBarColor(this, getResources().getColor(R.color.color_ffffff),true);
       // initView reads type to choose the title and fansType, so this needs to run before it.
       type=getIntent().getIntExtra("type",0);
       memberId=getIntent().getStringExtra("toMemberId");
       // A missing "toMemberId" extra becomes "", which is then sent as the target member of every
       // list request.
       if (memberId==null){
           memberId="";
       }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.txt_title);
        if (type==1){
            titleView.setText("TA的粉丝");
            fansType="fans";
        }
        else if (type==2){
            titleView.setText("TA的关注");
            fansType="attention";
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry reloads whatever page holds, so after a failed load-more it asks for that same
        // later page again.
        loadingView.setFailedClickListener(() -> retry());
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        ClassicsHeader classicsHeader=new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter=new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(classicsFooter);
        backButton.setOnClickListener(view -> onBackClick(view));
        recyclerView = (RecyclerView) findViewById(R.id.rv_fans);
        // Rows use fans_item_view; taps on the row body and on its follow button both go to
        // onItemChildClick.
        fansAdapter = new FansAdapter(R.layout.fans_item_view, this);
        fansAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter,view,position));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fansAdapter.bindToRecyclerView(recyclerView);
    }

    private void retry() {
        loadingView.startLoading();
        loadFansList();
    }

    private void onBackClick(View view) {  finish();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        items=adapter.getData();
        // 0 means not following, 1 following, 2 mutual, as the labels restored in onFailure show.
        isAttention=items.get(position).is_attention;
        switch (view.getId()) {
            case R.id.rl_item_layout:
                Intent intent=new Intent(this,PersonalHomePageActivity.class);
                // The profile screen gets the row's memberid, or "" when that is null or empty.
                intent.putExtra("to_memberid",TextUtils.isEmpty(items.get(position).getMemberid())?"":items.get(position).getMemberid());
                startActivity(intent);
                break;
            case R.id.txt_attention:
                // The tapped view is cast to RoundTextView, so txt_attention in the row layout has
                // to be one.
                RoundTextView attentionView=(RoundTextView) view;
                // 1 follows the member, 2 cancels following (also for mutual following)
                if (isAttention==0){
                    attentionAction=1;
                }
             else if (isAttention==1){
                 attentionAction=2;
             }

             else if (isAttention==2){
                attentionAction=2;
                }
                // An is_attention outside 0..2 leaves attentionAction at the value from the
                // previous click. The callbacks read this row's action and state, not the fields a
                // later click overwrites.
                final int action = attentionAction;
                final int wasAttention = isAttention;
                // The current user is sent as the actor and the row's member as the target; the
                // reply only restyles this one button and does not rebind the row through the
                // adapter.
                CTMediaCloudRequest.getInstance().requestPersonalHomePageAttentionStatus(AccountUtils.getMemberId(this),
                        TextUtils.isEmpty(items.get(position).getMemberid())?"":items.get(position).getMemberid(), action,
                        PersonalHomePageAttentionEntity.class, new CmsSubscriber<PersonalHomePageAttentionEntity>(this) {

                    @Override
                    public void onSuccess(PersonalHomePageAttentionEntity entity) {
                        // A null reply leaves the button and the row's is_attention as they were
                        // and shows no toast.
                        if (entity == null)
                            return;
                        // Example: tapping a row with is_attention 0 sends action 1, and on
                        // success the button reads 已关注 in grey and the row becomes 1. Cancelling a
                        // mutual follow (2) goes to the else branch and ends at 0.
                        if (action == 1) {
                            ToastUtil.toastShortMessage("关注成功");
                            attentionView.getDelegate().setStrokeColor(getResources().getColor(R.color.color_cccccc));
                            attentionView.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
                            attentionView.setText("已关注");
                            items.get(position).setIs_attention(1);
                          }
                        else {
                            ToastUtil.toastShortMessage("取消关注");
                            attentionView.getDelegate().setStrokeColor(ActivityUtils.getThemeColor(FansActivity.this));
                            attentionView.setTextColor(ActivityUtils.getThemeColor(FansActivity.this));
                            attentionView.setText("关注");
                            items.get(position).setIs_attention(0);

                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed follow puts back the themed 关注 style and state 0, the state the
                        // row had before the tap.
                        if (action ==1){
                            attentionView.getDelegate().setStrokeColor(ActivityUtils.getThemeColor(FansActivity.this));
                            attentionView.setTextColor(ActivityUtils.getThemeColor(FansActivity.this));
                            attentionView.setText("关注");
                            ToastUtil.toastShortMessage("关注失败");
                           items.get(position).setIs_attention(0);
                        }
                        else {
                            // Restore the state from before the failed cancel request
                            if (wasAttention==1){
                                attentionView.getDelegate().setStrokeColor(getResources().getColor(R.color.color_cccccc));
                                attentionView.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
                                attentionView.setText("已关注");
                                items.get(position).setIs_attention(1);
                            }
                            else {
                                attentionView.getDelegate().setStrokeColor(getResources().getColor(R.color.color_cccccc));
                                attentionView.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
                                attentionView.setText("相互关注");
                                items.get(position).setIs_attention(2);
                            }
                            ToastUtil.toastShortMessage("取消关注失败");

                        }

                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {
        // The first load uses page 1, the field's starting value.
        loadingView.startLoading();
        loadFansList();

    }

    private void loadFansList() {
        // Sends the viewer's id, the target member, fansType ("fans" or "attention"), the current
        // page and the page size.
        CTMediaCloudRequest.getInstance().requestPersonalAttentionFansList(AccountUtils.getMemberId(this), memberId, fansType,page,pageSize,
                AttentionFansEntity.class, new CmsSubscriber<AttentionFansEntity>(this) {
                    @Override
                    public void onSuccess(AttentionFansEntity entity) {
                        handleFansList(entity);
                    }

                    public void handleFansList(AttentionFansEntity entity) {
                        if (entity == null) {
                            // A null reply shows the empty view on any page, a later one included.
                            loadingView.showEmpty(R.drawable.five_no_data, R.string.load_fail);
                            return;
                        }
                        // An empty or null list leaves hasNextPage unchanged; only on page 1 does it
                        // show the empty view, a later one keeps the rows already shown.
                        if (entity.getList() != null && entity.getList().size() > 0) {
                            // The flag comes from this page alone, so the last page that had rows
                            // decides whether load-more continues.
                            hasNextPage = entity.isNextpage();
                            if (page == 1)
                                fansAdapter.setNewData(entity.getList());
                            else
                                fansAdapter.addData(entity.getList());
                            loadingView.loadSuccess();
                        } else if (page == 1) {
                            loadingView.showEmpty(R.drawable.five_no_data, R.string.load_fail);
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        // page is not rolled back here; the failed view's retry asks for the same
                        // page number.
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no next page nothing is requested and the footer just stops.
        if (hasNextPage) {
            // Example: with page 1 shown and hasNextPage true, page becomes 2 and that page's rows
            // are appended when they arrive.
            page++;
            loadFansList();
            // The footer is finished as soon as the request is sent, not when the reply comes
            // back.
            finishRefreshAndLoad();
        } else {
            finishRefreshAndLoad();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // hasNextPage keeps its old value until the page-1 reply sets it again.
        page = 1;
        loadFansList();
        finishRefreshAndLoad();
    }
    private void finishRefreshAndLoad() {
        // Both calls are made whichever gesture started the load, since the two listeners share
        // this helper.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }
}
