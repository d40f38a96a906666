/*
 * Holds one JSON object of extras, set by the constructor or the setter and returned as is by the
 * getter.
 */
package com.solletix.taobaocang.bean.event;

import org.json.JSONObject;

/**
 * <br/>Class Description：极光推送
 */
public class JpushEvent {
    private JSONObject extrasJson;

    public JSONObject getExtrasJson() {
        return extrasJson;
    }

    public void setExtrasJson(JSONObject extrasJson) {
        this.extrasJson = extrasJson;
    }

    public JpushEvent(JSONObject extrasJson)
    {
        this.extrasJson = extrasJson;
    }
}
