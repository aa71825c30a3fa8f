/*
 * Shows service groups as a list in which each row holds the group's name and a four-column grid
 * of that group's services. setServiceGroups replaces the contents and redraws. getView reuses
 * recycled rows through a holder kept in the view tag, but builds a new grid layout manager and
 * GServiceDetailAdapter each time a row is bound. A tap on a grid cell goes to onServiceClick,
 * which looks the service up again by group and cell position, launches it and records the click
 * under the service's name.
 */
package com.drabetro.cloud.gservice.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.gservice.stats.ServiceClickTracker;
import com.drabetro.cloud.webres.ServiceLauncher;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class GServiceListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Starts empty and is only refilled in place by setServiceGroups, which copies the caller's
     * items instead of keeping the caller's list.
     */
    private List<ServiceNameEntity> serviceGroups = new ArrayList<>();

    public GServiceListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return serviceGroups == null ? 0 : serviceGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row root's layout params are not applied from
            // a parent.
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_g_service_listview_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_live);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.gft_recyclerView);
            holder.divider = convertView.findViewById(R.id.bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(serviceGroups.get(position).getName());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        // 255 is the highest alpha, so the grid background is made fully opaque on each bind.
        holder.recyclerView.getBackground().setAlpha(255);
        holder.recyclerView.setLayoutManager(gridLayoutManager);
        GServiceDetailAdapter adapter = new GServiceDetailAdapter(serviceGroups.get(position).getServices());
        holder.recyclerView.setAdapter(adapter);
        // The lambda captures this row's position, so a tap is resolved against the group that was
        // shown when the row was bound.
        adapter.setOnItemClickListener((clickedAdapter, view, cellPosition) -> {
            onServiceClick(position, clickedAdapter, view, cellPosition);
        });
        // Only the final group loses its bottom divider. Rows are recycled, so the else branch
        // must show it again, or a reused last-row view would keep it hidden. With three groups,
        // only position 2 has no divider.
        if (position == serviceGroups.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void onServiceClick(int position, BaseQuickAdapter adapter, View view, int cellPosition) {
        // Ignores a tap whose cell index is past the group's service list, for example index 4 in
        // a group of 4 services.
        if (cellPosition >= serviceGroups.get(position).getServices().size()) return;
        String from = serviceGroups.get(position).getServices().get(cellPosition).getFrom();
        boolean isLocal = serviceGroups.get(position).getServices().get(cellPosition).isLocal();
        String title = serviceGroups.get(position).getServices().get(cellPosition).getName();
        ServiceLauncher.launch(activity, title, from, isLocal, "Service");
        ServiceClickTracker.getInstance().recordClick(title);
    }

    /**
     * Clearing before adding makes repeated calls replace the groups instead of appending to them.
     * A null list would make addAll throw after the clear.
     */
    public void setServiceGroups(List<ServiceNameEntity> data) {
        serviceGroups.clear();
        serviceGroups.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views. It is stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        private TextView title;
        private RecyclerView recyclerView;
        private View divider;
    }
}
