package com.cmstopcloud.librarys.views.refresh.listener;

import android.view.View;

/**
 * A click on a content item; position counts the data items, without headers.
 */
public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
