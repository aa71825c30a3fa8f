package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of a member's fans or follows; each row's is_attention is 0, 1 or 2 (mutual).
 */
public class AttentionFansEntity {
    private List<NewItem> list;
    private boolean nextpage;

    public List<NewItem> getList() {
        return list;
    }

    public void setList(List<NewItem> list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
