/*
 * One stand with its name and goods count. isCheck is the only field with a setter and starts
 * false, so a list can mark chosen stands in place.
 */
package com.solletix.taobaocang.bean;

/**
 * 店铺栏目 (stand); isCheck marks it chosen in a list.
 */
public class AdvanceListBean {
    private int id;
    private String name;
    private int productTotalNum;
    private boolean isCheck;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProductTotalNum() {
        return productTotalNum;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
