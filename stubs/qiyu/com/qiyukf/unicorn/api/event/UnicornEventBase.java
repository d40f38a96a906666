// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// an app's handler for a service event (widget/qy/DemoRequestStaffEvent, DemoConnectionResultEvent).
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {
    void onEvent(T entry, Context context, EventCallback<T> callback);
}
