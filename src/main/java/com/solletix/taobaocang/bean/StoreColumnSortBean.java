/*
 * Pairs a column id with its sort number. Both are set only through the constructor, and the class
 * has no getters.
 */
package com.solletix.taobaocang.bean;

public class StoreColumnSortBean {
    private int id;
    private int sortNum;

    public StoreColumnSortBean(int id, int sortNum) {
        this.id = id;
        this.sortNum = sortNum;
    }
}
