package com.cmstopcloud.librarys.views.refresh.adapter;

import android.view.View;

/**
 * A click on a content item; position counts the data items, without headers.
 */
public interface OnItemViewClickListener {
    void onItemViewClick(int position, View view);
}
