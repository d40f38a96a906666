/*
 * Pairs an order status with a count, both kept as strings exactly as set, so the count must be
 * parsed before any arithmetic.
 */
package com.solletix.taobaocang.bean;

public class OrderCountAck {

    private String num;
    private String orderStatus;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
