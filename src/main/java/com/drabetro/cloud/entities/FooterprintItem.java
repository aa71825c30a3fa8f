package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One footprint group: its section title and the items read then.
 */
public class FooterprintItem {
    private String section;
    private List<NewItem> data;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public List<NewItem> getData() {
        return data;
    }

    public void setData(List<NewItem> data) {
        this.data = data;
    }
}
