/*
 * Models one home-page column: its name, topic, brand, picture and description, plus the list of
 * products shown under it. The outer accessors pass values through without checks, and
 * getProductList returns the same list reference that was set, so changes made through either side
 * are shared. The nested product type mixes numeric fields (cost, discount) with price and rate
 * fields kept as text.
 */
package com.solletix.taobaocang.bean;

import java.util.List;

public class HomeHotAck {
    /**
     * The accessor names are spelled "Colume" while the backing field is columnName; both
     * accessors read and write that one field.
     */
    public String getColumeName() {
        return columnName;
    }

    public void setColumeName(String columeName) {
        this.columnName = columeName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    /**
     * Numeric ids default to 0, and the strings and the product list default to null until set.
     */
    private String columnName;
    private int topicId;
    private String brandName;
    private int columnId;
    private String picAddress;
    private String descriptionStr;
    private int id;
    private List<ProductListBean> productList;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getDescriptionStr() {
        return descriptionStr;
    }

    public void setDescriptionStr(String descriptionStr) {
        this.descriptionStr = descriptionStr;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    /**
     * One product shown in the column. cost and discount are doubles, while marketPrice, sellPrice
     * and both rates are Strings, so comparing or combining them needs parsing first.
     */
    public static class ProductListBean {

        private double cost;
        private double discount;
        /**
         * The rates are stored as text, and their getters return them unparsed.
         */
        private String eurRate;
        private String mainPicAddress;
        private String marketPrice;
        private String productBrandName;
        private String productBrandNameEng;
        private int productId;
        private String sellPrice;
        private String hkRate;

        public String getHkRate() {
            return hkRate;
        }

        public void setHkRate(String hkRate) {
            this.hkRate = hkRate;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public double getCost() {
            return cost;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getProductBrandNameEng() {
            return productBrandNameEng;
        }

        public void setProductBrandNameEng(String productBrandNameEng) {
            this.productBrandNameEng = productBrandNameEng;
        }

        public String getProductBrandName() {
            return productBrandName;
        }

        public void setProductBrandName(String productBrandName) {
            this.productBrandName = productBrandName;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getEurRate() {
            return eurRate;
        }

        public void setEurRate(String eurRate) {
            this.eurRate = eurRate;
        }

        public String getMainPicAddress() {
            return mainPicAddress;
        }

        public void setMainPicAddress(String mainPicAddress) {
            this.mainPicAddress = mainPicAddress;
        }
    }
}
