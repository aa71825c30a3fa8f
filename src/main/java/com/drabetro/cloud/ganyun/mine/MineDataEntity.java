package com.drabetro.cloud.ganyun.mine;

import java.util.List;

/**
 * The mine tab's entries, in groups.
 */
public class MineDataEntity {
    private List<MineListEntity> lists;

    public List<MineListEntity> getLists() {
        return lists;
    }

    public void setLists(List<MineListEntity> lists) {
        this.lists = lists;
    }

    /**
     * One group of entries; group 0 is the top grid.
     */
    public static class MineListEntity {
        private List<MineItemEntity> list;

        public List<MineItemEntity> getList() {
            return list;
        }

        public void setList(List<MineItemEntity> list) {
            this.list = list;
        }
    }
}
