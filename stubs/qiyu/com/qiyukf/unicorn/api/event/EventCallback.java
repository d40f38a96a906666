// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// how an app's event handler lets the service go on.
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T entry);
}
