// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// a session's life-cycle settings; the listener is set again on each window, so it is not kept across a parcel.
package com.qiyukf.unicorn.api.lifecycle;

import java.io.Serializable;

public class SessionLifeCycleOptions implements Serializable {
    private transient SessionLifeCycleListener listener;

    public SessionLifeCycleOptions setSessionLifeCycleListener(SessionLifeCycleListener listener) {
        this.listener = listener;
        return this;
    }

    public SessionLifeCycleListener getSessionLifeCycleListener() {
        return listener;
    }
}
