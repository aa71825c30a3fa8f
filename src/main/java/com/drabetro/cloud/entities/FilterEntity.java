package com.drabetro.cloud.entities;

/**
 * Server filter rows; FilterActivity only names FilterBean as a type.
 */
public class FilterEntity {

    public static class FilterBean {
    }
}
