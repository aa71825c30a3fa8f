/*
 * Shows the played programme's title, description and a grid of episode numbers, and keeps the
 * playing episode checked. Sticky registration in initData delivers the last TvEntity even when
 * this page is created later. That event stores the details, resets the playing index to 0 and
 * binds. Events can arrive before the views exist, so bindDetails returns early and afterViewInit
 * binds once they are there. An episode tap records its index and posts PlayEntity, while
 * PlayNextEntity only moves the check.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.entities.PPTVDetailsEntity;
import com.drabetro.cloud.entities.PlayEntity;
import com.drabetro.cloud.entities.PlayNextEntity;
import com.drabetro.cloud.entities.TvEntity;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The "视频" tab: title, description and episode list of the played programme (TvEntity); an
 * episode tap posts PlayEntity, and the playing episode (PlayNextEntity) is checked.
 */
public class VideoFragment extends HeaderViewPagerFragment implements AdapterView.OnItemClickListener {

    private TextView titleText;
    private TextView descText;
    private GridView episodeGrid;
    private ArrayAdapter<String> episodeAdapter;
    private PPTVDetailsEntity details;
    /**
     * Index of the checked episode in the grid. It is the same index a tap posts in PlayEntity.
     */
    private int playing;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void initView(View contentView) {
        titleText = findView(R.id.title);
        descText = findView(R.id.txt_content);
        episodeGrid = findView(R.id.gv_episodes);
        episodeAdapter = new ArrayAdapter<>(currentActivity, R.layout.episode_item, new ArrayList<String>());
        episodeGrid.setAdapter(episodeAdapter);
        episodeGrid.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        bindDetails();
    }

    public void onEventMainThread(TvEntity event) {
        details = event.getDetails();
        playing = 0;
        bindDetails();
    }

    public void onEventMainThread(PlayNextEntity event) {
        playing = event.getPosition();
        // The grid is null until initView runs. The index is still kept here and applied by
        // bindDetails once the views exist.
        if (episodeGrid != null) {
            episodeGrid.setItemChecked(playing, true);
        }
    }

    private void bindDetails() {
        // A null titleText means initView has not run yet, and afterViewInit calls this again
        // then. A null details means no TvEntity has arrived yet.
        if (details == null || titleText == null) {
            return;
        }
        titleText.setText(details.getTitle());
        descText.setText(details.getDescription());
        List<String> episodes = new ArrayList<>();
        List<PPTVDetailsEntity.Detail> detail = details.getPptv() == null ? null : details.getPptv().getDetail();
        // Episodes are listed only when there are two or more details, so a single detail leaves
        // the grid empty. Labels count from 1: three details give "1", "2", "3".
        for (int i = 0; detail != null && detail.size() > 1 && i < detail.size(); i++) {
            episodes.add(String.valueOf(i + 1));
        }
        // Clearing first makes a repeated TvEntity replace the grid's entries rather than add to
        // them.
        episodeAdapter.clear();
        episodeAdapter.addAll(episodes);
        episodeGrid.setItemChecked(playing, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playing = position;
        // Posts the zero-based grid position, which is also the index into the details list that
        // produced the labels.
        EventBus.getDefault().post(new PlayEntity(position));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
