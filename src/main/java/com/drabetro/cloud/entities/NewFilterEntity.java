/*
 * Describes one filter row as a type string plus its choices. Each choice is a FilterTitle with a
 * title, a category and an int selection flag. The row and its choices are plain holders with no
 * logic of their own.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One filter row (region, vtype or showTime) and its choices.
 */
public class NewFilterEntity {
    private String type;
    /**
     * Null until set, so code that walks the choices must check for that first.
     */
    private List<FilterTitle> values;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FilterTitle> getValues() {
        return values;
    }

    public void setValues(List<FilterTitle> values) {
        this.values = values;
    }

    /**
     * One choice of a filter row; flag 1 = selected.
     */
    public static class FilterTitle {
        /**
         * An int rather than a boolean, so callers test selection by comparing with 1.
         */
        private int flag;
        private String title;
        private String category;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
