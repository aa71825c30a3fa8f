package com.drabetro.cloud.listener;

/**
 * A value picked in a filter row.
 */
public interface FilterClickListener {
    void onFilterClick(String type, String category, int position, String title);
}
