// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// makes the user's messages.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public class UnicornMessageBuilder {
    /** The session of the service window last opened. */
    public static String sessionId = "";

    public static String getSessionId() {
        return sessionId;
    }

    public static IMMessage buildTextMessage(String sessionId, String text) {
        return new IMMessage(sessionId, text, false);
    }
}
