package com.drabetro.cloud.helper;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.entity.EBDeleteNewsEntity;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * Taps on an EditableNewsAdapter row (the row view's tag is its NewItem).
 */
public class NewsItemViewHelper {

    /** Edit mode: ticks or unticks the row and posts the change. */
    public static void handleEditClick(View view) {
        NewItem item = (NewItem) view.getTag();
        CheckBox check = (CheckBox) view.findViewById(R.id.news_check);
        item.setCheck(!item.isCheck());
        check.setChecked(item.isCheck());
        EventBus.getDefault().post(new EBDeleteNewsEntity((EBDeleteNewsEntity.DeleteType) check.getTag(), item));
    }

    /** An opened item's title turns grey, as read. */
    public static void handleItemClick(Activity activity, View view, NewItem item) {
        TextView title = (TextView) view.findViewById(R.id.text);
        if (title != null) {
            title.setTextColor(ContextCompat.getColor(activity, R.color.color_999999));
        }
    }
}
