// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// told the number of staff messages the user has not seen.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
