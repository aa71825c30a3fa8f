/*
 * Holds one page of reading history as FooterprintItem groups, each a section title with its
 * NewItem list; nextpage says whether more pages exist.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of reading history, grouped by section (a day).
 */
public class FooterprintEntity {
    private List<FooterprintItem> lists;
    private boolean nextpage;

    public List<FooterprintItem> getLists() {
        return lists;
    }

    public void setLists(List<FooterprintItem> lists) {
        this.lists = lists;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
