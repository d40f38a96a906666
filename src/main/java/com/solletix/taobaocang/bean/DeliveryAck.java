/*
 * Carries a delivery response: a list of per-product entries, each pairing a product id with a fee
 * map, plus a month-card price and a first-order flag on the outer object. The fee map keeps every
 * amount as a String, so any arithmetic on the fees needs parsing by the caller. The accessors
 * hold no logic and pass references through unchanged.
 */
package com.solletix.taobaocang.bean;

import java.util.ArrayList;

public class DeliveryAck {

    private ArrayList<DeliveryAckData> list;
    private double monthCardPrice;
    /**
     * Kept as an int rather than a boolean, and the getter returns the raw number, so callers
     * decide which values count as a first order.
     */
    private int isFirstOrder;

    public int getIsFirstOrder() {
        return isFirstOrder;
    }

    public void setIsFirstOrder(int isFirstOrder) {
        this.isFirstOrder = isFirstOrder;
    }

    public double getMonthCardPrice() {
        return monthCardPrice;
    }

    public void setMonthCardPrice(double monthCardPrice) {
        this.monthCardPrice = monthCardPrice;
    }

    public ArrayList<DeliveryAckData> getList() {
        return list;
    }

    public void setList(ArrayList<DeliveryAckData> list) {
        this.list = list;
    }

    /**
     * Groups the fee amounts for one product, each stored as text exactly as set; an amount that
     * was never set stays null.
     */
    public static class FeeMapBean {

        private String addValueTax;
        private String deliveryFeeCny;
        private String deliveryFeeEur;
        private String productBuyFee;
        private String blackCardDiscountsFee;


        public String getAddValueTax() {
            return addValueTax;
        }

        public void setAddValueTax(String addValueTax) {
            this.addValueTax = addValueTax;
        }

        public String getDeliveryFeeEur() {
            return deliveryFeeEur;
        }

        public void setDeliveryFeeEur(String deliveryFeeEur) {
            this.deliveryFeeEur = deliveryFeeEur;
        }

        public String getDeliveryFeeCny() {
            return deliveryFeeCny;
        }

        public void setDeliveryFeeCny(String deliveryFeeCny) {
            this.deliveryFeeCny = deliveryFeeCny;
        }

        public String getProductBuyFee() {
            return productBuyFee;
        }

        public void setProductBuyFee(String productBuyFee) {
            this.productBuyFee = productBuyFee;
        }


        public String getBlackCardDiscountsFee() {
            return blackCardDiscountsFee;
        }

        public void setBlackCardDiscountsFee(String blackCardDiscountsFee) {
            this.blackCardDiscountsFee = blackCardDiscountsFee;
        }
    }

    /**
     * One list entry: the product id defaults to 0 and the fee map to null until they are set.
     */
    public static class DeliveryAckData {

        private FeeMapBean feeMap;
        private int productId;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public FeeMapBean getFeeMap() {
            return feeMap;
        }

        public void setFeeMap(FeeMapBean feeMap) {
            this.feeMap = feeMap;
        }
    }
}
