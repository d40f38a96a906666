// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// the outcome of connecting to a member of staff; 200 is success.
package com.qiyukf.unicorn.api.event.entry;

public class ConnectionStaffResultEntry {
    private final int code;

    public ConnectionStaffResultEntry(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
