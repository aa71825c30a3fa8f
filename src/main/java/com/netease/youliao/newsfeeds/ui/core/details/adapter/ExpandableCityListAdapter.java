/*
 * Shows provinces as the groups of an expandable list and each province's children as its child
 * rows, displaying only their names. The list passed to the constructor is stored as-is, not
 * copied, and every count and bind reads it again, so the caller's later edits show up on the next
 * refresh. Group and child views are recycled by keeping a holder of their subviews in the view's
 * tag, which saves repeated findViewById lookups.
 */
package com.netease.youliao.newsfeeds.ui.core.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.model.NNFCityInfo;
import com.netease.youliao.newsfeeds.ui.R;

import java.util.ArrayList;

public class ExpandableCityListAdapter extends BaseExpandableListAdapter {

    private final static String TAG = "CityListAdapter";
    private ArrayList<NNFCityInfo> dataList;
    private Context mContext;

    public ExpandableCityListAdapter(Context context , ArrayList<NNFCityInfo> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getGroupCount() {
        //省份长度
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty children list counts as zero rows, so getChild is only reached for
        // provinces that have children and never reads a null list.
        if(dataList.get(groupPosition).children == null || dataList.get(groupPosition).children.isEmpty()){
            return 0;
        }
        //城市长度
        return dataList.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        //省份
        return dataList.get(groupPosition).name;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //城市
        return dataList.get(groupPosition).children.get(childPosition).name;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id is unique only within its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableCityListAdapter.GroupHold hold;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nnf_item_province_list, null);
            hold = new ExpandableCityListAdapter.GroupHold();
            hold.tvGroupName = (TextView) convertView.findViewById(R.id.tv_province_name);
            hold.ivGoToChildLv = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(hold);
        } else {
            // A recycled view already carries the GroupHold set when it was first inflated.
            hold = (ExpandableCityListAdapter.GroupHold) convertView.getTag();
        }
        // The arrow is hidden only when children is null, so a province with an empty but non-null
        // list still shows it; INVISIBLE keeps its space so names stay aligned.
        if(dataList.get(groupPosition).children == null){
            hold.ivGoToChildLv.setVisibility(View.INVISIBLE);
        }else{
            hold.ivGoToChildLv.setVisibility(View.VISIBLE);
        }
        hold.tvGroupName.setText(getGroup(groupPosition).toString());
        // The image is set on every bind because a recycled view still holds the arrow of the
        // group it showed before.
        if(isExpanded){
            hold.ivGoToChildLv.setImageResource(R.drawable.arrow_up);
        }else{
            hold.ivGoToChildLv.setImageResource(R.drawable.arrow_down);
        }

        return convertView;
    }

    class GroupHold{
        TextView tvGroupName;
        ImageView ivGoToChildLv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHold hold;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nnf_item_city_list, null);
            hold = new ChildHold();
            hold.tvChildName = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(hold);
        }else{
            // The recycled child view's tag holds the ChildHold created at inflation.
            hold = (ChildHold) convertView.getTag();
        }
        // getChild returns the city name, so the row shows exactly the child's name field.
        hold.tvChildName.setText(getChild(groupPosition, childPosition).toString());
        return convertView;
    }

    class ChildHold{
        TextView tvChildName;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        //是否允许点击
        return true;
    }
}
