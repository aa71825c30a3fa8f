package com.drabetro.cloud.ganyun.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * Event: in edit mode the check of newItem changed, in the list of deleteType.
 */
public class EBDeleteNewsEntity {
    public DeleteType deleteType;
    public NewItem newItem;

    public EBDeleteNewsEntity(DeleteType deleteType, NewItem newItem) {
        this.deleteType = deleteType;
        this.newItem = newItem;
    }

    public enum DeleteType {
        MY_HISTORY
    }
}
