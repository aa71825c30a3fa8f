/*
 * Loads the province and city list through the SDK, with this presenter acting as the request
 * listener. On success it replaces the cached provinces, records the located city and then calls
 * initData on the view, which reads them back through the getters. On failure the view shows its
 * error state.
 */
package com.netease.youliao.newsfeeds.ui.core.feeds.present;

import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFCities;
import com.netease.youliao.newsfeeds.model.NNFCityInfo;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.ui.base.presenter.BaseFragmentPresenter;
import com.netease.youliao.newsfeeds.ui.base.utils.NNFUILog;
import com.netease.youliao.newsfeeds.ui.core.feeds.contract.CityContractView;

import java.util.ArrayList;

public class CitiesPresenter extends BaseFragmentPresenter<CityContractView> implements NNFHttpRequestListener<NNFCities> {

    private static final String TAG = "CitiesPresenter";

    /**
     * The provinces of the latest successful load.
     */
    private final ArrayList<NNFCityInfo> mCity = new ArrayList<>();

    public CitiesPresenter(CityContractView contactView) {
        super(contactView);
    }

    /**
     * Both location fields stay null until the first successful response.
     */
    private String locCity;

    private String locProAndCity;

    public void loadCities() {
        NNewsFeedsSDK.getInstance().loadCityList(this);
    }

    public ArrayList<NNFCityInfo> getCities() {
        return mCity;
    }

    public String getLocCity() {
        return locCity;
    }

    public String getLocProAndCity() {
        return locProAndCity;
    }

    @Override
    public void onHttpSuccessResponse(NNFCities cities) {
        if (cities != null && cities.locations != null) {
            final NNFCityInfo[] locations = cities.locations;
            locProAndCity = cities.city;
            // The city string is split at its first comma. For "Zhejiang,Hangzhou" the index is 8
            // and locCity is "Hangzhou". Without a comma the index is -1, so locCity is the whole
            // string.
            int index = cities.city.indexOf(",");
            locCity = cities.city.substring(index + 1);
            // Clearing first makes a repeated load replace the list rather than append to it.
            mCity.clear();
            for (NNFCityInfo cityInfo : locations) {
                mCity.add(cityInfo);
            }
            // Called last, so the view sees the updated list and both location fields.
            mContactView.initData();
        } else {
            NNFUILog.e(TAG, "列表无数据");
        }
    }

    @Override
    public void onHttpErrorResponse(int ret, String msg) {
        mContactView.showErrorView(true);
    }
}
