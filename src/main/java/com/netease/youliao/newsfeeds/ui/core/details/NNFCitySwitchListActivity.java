/*
 * Screen for picking a city: it shows a located city on top and an expandable province/city list
 * from CitiesPresenter. Any selection is stored with NNewsFeedsSDK.setCity, either as a single
 * name or as "group,child", and the screen then returns RESULT_OK to the fragment that opened it
 * via start. On the first run of an app version the located label shows the fragment's default
 * city, otherwise the presenter's. If the label is still empty, it falls back to the SDK's located
 * province and city with administrative suffixes stripped.
 */
package com.netease.youliao.newsfeeds.ui.core.details;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.activity.BaseActivity;
import com.netease.youliao.newsfeeds.ui.core.NNFeedsFragment;
import com.netease.youliao.newsfeeds.ui.core.details.adapter.ExpandableCityListAdapter;
import com.netease.youliao.newsfeeds.ui.core.feeds.contract.CityContractView;
import com.netease.youliao.newsfeeds.ui.core.feeds.present.CitiesPresenter;

/**
 * 选择城市列表
 */
public class NNFCitySwitchListActivity extends BaseActivity<CitiesPresenter> implements CityContractView {

    public static final String CITY = "city";
    /**
     * Request code that start passes to startActivityForResult, so the fragment can match the
     * result.
     */
    public static int REQUEST_CITY_ACTIVITY = 1;
    /**
     * These location fields are static, so the last computed location text is shared across
     * instances of this screen.
     */
    public static String locText = null;
    public static String locCity = null;
    public static String locPro = null;
    /**
     * Key in the default SharedPreferences that holds the last version code seen by isFirstRun.
     */
    public static String VERSION_CONFIG_NAME = "versionCode";

    private TextView mLocText;
    private ImageView mBack;
    private LinearLayout mLocCityLayout;
    private ExpandableListView mListView;
    private ExpandableCityListAdapter mCityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initView();
    }

    /**
     * Creates the presenter and asks it to load the city data.
     */
    protected void initPresenter() {
        mPresenter = new CitiesPresenter(this);
        mPresenter.loadCities();
    }

    private void initView() {
        mListView = (ExpandableListView) findViewById(R.id.elv_city_list);
        mLocText = (TextView) findViewById(R.id.tv_loc_city);
        mLocCityLayout = (LinearLayout) findViewById(R.id.ll_loc_city);
        mBack = (ImageView) findViewById(R.id.iv_left);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Puts the current city under CITY and starts this screen for a result from the given
     * fragment.
     */
    public static void start(Fragment fragment, String city) {
        Intent intent = new Intent();
        intent.putExtra(CITY, city);
        intent.setClass(fragment.getContext(), NNFCitySwitchListActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CITY_ACTIVITY);
    }

    @Override
    public void initData() {
        // isFirstRun also records the current version, so only the first call after an install or
        // upgrade shows the default city.
        if (isFirstRun(this)) {
            mLocText.setText(NNFeedsFragment.defaultLocCity);
        } else {
            mLocText.setText(mPresenter.getLocCity());
        }

        // When the label is still empty, locText is built as "province,city" with suffixes
        // removed, e.g. "浙江省" and "杭州市" give "浙江,杭州", and only the part after the first comma
        // ("杭州") is shown. With no province there is no comma, indexOf returns -1, and
        // substring(0) shows the whole name.
        if (TextUtils.isEmpty(mLocText.getText())) {
            locCity = NNewsFeedsSDK.getInstance().getLocCity();
            locPro = NNewsFeedsSDK.getInstance().getLocPro();
            if (locPro == null) {
                locText = cityRegex(locCity);
            } else {
                locText = cityRegex(locPro) + "," + cityRegex(locCity);
            }
            if (locText != null) {
                int index = locText.indexOf(",");
                mLocText.setText(locText.substring(index + 1));
            }

        }
        mCityAdapter = new ExpandableCityListAdapter(this, mPresenter.getCities());
        mListView.setAdapter(mCityAdapter);
        mLocCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default city is stored as it is; otherwise the presenter's province-and-city
                // is used, with locText as the fallback.
                if (mLocText.getText().equals(NNFeedsFragment.defaultLocCity)) {
                    NNewsFeedsSDK.getInstance().setCity(NNFeedsFragment.defaultLocCity);
                } else {
                    if (mPresenter.getLocProAndCity() != null) {
                        NNewsFeedsSDK.getInstance().setCity(mPresenter.getLocProAndCity());
                    } else {
                        NNewsFeedsSDK.getInstance().setCity(locText);
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            /**
             * @param v 被点击的view
             * @param groupPosition 父节点的位置索引值
             */
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group with no children is itself a selectable city; otherwise the click only
                // toggles expansion. Returning true consumes the click, so the list does not
                // toggle the group a second time.
                if (mCityAdapter.getChildrenCount(groupPosition) == 0) {
                    String group = mCityAdapter.getGroup(groupPosition).toString();
                    NNewsFeedsSDK.getInstance().setCity(group);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (parent.isGroupExpanded(groupPosition)) {
                        parent.collapseGroup(groupPosition);
                    } else {
                        parent.expandGroup(groupPosition);
                    }
                }
                return true;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            /**
             * @param groupPosition 父节点的位置索引值
             * @param childPosition 子节点的位置索引值
             */
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String group = mCityAdapter.getGroup(groupPosition).toString();
                String child = mCityAdapter.getChild(groupPosition, childPosition).toString();
                // Stored in the same "province,city" form that locText uses.
                NNewsFeedsSDK.getInstance().setCity(group + "," + child);
                setResult(RESULT_OK);
                finish();
                return true;
            }
        });
    }

    /**
     * 判断是否是当前版本的第一次运行
     */
    public static boolean isFirstRun(Context mContext) {
        try {
            //获取当前版本的VersionCode
            int currentVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // A missing preference reads as 0, so a fresh install counts as a first run; after
            // that, only a higher installed version code returns true. commit writes the new value
            // synchronously before returning, and a failed package lookup gives false.
            int lastVersionCode = prefs.getInt(VERSION_CONFIG_NAME, 0);

            if (currentVersionCode > lastVersionCode) {//第一次运行  更新版本号了
                prefs.edit().putInt(VERSION_CONFIG_NAME, currentVersionCode).commit();//将版本号写入到sp中，下次运行判断为不是第一次运行
                return true;
            } else {
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 正则过滤地区名
    private String cityRegex(String city) {
        // Removes one trailing administrative suffix, anchored at the end: 市, 省, 特别行政区, 地区, or
        // 自治区/自治州 with any ethnic-group prefixes. E.g. "广西壮族自治区" gives "广西" and "北京市" gives "北京".
        String regex = "(市|省|((壮|满|回|苗|维吾尔|土家|彝|蒙古|藏|布依|侗|瑶|朝鲜|白|哈尼|哈萨克|黎|傣|畲|傈僳|仡佬|东乡|高山|拉祜|水|佤|纳西|羌|土|仫佬|锡伯|柯尔克孜|达斡尔|景颇|毛南|撒拉|布朗|塔吉克|阿昌|普米|鄂温克|怒|京|基诺|德昂|保安|俄罗斯|裕固|乌兹别克|门巴|鄂伦春|独龙|塔塔尔|赫哲|珞巴)族{0,1})*自治[区州]|特别行政区|地区)$";
        return city.replaceAll(regex, "");
    }
}
