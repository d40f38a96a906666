/*
 * Describes one product in a store's listing: identifiers, name, brand and picture, cost and
 * selling prices, markup settings, status, delivery fee, sizes, stock and points, and profit. It
 * also carries two UI flags, one for checked state and one for whether settings are shown. Every
 * accessor passes its value straight through with no checks. Amounts are split between int fields
 * (cost price, delivery fee, raise percent) and String fields (selling price, profit), so
 * combining them requires parsing the strings first.
 */
package com.solletix.taobaocang.bean;

public class StroeProductBean {

    /**
     * This flag's accessors are isCheck and setCheck, which follow the boolean naming convention
     * rather than the field name.
     */
    private boolean isCheck;
    private int storeProductId;
    /**
     * productId is a String while storeProductId is an int; they are separate identifiers.
     */
    private String productId;
    private String productName;
    private String productBrandName;
    private String productMainPic;
    private int costPriceCny;
    private String storeSellPriceCny;
    private int raisePercent;
    private int raiseType;
    private int status;
    private String columnIds;
    private int deliveryFeeCny;
    private int priceStatus;
    private String sizes;
    private String storeNum;
    private String storeSellPoints;
    private String profit;
    /**
     * UI-only state; both boolean flags start false.
     */
    private boolean settingVisible;

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getStoreSellPoints() {
        return storeSellPoints;
    }

    public void setStoreSellPoints(String storeSellPoints) {
        this.storeSellPoints = storeSellPoints;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getStoreProductId() {
        return storeProductId;
    }

    public void setStoreProductId(int storeProductId) {
        this.storeProductId = storeProductId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public String getProductMainPic() {
        return productMainPic;
    }

    public void setProductMainPic(String productMainPic) {
        this.productMainPic = productMainPic;
    }

    public int getCostPriceCny() {
        return costPriceCny;
    }

    public void setCostPriceCny(int costPriceCny) {
        this.costPriceCny = costPriceCny;
    }

    public String getStoreSellPriceCny() {
        return storeSellPriceCny;
    }

    public void setStoreSellPriceCny(String storeSellPriceCny) {
        this.storeSellPriceCny = storeSellPriceCny;
    }

    public int getRaisePercent() {
        return raisePercent;
    }

    public void setRaisePercent(int raisePercent) {
        this.raisePercent = raisePercent;
    }

    public int getRaiseType() {
        return raiseType;
    }

    public void setRaiseType(int raiseType) {
        this.raiseType = raiseType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the String field typed as Object, so callers need a cast to use it as text, even
     * though the setter takes a String.
     */
    public Object getColumnIds() {
        return columnIds;
    }

    public void setColumnIds(String columnIds) {
        this.columnIds = columnIds;
    }

    public int getDeliveryFeeCny() {
        return deliveryFeeCny;
    }

    public void setDeliveryFeeCny(int deliveryFeeCny) {
        this.deliveryFeeCny = deliveryFeeCny;
    }

    public int getPriceStatus() {
        return priceStatus;
    }

    public void setPriceStatus(int priceStatus) {
        this.priceStatus = priceStatus;
    }

    public String getSizes() {
        return sizes;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public boolean isSettingVisible() {
        return settingVisible;
    }

    public void setSettingVisible(boolean settingVisible) {
        this.settingVisible = settingVisible;
    }
}
