package com.solletix.taobaocang.bean.event;

/**
 * <br/>Class Description：客服已读
 */
public class ServiceRead {
}
