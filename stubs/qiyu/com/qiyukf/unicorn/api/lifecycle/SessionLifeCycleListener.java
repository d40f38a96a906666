// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// told when the user ends the service session.
package com.qiyukf.unicorn.api.lifecycle;

public interface SessionLifeCycleListener {
    void onLeaveSession();
}
