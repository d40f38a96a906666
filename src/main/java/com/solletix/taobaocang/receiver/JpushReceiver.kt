/*
 * Each ACTION_REGISTRATION_ID overwrites push_id. For an opened notification, the extras JSON is
 * posted sticky before HomeActivity is started, so Home receives it when it registers with
 * EventBus, even though it was not subscribed at posting time.
 */
package com.solletix.taobaocang.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.solletix.taobaocang.activity.HomeActivity
import com.solletix.taobaocang.bean.event.JpushEvent
import com.solletix.taobaocang.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 极光推送: keeps the registration id as `push_id` (the device token that login binds), and turns an
 * opened notification into a sticky JpushEvent that Home, opened here, handles.
 */
class JpushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            JPushInterface.ACTION_REGISTRATION_ID ->
                SPUtils.put(context, "push_id", intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID))
            JPushInterface.ACTION_NOTIFICATION_OPENED -> {
                EventBus.getDefault().postSticky(JpushEvent(JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA))))
                // A receiver's context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start an activity from it.
                context.startActivity(Intent(context, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
