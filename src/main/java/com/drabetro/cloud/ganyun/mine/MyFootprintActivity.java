/*
 * Shows a paged footprint history, either the user's own or another member's, and lets the user
 * select and delete entries. Each page response is flattened into NewItem rows, and a header row
 * with only a title is inserted for each section. A header is skipped when a page starts with the
 * section the previous page ended with, and lastSection carries that section from one page to the
 * next. In edit mode, the select-all box and per-item check events from EventBus keep the check
 * states and the delete count in step. Deleting sends the checked log ids as one comma-separated
 * string, then leaves edit mode and reloads from page 1.
 */
package com.drabetro.cloud.ganyun.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.adapters.EditableNewsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.FooterprintEntity;
import com.drabetro.cloud.entities.FooterprintItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.entity.EBDeleteNewsEntity;
import com.drabetro.cloud.helper.NewsItemViewHelper;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MyFootprintActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener,
        LoadingView.OnFailedClickListener,
        OnItemClickListener,
        OnRefreshLoadMoreListener {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    LoadingView loadingView;
    TitleView titleView;
    private EditableNewsAdapter adapter;
    private TextView editButton;
    private View bottomBar;
    private CheckBox selectAllBox;
    private TextView deleteButton;
    /**
     * Section of the last list item in the most recent page. It must be reset to null whenever
     * loading restarts at page 1, or the first header of the new data could be dropped.
     */
    private String lastSection;
    /**
     * Set while the code itself sets the select-all box, so onCheckedChanged does not check or
     * uncheck every item in response.
     */
    private boolean ignoreCheckChange;
    /**
     * The next page to request. It advances only after a page with data is rendered, so an empty
     * or failed load retries the same page.
     */
    private int pageIndex = 1;
    private boolean editMode = false;
    /**
     * True shows the user's own footprints; false shows toMemberId's footprints through the home
     * endpoint.
     */
    private boolean isYourself = true;
    private String toMemberId;
    /**
     * True during a select-all pass. Any check event delivered meanwhile is ignored, so it cannot
     * overwrite the result of the pass item by item.
     */
    private boolean batchUpdating;

    @Override
    protected void initData(Bundle bundle) {
        // Subscribes by method name, so @Keep on afterItemCheckChange stops shrinking from
        // renaming it. onDestroy removes this registration.
        EventBus.getDefault().register(this, "afterItemCheckChange", EBDeleteNewsEntity.class);
        isYourself = getIntent().getBooleanExtra("isYourself", true);
        toMemberId = getIntent().getStringExtra("toMemberId");
        lastSection = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_footerprint;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle(R.string.my_footprint);
        editButton = (TextView) titleView.findViewById(R.id.title_right);
        editButton.setText(R.string.contribution_edit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editButton.setTextColor(getResources().getColor(R.color.color_333333));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Load more stays available even when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EditableNewsAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        bottomBar = findViewById(R.id.delete_bottom_view);
        selectAllBox = (CheckBox) findViewById(R.id.select_all_view);
        selectAllBox.setOnCheckedChangeListener(this);
        deleteButton = (TextView) findViewById(R.id.delete_view);
        deleteButton.setOnClickListener(this);
        deleteButton.setBackground(
                ShapeUtils.createRectangleGradientDrawableWithBorder(
                        getResources().getDimensionPixelSize(R.dimen.DIMEN_16DP),
                        getResources().getColor(R.color.color_d7010e),
                        Color.WHITE,
                        getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP)));
    }

    @Override
    protected void afterViewInit() {
        loadFootprints();
    }

    private void loadFootprints() {
        // Drops the call while a request is running, so refresh, load more and retry never have
        // two requests in flight.
        if (loadingView.isLoading())
            return;
        // The full-screen loading state is used only for a first load into an empty list;
        // otherwise only the flag is set, and the rows already shown stay visible.
        if (pageIndex == 1 && adapter.getItemCount() == 0)
            loadingView.startLoading();
        else
            loadingView.setIsLoading(true);
        if (isYourself) {
            // Both branches handle the response the same way; they differ only in the endpoint and
            // in passing toMemberId.
            CTMediaCloudRequest.getInstance().requestMyFooterprint(AccountUtils.getMemberId(this), pageIndex,
                    FooterprintEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((FooterprintEntity) o);
                        }

                        public void handleSuccess(FooterprintEntity footprintEntity) {
                            finishRefreshing();
                            // A null body, a null list and an empty list all mean no data. On page
                            // 1 this clears the list, shows the empty view and hides the edit
                            // button; on later pages the items already shown stay.
                            if (footprintEntity == null || footprintEntity.getLists() == null || footprintEntity.getLists().size() == 0) {
                                if (pageIndex == 1) {
                                    adapter.clear();
                                    loadingView.showEmpty();
                                    editButton.setVisibility(adapter.getNewsCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                                } else
                                    loadingView.stopLoading();
                            } else {
                                loadingView.stopLoading();
                                renderEntity(footprintEntity);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            // Failing on an empty first page shows the failed view, whose click
                            // goes to onFailedClick; failing while data is shown leaves the list
                            // as it is.
                            finishRefreshing();
                            if (pageIndex == 1 && adapter.getItemCount() == 0)
                                loadingView.showFailed();
                            else
                                loadingView.stopLoading();
                        }
                    });
        } else {
            CTMediaCloudRequest.getInstance().requestMyFooterprintHome(AccountUtils.getMemberId(this),
                    toMemberId, pageIndex,
                    FooterprintEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((FooterprintEntity) o);
                        }

                        public void handleSuccess(FooterprintEntity footprintEntity) {
                            finishRefreshing();
                            if (footprintEntity == null || footprintEntity.getLists() == null || footprintEntity.getLists().size() == 0) {
                                if (pageIndex == 1) {
                                    adapter.clear();
                                    loadingView.showEmpty();
                                    editButton.setVisibility(adapter.getNewsCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                                } else
                                    loadingView.stopLoading();
                            } else {
                                loadingView.stopLoading();
                                renderEntity(footprintEntity);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            finishRefreshing();
                            if (pageIndex == 1 && adapter.getItemCount() == 0)
                                loadingView.showFailed();
                            else
                                loadingView.stopLoading();
                        }
                    });
        }
    }

    private void renderEntity(FooterprintEntity footprintEntity) {
        // Page 1 replaces the whole list, which also covers pull to refresh and the reload after a
        // delete; later pages append.
        if (pageIndex == 1)
            adapter.setList(toNewItems(footprintEntity));
        else
            adapter.appendList(toNewItems(footprintEntity));
        pageIndex += 1;
        // The no-more-data state is set after 500 ms on the main thread, and updateLoadMore checks
        // that the activity and layout still exist when it runs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> updateLoadMore(footprintEntity), 500);
        editButton.setVisibility(adapter.getNewsCount() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateLoadMore(FooterprintEntity footprintEntity) {
        if (activity == null || refreshLayout == null)
            return;
        // Marks the list as finished when the server reports no next page.
        refreshLayout.setNoMoreData(!footprintEntity.isNextpage());
    }

    private List<NewItem> toNewItems(FooterprintEntity footprintEntity) {
        List<NewItem> newItems = new ArrayList<NewItem>();
        // Example: the previous page ended in section A and this page has lists [A: x, y] and [B:
        // z]. The output is x, y, header B, z, and lastSection becomes B. A list with a null
        // section adds no header, and a list with null data adds only its header.
        for (int i = 0; i < footprintEntity.getLists().size(); i++) {
            FooterprintItem item = footprintEntity.getLists().get(i);
            // The first section of a page may continue the last section of the previous page.
            boolean ignoreSection = i == 0 && item.getSection() != null && item.getSection().equals(lastSection);
            if (item.getSection() != null && !ignoreSection) {
                NewItem sectionItem = new NewItem();
                sectionItem.setTitle(item.getSection());
                newItems.add(sectionItem);
            }
            if (item.getData() != null)
                newItems.addAll(item.getData());
            if (i == footprintEntity.getLists().size() - 1)
                lastSection = item.getSection();
        }
        return newItems;
    }

    @Keep
    public void afterItemCheckChange(EBDeleteNewsEntity ebDeleteNewsEntity) {
        if (ebDeleteNewsEntity == null || ebDeleteNewsEntity.deleteType == null || batchUpdating)
            return;
        if (ebDeleteNewsEntity.deleteType == EBDeleteNewsEntity.DeleteType.MY_HISTORY) {
            NewItem newsItem = ebDeleteNewsEntity.newItem;
            for (NewItem item : adapter.getList()) {
                // The list is searched with equals, so the event's item need not be the same
                // instance as the list's own item.
                if (item.equals(newsItem)) {
                    item.setCheck(newsItem.isCheck());
                    break;
                }
            }
            int checkCount = countChecked();
            // The count is appended in brackets only when nonzero, so 3 checked items give the
            // delete label followed by "(3)".
            deleteButton.setText(getString(R.string.delete) + (checkCount == 0 ? "" : ("(" + checkCount + ")")));
            // Select-all becomes checked only when every news item is checked. The flag stops that
            // programmatic change from running the select-all loop.
            ignoreCheckChange = true;
            selectAllBox.setChecked(adapter.getNewsCount() == checkCount);
            ignoreCheckChange = false;
        }
    }

    /**
     * Counts the checked entries; section headers are never checked.
     */
    private int countChecked() {
        int count = 0;
        for (NewItem item : adapter.getList())
            if (item.isCheck())
                count += 1;
        return count;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right)
            toggleEditMode();
        else if (v.getId() == R.id.delete_view)
            confirmDelete();
    }

    private void finishRefreshing() {
        // Both are ended because either a pull refresh or a load more may have started the
        // request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loadFootprints();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Restarting at page 1 with no previous section makes the first page's first header appear
        // again.
        pageIndex = 1;
        lastSection = null;
        loadFootprints();
    }

    @Override
    public void onFailedClick() {
        pageIndex = 1;
        lastSection = null;
        // Clears the loading state first, so the guard at the top of loadFootprints does not skip
        // the retry.
        loadingView.stopLoading();
        loadFootprints();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (ignoreCheckChange)
            return;
        batchUpdating = true;
        for (NewItem item : adapter.getList())
            item.setCheck(isChecked && !EditableNewsAdapter.isSection(item));
        int checkCount = countChecked();
        deleteButton.setText(getString(R.string.delete) + (checkCount == 0 ? "" : ("(" + checkCount + ")")));
        adapter.notifyDataSetChanged();
        batchUpdating = false;
    }

    private void confirmDelete() {
        DialogUtils.showFiveAlertDialog(this,
                R.string.confirm_delete_selected_footprint,
                R.string.delete, R.string.let_me_think_again,
                getResources().getColor(R.color.color_d7010e),
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        deleteChecked();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
    }

    private void toggleEditMode() {
        // With no news items, edit mode cannot be entered, which keeps the bottom bar hidden on an
        // empty list.
        if (adapter.getNewsCount() == 0)
            return;
        editMode = !editMode;
        adapter.setEditMode(editMode, EBDeleteNewsEntity.DeleteType.MY_HISTORY);
        editButton.setText(editMode ? R.string.cancel : R.string.contribution_edit);
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Leaving edit mode clears every check, so entering it again starts with nothing selected.
        if (!editMode)
            for (NewItem item : adapter.getList())
                item.setCheck(false);
        adapter.notifyDataSetChanged();
    }

    private void deleteChecked() {
        CTMediaCloudRequest.getInstance().deleteLogids(AccountUtils.getMemberId(this),
                getCheckedLogids(), new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String message) {
                        // The delete succeeds in edit mode, so this call leaves edit mode and
                        // clears the checks before page 1 is reloaded.
                        toggleEditMode();
                        pageIndex = 1;
                        lastSection = null;
                        loadFootprints();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(activity, message);
                    }
                });
    }

    private String getCheckedLogids() {
        // Joins the log ids of the checked items with commas, so checked items with ids 7 and 9
        // give "7,9"; with none checked the result is empty.
        String logids = "";
        for (NewItem item : adapter.getList()) {
            if (!item.isCheck())
                continue;
            if (TextUtils.isEmpty(logids))
                logids += item.getLogid();
            else
                logids += ("," + item.getLogid());
        }
        return logids;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int position, View view) {
        NewItem item = (NewItem) adapter.getItem(position);
        if (editMode) {
            // In edit mode a click only toggles the row's check; it never opens the item.
            NewsItemViewHelper.handleEditClick(view);
            return;
        }
        if (item.isPPTV()) {
            Intent intent = new Intent(activity, PlayActivity.class);
            intent.putExtra("category", item.getCategory());
            if (item.isChaiSang())
                intent.putExtra("isChaiSang", "isChaiSang");
            // The content id is parsed with Integer.parseInt and sent as both contentid and
            // menuid, so it must hold a decimal integer or parseInt throws NumberFormatException.
            intent.putExtra("contentid", Integer.parseInt(item.getContentid()));
            intent.putExtra("menuid", Integer.parseInt(item.getContentid()));
            intent.putExtra("share_menu_site_id", item.getSharesiteid());
            startActivity(intent);
        } else {
            NewsItemViewHelper.handleItemClick(this, view, item);
            // The detail screen gets the whole list and the clicked position.
            ActivityUtils.startNewsDetailActivity(this, position, adapter.getList());
        }
    }
}
