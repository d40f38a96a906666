/*
 * Turns a numeric order status code into its Chinese display label.
 */
package com.solletix.taobaocang.utils;

public class OrderUtils {

    /**
     * 0待付款1待发货2待收货3已完成4已退款 5已取消 6异常订单 7已完成 8已关闭 9待确认 10待退款
     **/
    public static String setStatus(int orderType) {
        String str = "";
        // Codes 3 and 7 give the same label. Any code outside 0 to 10 matches no case and returns
        // an empty string.
        switch (orderType) {
            case 0:
                str = "待付款";
                break;
            case 1:
                str = "待发货";
                break;
            case 2:
                str = "待收货";
                break;
            case 3:
                str = "已完成";
                break;
            case 4:
                str = "已退款";
                break;
            case 5:
                str = "已取消";
                break;
            case 6:
                str = "异常订单";
                break;
            case 7:
                str = "已完成";
                break;
            case 8:
                str = "已关闭";
                break;
            case 9:
                str = "待确认";
                break;
            case 10:
                str = "待退款";
                break;
        }
        return str;
    }
}
