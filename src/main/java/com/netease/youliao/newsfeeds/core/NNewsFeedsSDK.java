package com.netease.youliao.newsfeeds.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.youliao.newsfeeds.model.NNFCities;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.request.GetRequest;

/**
 * The SDK's entry: init, the chosen city for local news and the city list.
 */
public class NNewsFeedsSDK {

    private static final NNewsFeedsSDK INSTANCE = new NNewsFeedsSDK();

    private String locCity;
    private String locPro;

    public static NNewsFeedsSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Called once by the host app before it uses the SDK.
     */
    public static void init(Context context) {
        SdkCore.getInstance().context = context.getApplicationContext();
    }

    /**
     * Located city and province, from the last city list answer.
     */
    public String getLocCity() {
        return locCity;
    }

    public String getLocPro() {
        return locPro;
    }

    private SharedPreferences prefs() {
        return SdkCore.getInstance().getContext().getSharedPreferences("nnf_sdk", Context.MODE_PRIVATE);
    }

    /**
     * The place local news is for: "province,city" or a single name.
     */
    public String getCity() {
        return prefs().getString("city", null);
    }

    public void setCity(String city) {
        prefs().edit().putString("city", city).apply();
    }

    /**
     * Loads the province/city list; the answer also names the located place ("province,city").
     */
    public void loadCityList(final NNFHttpRequestListener<NNFCities> listener) {
        new GetRequest("api/v1/location/cities", NNFCities.class).sendWithListener(new NNFHttpRequestListener<NNFCities>() {
            @Override
            public void onHttpSuccessResponse(NNFCities cities) {
                if (cities != null && cities.city != null) {
                    int index = cities.city.indexOf(",");
                    locPro = index < 0 ? null : cities.city.substring(0, index);
                    locCity = cities.city.substring(index + 1);
                }
                listener.onHttpSuccessResponse(cities);
            }

            @Override
            public void onHttpErrorResponse(int ret, String msg) {
                listener.onHttpErrorResponse(ret, msg);
            }
        });
    }
}
