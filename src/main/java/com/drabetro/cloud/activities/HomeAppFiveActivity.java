/*
 * Builds a bottom tab bar with one text tab per entry of TAB_TITLES and swaps the page shown in
 * R.id.home_container when a tab is clicked. onCreate adds the tabs, tags each with its index, and
 * selects tab 0. onClick reads that tag back and hands it to selectTab. selectTab hides the
 * current page, then either creates the chosen one through createTab and adds it, or shows the one
 * already stored in fragments. It records the result in currentTab, the other piece of state the
 * methods share.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.MovieFragment;
import com.drabetro.cloud.ganyun.mine.MineFragment;
import com.drabetro.cloud.officialaccount.fragment.NewPublicPlatformOutFragment;
import com.nortato.push.PushDispatcher;
import com.wondertek.cj_yun.R;

/**
 * The main screen: a bottom tab bar over the top-level channel fragments. A tab's fragment is
 * created the first time the tab is picked and kept while the screen lives.
 */
public class HomeAppFiveActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The order here fixes the indices 0 to 2 that createTab switches on, so a title added without
     * a matching case gives a tab with no page.
     */
    private static final int[] TAB_TITLES = {R.string.home_tab_movie, R.string.home_tab_platform, R.string.home_tab_mine};

    /**
     * One slot per tab, filled lazily by selectTab. A null slot means the page was never created
     * or createTab returned null.
     */
    private final Fragment[] fragments = new Fragment[TAB_TITLES.length];
    private LinearLayout tabBar;
    /**
     * -1 means nothing is shown yet, so the first selectTab has nothing to hide and is not skipped
     * as a repeat.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_app_five);
        tabBar = (LinearLayout) findViewById(R.id.home_tab_bar);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            // The boxed index stored here is what onClick casts back to Integer to pick the tab.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the bar evenly, so each of three tabs takes a third.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Runs after the loop because selectTab recolours the bar's children.
        selectTab(0);
        // A push clicked while the app was closed arrives here through SplashActivity.
        if (savedInstanceState == null && getIntent().hasExtra("n_extras")) {
            // Skipped when savedInstanceState is non-null, so a recreated screen does not dispatch
            // the same push a second time.
            PushDispatcher.getInstance().handleIntent(getIntent(), this);
        }
    }

    /**
     * The page of a tab, or null while its channel is not there.
     */
    protected Fragment createTab(int index) {
        // Indices follow TAB_TITLES. Any other index yields null, which selectTab treats as a tab
        // with no page.
        switch (index) {
            case 0:
                // The seeded movie menu and its site
                MovieFragment movie = new MovieFragment();
                Bundle movieArgs = new Bundle();
                movieArgs.putInt("share_menu_site_id", 1);
                movieArgs.putInt("menu_id", 101);
                movie.setArguments(movieArgs);
                return movie;
            case 1: {
                // the official accounts: the seeded menu 102 of site 1, as the member's home
                MenuChildEntity menu = new MenuChildEntity();
                menu.setMenuid(102);
                menu.setShare_menu_site_id(1);
                Bundle args = new Bundle();
                args.putSerializable("entity", menu);
                args.putBoolean("isHome", true);
                args.putString("pageSource", getString(R.string.home_tab_platform));
                Fragment platform = new NewPublicPlatformOutFragment();
                platform.setArguments(args);
                return platform;
            }
            case 2:
                return new MineFragment();
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }

    private void selectTab(int index) {
        // Clicking the tab already shown does nothing, so no empty transaction is committed.
        if (index == currentTab) {
            return;
        }
        // Every tab is recoloured: the chosen one gets color_c9060a and the rest get color_666666.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.color_c9060a : R.color.color_666666));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding rather than removing keeps the old page's views and state for when its tab is
        // picked again.
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            // If createTab returned null, nothing is added and the slot stays null, so the next
            // visit calls createTab again. The previous page is still hidden, which leaves the
            // container empty.
            if (fragments[index] != null) {
                transaction.add(R.id.home_container, fragments[index]);
            }
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss lets a tab switch go through even after the state was saved. The
        // cost is that this transaction is lost if the activity is later restored from that state.
        transaction.commitAllowingStateLoss();
        // Updated even when the page is null, so clicking the same tab again returns early.
        currentTab = index;
    }
}
