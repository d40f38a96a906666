// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// one chat message, from the user or from the service staff.
package com.qiyukf.nimlib.sdk.msg.model;

import java.io.Serializable;

public class IMMessage implements Serializable {
    private final String sessionId;
    private final String content;
    private final boolean fromStaff;

    public IMMessage(String sessionId, String content, boolean fromStaff) {
        this.sessionId = sessionId;
        this.content = content;
        this.fromStaff = fromStaff;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }

    public boolean isFromStaff() {
        return fromStaff;
    }
}
