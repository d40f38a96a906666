// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// the event of the user asking for a member of staff.
package com.qiyukf.unicorn.api.event.entry;

public class RequestStaffEntry {
}
