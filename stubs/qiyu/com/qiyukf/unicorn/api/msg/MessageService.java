// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// sends the user's messages to the staff (kept in Unicorn's memory).
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;

public class MessageService {
    public static void sendMessage(IMMessage message) {
        Unicorn.add(message);
    }

    public static void sendProductMessage(ProductDetail detail) {
        // Sent as plain text here; Qiyu sends a product card.
        sendMessage(UnicornMessageBuilder.buildTextMessage(UnicornMessageBuilder.getSessionId(), detail.toText()));
    }
}
