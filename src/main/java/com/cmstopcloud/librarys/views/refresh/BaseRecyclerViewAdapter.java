package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;

/**
 * The same adapter under its other name, with its own name for the item click listener.
 */
public abstract class BaseRecyclerViewAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }

    public interface OnItemClickListener extends com.cmstopcloud.librarys.views.refresh.listener.OnItemClickListener {
    }
}
