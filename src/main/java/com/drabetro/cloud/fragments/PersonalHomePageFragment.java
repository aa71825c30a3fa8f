/*
 * Shows a member's paged list inside a host activity. The arguments pick the member and list type,
 * and onCreateView wires load-more (pull refresh is off), the list and its adapter, then requests
 * page 1. loadData replaces the rows on page 1 and appends them on later pages. Every callback,
 * success or failure, notifies the host's ContentRefreshListener and ends load-more. The host must
 * implement that listener, because onAttach casts to it, and it can call refresh() to start over
 * from page 1. Taps inside a row open comments, open the detail page, share, or flip a like shown
 * only on screen.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.webres.ShareHelper;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.PersonalHomePageActivity;
import com.drabetro.cloud.adapters.DividerItemDecoration;
import com.drabetro.cloud.adapters.PersonalHomePageAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PersonalHomeListEntity;
import com.drabetro.cloud.listener.ContentRefreshListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PersonalHomePageFragment extends Fragment implements View.OnClickListener, PersonalHomePageActivity.Refreshable,
        com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
{

    /**
     * 页面UI管理
     */
    private ContentRefreshListener listener;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The rows liked here (shown only, never sent); a tap on a row's like area flips that row.
     */
    private Set<PersonalHomeListEntity.ListBean> liked = new HashSet<>();

    /**
     * 数据的加载及加载状态
     */
    private int page = 1;
    /**
     * page starts at 1, grows only in onLoadMore when hasNextPage is set, and goes back to 1 in
     * refresh(); each request asks for pageSize (20) rows.
     */
    private int pageSize = 20;
    private String memberId;
    private String listType = "all";
    /**
     * Reassigned from the adapter on every child click; loadData fills the adapter, not this list.
     */
    private List<PersonalHomeListEntity.ListBean> dataList = new ArrayList<>();
    /**
     * Set from each response, so it stays false until the first answer, and a load-more before
     * then just ends the footer.
     */
    private boolean hasNextPage = false;

    /**
     * 列表
     */
    private ObservableRecyclerView recyclerView;
    private PersonalHomePageAdapter adapter;

    /**
     * 创建fragment的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_personal_home_page, container, false);
        if (getArguments() != null)
        {
            // getString may return null; the TextUtils check below turns a null or empty type back
            // into "all".
            listType = getArguments().getString("list_type");
            memberId = getArguments().getString("toMemberId");
        }
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.smart_refresh_list_layout);
        //添加上拉加载更多的listener
        refreshLayout.setOnLoadMoreListener(this);
        // Only load-more gestures are enabled; the host reloads page 1 through refresh().
        refreshLayout.setEnableRefresh(false);
        //Null的type,替换为基本的type
        if (TextUtils.isEmpty(listType))
            listType = "all";
        //找到xml的加载过程的圆圈的view
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        // A retry requests whatever page is current, so after a failed page 3 it asks for page 3
        // again and appends it on success.
        loadingView.setFailedClickListener(() -> retryLoad());
        Activity act = getActivity();
        recyclerView = (ObservableRecyclerView) root.findViewById(R.id.scroll);
        recyclerView.setNestedScrollingEnabled(false);
        // Gives each row full width and content height when a row has no layout params.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext())
        {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams()
            {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration()
        {
            @Override
            public DividerOffsets getDividerOffsets(int itemPosition)
            {
                // Draws the edges as well, with 3-unit bottom and right lines in color_f4f4f4.
                setIncludeEdge(true);
                DividerConfig config = new DividerConfig();
                config.bottomSize = 3;
                config.rightSize = 3;
                config.color = getContext().getResources().getColor(R.color.color_f4f4f4);
                return config;
            }
        });
        recyclerView.setHasFixedSize(false);
        adapter = new PersonalHomePageAdapter(R.layout.personal_home_page_view, getContext());
        adapter.bindToRecyclerView(recyclerView);//给列表加入adapter
        // getActivity() must be non-null here, because its container view is looked up by an id
        // from the ucrop library's R.
        recyclerView.setTouchInterceptionViewGroup((ViewGroup) act.findViewById(com.yalantis.ucrop.R.id.container));
        // Scroll callbacks are attached only when the activity implements
        // ObservableScrollViewCallbacks.
        if (act instanceof com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks)
            recyclerView.setScrollViewCallbacks((com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks) act);
        //给item加入点击事件
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                onItemChildClick(adapter, view, position));
        // The first load runs when the view is created; its callbacks use listener, which onAttach
        // must already have set.
        loadingView.startLoading();//显示加载中
        loadData();//填入数据到*recyclerView* View
        return root;

    }

    /**
     * 处理列表item中子view的点击事件
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        // Reading the adapter's data makes position index the same rows that are on screen.
        dataList = adapter.getData();
        Intent intent;
        switch (view.getId())
        {
            case R.id.rl_comment_layout:
            case R.id.rl_comment_layout2:
                intent = new Intent(getContext(), CommentFloorListFourActivity.class);
                // The comment screen gets the content id, a fixed site id of "0" and the row's app
                // id.
                intent.putExtra("topicSourceId", dataList.get(position).getContent().getContentid());
                intent.putExtra("share_site_id", "0");
                intent.putExtra("app_id", dataList.get(position).getContent().getAppid());
                startActivity(intent);
                break;
            case R.id.rl_content_layout:
                NewItem newItem = new NewItem();
                // The app id arrives as a String and is parsed to an int for NewItem.
                newItem.setAppid(Integer.parseInt(dataList.get(position).getContent().getAppid()));
                newItem.setContentid(dataList.get(position).getContent().getContentid());
                newItem.setThumb(dataList.get(position).getContent().getThumb());
                ActivityUtils.startNewsDetailActivity(getContext(), newItem);
                break;
            case R.id.rl_share_layout:
            case R.id.rl_share_layout2:
                NewsDetailEntity entry = new NewsDetailEntity();
                // Rows without share data ignore the tap.
                if (dataList.get(position).getShare() != null)
                {
                    PersonalHomeListEntity.ListBean.ShareBean share = dataList.get(position).getShare();
                    entry.setShare_url(share.getUrl());
                    entry.setTitle(share.getTitle());
                    entry.setShare_image(share.getImage());
                    entry.setSummary(share.getSummary());
                    ShareHelper.share(getContext(), entry);
                }
                break;
            case R.id.rl_zan_layout:
                ImageView iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
                TextView txt_zan_num = (TextView) view.findViewById(R.id.txt_zan_num);
                // digg is the server's count and is never changed here; only the text shown is
                // changed.
                int zan_num = Integer.valueOf(dataList.get(position).getContent().getDigg());
                // For a row already in liked, the gray icon and the server count come back, or "赞"
                // when that count is 0; otherwise the icon turns red and the count shows digg + 1.
                // With digg 4, the first tap shows 5 in red and the second shows 4 in gray.
                if (liked.contains(dataList.get(position)))
                {
                    Glide.with(getContext()).load(R.drawable.personal_zan_gray).into(iv_zan);
                    txt_zan_num.setTextColor(getResources().getColor(R.color.color_666666));
                    if (zan_num == 0)
                        txt_zan_num.setText("赞");
                    else
                        txt_zan_num.setText("" + zan_num);
                } else
                {
                    Glide.with(getContext()).load(R.drawable.personal_zan_red).into(iv_zan);
                    txt_zan_num.setTextColor(getResources().getColor(R.color.color_c9060a));
                    txt_zan_num.setText("" + (zan_num + 1));
                }
                // remove returns false when the row was absent, so the row is added instead;
                // membership flips on each tap and depends on ListBean's equality.
                if (!liked.remove(dataList.get(position)))
                    liked.add(dataList.get(position));
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器分页加载个人主页列表数据
     */
    private void loadData()
    {
        // Sends both the signed-in member's id and the viewed memberId, with listType, page and
        // pageSize.
        CTMediaCloudRequest.getInstance().requestPersonalHomePageList(AccountUtils.getMemberId(getContext()), memberId, listType, page, pageSize, PersonalHomeListEntity.class, new CmsSubscriber<PersonalHomeListEntity>(getContext())
        {
            @Override
            public void onSuccess(PersonalHomeListEntity entity)
            {
                //数据为空，显示空页面
                if (entity == null || entity.getList() == null)
                {
                    // Only page 1, as below: a later page keeps the rows shown.
                    if (page == 1)
                        loadingView.showEmpty();
                    // Even a null answer notifies the host and stops the footer, so neither stays
                    // spinning.
                    listener.onContentRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                //记录是否还有下一页
                hasNextPage = entity.isNextpage();
                //参数有数据，没有网络异常
                if (entity.getList().size() > 0)
                {
                    loadingView.loadSuccess();
                    if (page == 1)
                    {
                        //第一页：设置用户信息并替换列表数据
                        adapter.setMember(entity.getMember());
                        // setNewData replaces every row, which is what makes refresh() from page 1
                        // drop the old rows; later pages go through addData.
                        adapter.setNewData(entity.getList());
                    } else
                    {
                        adapter.addData(entity.getList());
                    }
                }
                //无数据，显示空页面
                else if (page == 1)
                {
                    // Only page 1: a later page that comes back empty keeps the rows shown.
                    loadingView.showEmpty();
                }
                // Notified on every answer and on failure, so the host's refresh ends.
                listener.onContentRefresh();
                //立即停止刷新圈圈
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(String errString)
            {
                //请求失败，显示错误页面
                loadingView.loadFailed();
                // page is not rolled back on failure, which is why a retry asks for the same page
                // again.
                listener.onContentRefresh();
                //停止加载
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * 上拉加载下一页数据
     */
    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout)
    {
        // Once a response reports no next page, every later pull ends the footer without a
        // request.
        if (hasNextPage)
        {
            ++page;
            loadData();
        } else
            refreshLayout.finishLoadMore();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host activity that doesn't implement ContentRefreshListener makes this cast throw
        // ClassCastException.
        listener = (ContentRefreshListener) context;
    }

    @Override
    public void refresh()
    {
        // Resetting to 1 makes a successful answer reset the member header and replace the rows;
        // the loading view is not restarted.
        page = 1;
        loadData();
    }

    private void retryLoad()
    {
        // Shows the spinner again, which the request's callbacks then dismiss.
        loadingView.startLoading();
        loadData();
    }
}
