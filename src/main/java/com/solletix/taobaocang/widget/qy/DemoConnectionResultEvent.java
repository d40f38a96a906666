/*
 * Listens for the customer-service SDK's staff-connection result and posts a ServiceSuccessEvent
 * on the default EventBus only when the entry's code is 200; any other code is ignored and the
 * callback is not used.
 */
package com.solletix.taobaocang.widget.qy;

import android.content.Context;

import com.solletix.taobaocang.bean.event.ServiceSuccessEvent;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.ConnectionStaffResultEntry;

import org.greenrobot.eventbus.EventBus;

public class DemoConnectionResultEvent implements UnicornEventBase<ConnectionStaffResultEntry> {

    @Override
    public void onEvent(ConnectionStaffResultEntry entry, Context context, EventCallback<ConnectionStaffResultEntry> callback) {
        if (entry.getCode() == 200) {
            EventBus.getDefault().post(new ServiceSuccessEvent());
        }
    }
}
