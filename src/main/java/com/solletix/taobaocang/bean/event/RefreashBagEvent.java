package com.solletix.taobaocang.bean.event;

/**
 * <br/>Class Description：刷新购物车数量
 */
public class RefreashBagEvent {
}
