/*
 * Holds a store's profile: ids, name, logo, introduction, contact number, QR-code links,
 * timestamps, status and a count of unhandled orders. Six String getters turn a null field into an
 * empty string, so callers can display those fields without null checks. getStoreWxCodeUrl and
 * getMicroId return their fields as set, so they can yield null.
 */
package com.solletix.taobaocang.bean;

public class StoreInfoBean {

    private int storeId;
    /**
     * String fields start as empty strings, but the setters accept null, which is why the getters
     * guard against null again.
     */
    private String storeName = "";
    private int userId;
    private String storeLogoUrl = "";
    private String introduction = "";
    private String qrCodeUrl = "";
    private String storeMobile = "";
    /**
     * createTime is a long while modifyTime is a String, so the two cannot be compared without
     * parsing.
     */
    private long createTime;
    private String modifyTime = "";
    private int status;
    private String microId;//微店id
    private int unDealOrderNum;//未处理微店订单数
    private int showCciccloud;
    /**
     * Starts empty, but its getter has no null guard, so a null set here is returned as null.
     */
    private String storeWxCodeUrl = "";//微信二维码

    public int getShowCciccloud() {
        return showCciccloud;
    }

    public void setShowCciccloud(int showCciccloud) {
        this.showCciccloud = showCciccloud;
    }

    public int getUnDealOrderNum() {
        return unDealOrderNum;
    }

    public void setUnDealOrderNum(int unDealOrderNum) {
        this.unDealOrderNum = unDealOrderNum;
    }

    public String getStoreWxCodeUrl() {
        return storeWxCodeUrl;
    }

    public void setStoreWxCodeUrl(String storeWxCodeUrl) {
        this.storeWxCodeUrl = storeWxCodeUrl;
    }

    /**
     * The id accessors read and write storeId; there is no separate id field.
     */
    public int getId() {
        return storeId;
    }

    public void setId(int id) {
        this.storeId = id;
    }

    public String getStoreName() {
        return storeName == null ? "" : storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl == null ? "" : storeLogoUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl == null ? "" : qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getStoreMobile() {
        return storeMobile == null ? "" : storeMobile;
    }

    public void setStoreMobile(String storeMobile) {
        this.storeMobile = storeMobile;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime == null ? "" : modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMicroId() {
        return microId;
    }

    public void setMicroId(String microId) {
        this.microId = microId;
    }
}
