/*
 * Carries one login code string in a public field filled by the constructor.
 */
package com.solletix.taobaocang.bean.event;

/**
 * <br/>Class Description：微信登录的code返回
 */
public class WeChatLoginEvent {
    public String code;

    public WeChatLoginEvent(String code) {
        this.code = code;
    }
}
