/*
 * Handles the SDK's request-staff event by passing the entry unchanged to the callback's success
 * method whenever a context is present; with a null context the callback is not called.
 */
package com.solletix.taobaocang.widget.qy;

import android.content.Context;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestStaffEntry;

public class DemoRequestStaffEvent implements UnicornEventBase<RequestStaffEntry> {

    @Override
    public void onEvent(RequestStaffEntry entry, Context context, EventCallback<RequestStaffEntry> callback) {
        if (context != null) {
            callback.onProcessEventSuccess(entry);
        }
    }
}
