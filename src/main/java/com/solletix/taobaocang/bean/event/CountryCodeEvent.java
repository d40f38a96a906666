/*
 * Carries a country dialing code and broadcasts itself on the default EventBus when post() is
 * called.
 */
package com.solletix.taobaocang.bean.event;

import org.greenrobot.eventbus.EventBus;

/**
 * <br/>Class Description：国际区号
 */
public class CountryCodeEvent {
    public String code;

    public CountryCodeEvent(String code) {
        this.code = code;
    }

    public void post()
    {
        EventBus.getDefault().post(this);
    }
}
