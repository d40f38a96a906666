// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// a goods or order card sent into the chat.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ProductDetail implements Serializable {
    public String title;
    public String desc;
    public String note;
    public String picture;
    public String url;
    public boolean alwaysSend;

    /** The card as chat text: title, description, note and link, a line each. */
    public String toText() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{title, desc, note, url}) {
            if (s != null && !s.isEmpty()) sb.append(sb.length() > 0 ? "\n" : "").append(s);
        }
        return sb.toString();
    }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        /** Whether the card shows in the user's own list too; here every card is listed. */
        public Builder setShow(int show) {
            return this;
        }

        /** Sent again at the start of every consultation about it. */
        public Builder setAlwaysSend(boolean alwaysSend) {
            detail.alwaysSend = alwaysSend;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
