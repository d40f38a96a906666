// Stand-in for the JPush (极光推送) client SDK (cn.jpush.android.api), which no registry here serves;
// its push service can't be had. Only what the app calls: the broadcast actions and extras that the
// app's receiver reads, and init(Context), which, as the SDK does once it has registered with the
// push service, hands the app this install's registration id through the registration broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** The push's extras, as a JSON text. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Registers this install (its id made once, then kept) and broadcasts the id to the app. */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        // Sent at once within init; the SDK sends it later, after its network registration
        // succeeds.
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }
}
