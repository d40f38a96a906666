// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// the service client. Messages live in memory; staff messages that arrive while no service window is
// showing count as unread, and every change of that count is told to the listeners.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static YSFOptions options = new YSFOptions();
    private static final List<IMMessage> messages = new ArrayList<>();
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();
    private static int unread;
    private static Runnable window;

    /**
     * The hosted service's init also takes a context, an app key and an image loader. This stub
     * keeps only the options, and messages live in this process's memory.
     */
    public static void init(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    public static YSFOptions options() {
        return options;
    }

    /** No system notifications are posted here, so there is nothing to switch. */
    public static void toggleNotification(boolean on) {
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) listeners.add(listener);
        else listeners.remove(listener);
    }

    public static IMMessage queryLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public static List<IMMessage> messages() {
        return messages;
    }

    public static void logout() {
        messages.clear();
        setUnread(0);
    }

    /** The staff side of the hosted service: a message from the staff arrives. */
    public static void receiveMessage(String content) {
        add(new IMMessage("", content, true));
    }

    public static void add(IMMessage message) {
        messages.add(message);
        if (window != null) window.run();
        else if (message.isFromStaff()) setUnread(unread + 1);
    }

    /** A service window shows (its refresh) or goes (null); showing reads every message. */
    public static void setWindow(Runnable refresh) {
        window = refresh;
        if (refresh != null) {
            setUnread(0);
            refresh.run();
        }
    }

    private static void setUnread(int count) {
        unread = count;
        for (UnreadCountChangeListener l : new ArrayList<>(listeners)) l.onUnreadCountChange(count);
    }
}
