// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// the settings the app gives Unicorn.init: its picture loader, its handlers of the staff-request and
// connection events, and the screen the service window's "订单" button opens to pick an order to send.
package com.qiyukf.unicorn.api;

import android.app.Activity;

import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.ConnectionStaffResultEntry;
import com.qiyukf.unicorn.api.event.entry.RequestStaffEntry;

public class YSFOptions {
    public UnicornGifImageLoader gifImageLoader;
    public UnicornEventBase<RequestStaffEntry> requestStaffEvent;
    public UnicornEventBase<ConnectionStaffResultEntry> connectionResultEvent;
    public Class<? extends Activity> orderPicker;
}
