/*
 * Fetches page 1 of the platform home page with an empty area id and uses its area list to decide
 * what to show. A null or empty area list shows the no-data state, while a failure shows a retry
 * state that calls loadAreaList again. On success, rebuildFragments hides the area bar and puts
 * one NewPublicPlatformFragment for the first area into the pager list. That child receives the
 * fetched entity as its preloaded page. Pager swipes restyle the area titles through selectArea.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformOutPagerAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PublicPlatformAreaList;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class NewPublicPlatformOutFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout areaLayout;
    /**
     * The same list instance is handed to pagerAdapter, so rebuildFragments changes it in place
     * and then notifies the adapter.
     */
    private List<NewPublicPlatformFragment> fragments = new ArrayList<>();
    private PlatformOutPagerAdapter pagerAdapter;
    /**
     * Meant to line up index by index with areaList for selectArea.
     */
    private List<TextView> areaTitleViews = new ArrayList<TextView>();
    private List<View> areaIndicators = new ArrayList<View>();
    private List<PublicPlatformAreaList> areaList;
    private MenuChildEntity menuEntity;
    private boolean isHome;
    private int menuId;
    private int siteId;
    private String pageSource;
    private PlatformEntity platformEntity;
    private LoadingView loadingView;
    private OpenCmsClient requestClient;

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        isHome = getArguments().getBoolean("isHome");
        if (menuEntity != null) {
            // As in the child fragment, a shared menu's id replaces menuid before it is read.
            if (TextUtils.equals(menuEntity.getType(), "share_menu")) {
                menuEntity.setMenuid(menuEntity.getShare_menu_id());
            }
            menuId = menuEntity.getMenuid();
            siteId = menuEntity.getShare_menu_site_id();
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_out_platform;
    }

    @Override
    protected void initView(View rootView) {
        areaLayout = (LinearLayout) findView(R.id.area_layout);
        loadingView = (LoadingView) findView(com.lzy.widget.R.id.loading);
        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        // Tapping the failed state retries the area-list request.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAreaList();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The adapter is created around the still-empty list before loading starts.
        pagerAdapter = new PlatformOutPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        loadAreaList();
    }

    private void loadAreaList() {
        // Skips the call while a load is running, so repeated retry taps do not stack requests.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        // Requests with an empty area id, page 1 and page size 20, the same paging the child
        // fragment uses.
        requestClient = CTMediaCloudRequest.getInstance().requestOAHomePage(menuId, siteId, "",
                AccountUtils.getMemberId(currentActivity), 1, 20, PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformEntity entity) {
                        handleAreaList(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.loadFailed();
                    }
                });
    }

    private void handleAreaList(PlatformEntity entity) {
        // Stored even when empty, because selectArea iterates it.
        areaList = entity.getAreaList();
        loadingView.loadSuccess();
        if (areaList != null && areaList.size() != 0) {
            platformEntity = entity;
            rebuildFragments();
            pagerAdapter.notifyDataSetChanged();
            // Shows the first page after the pager has been notified.
            viewPager.setCurrentItem(0);
        } else {
            loadingView.loadNoData();
        }
    }

    private void selectArea(int page, boolean scrollViewPager) {
        // Styles the title at page as selected (dark, bold, with its indicator visible) and all
        // others as normal. It assumes areaTitleViews and areaIndicators hold one entry per area,
        // and only moves the pager when scrollViewPager is true.
        for (int i = 0; i < areaList.size(); i++) {
            if (page == i) {
                if (scrollViewPager) {
                    viewPager.setCurrentItem(page);
                }
                areaTitleViews.get(i).setTextColor(getResources().getColor(R.color.color_222222));
                areaTitleViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                areaTitleViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                areaIndicators.get(i).setVisibility(View.VISIBLE);
            } else {
                areaTitleViews.get(i).setTextColor(getResources().getColor(R.color.color_808080));
                areaTitleViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                areaTitleViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                areaIndicators.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The argument keys match those read by NewPublicPlatformFragment.initData.
     */
    private void addAreaFragment(int areaIndex) {
        NewPublicPlatformFragment fragment = new NewPublicPlatformFragment();
        Bundle bundle = new Bundle();
        bundle.putString("area_id", areaList.get(areaIndex).getArea_id());
        bundle.putString("pageSource", pageSource);
        bundle.putSerializable("entity", menuEntity);
        // Only the first area gets the fetched entity, so it can render without a second request.
        if (areaIndex == 0) {
            bundle.putSerializable("platformEntity", platformEntity);
        }
        bundle.putBoolean("isHome", isHome);
        fragment.setArguments(bundle);
        fragments.add(fragment);

    }

    private void rebuildFragments() {
        // Clearing first keeps repeated successes from piling up fragments.
        areaLayout.setVisibility(View.GONE);
        fragments.clear();
        addAreaFragment(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the area-list request if it is still pending.
        cancelApiRequest(requestClient);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes false because the pager has already moved, so selectArea only restyles the
        // titles.
        selectArea(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
