package com.solletix.taobaocang.bean.event;

/**
 * <br/>Class Description：拥有卖家信息
 */
public class ServiceSuccessEvent {
}
