/*
 * Builds the whole dialog in its initializer from the dialog_update layout: it fills in the notes
 * text and wires the cancel and update buttons according to updateLevel.
 */
package com.solletix.taobaocang.widget.update

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.solletix.taobaocang.R

/**
 * New-version prompt: the release notes and an update button that opens the download url.
 * updateLevel 1 is a forced update: no "later" button and no way to cancel.
 */
class UpdateDialog(activity: Activity, content: String?, downUrl: String?, updateLevel: Int) : Dialog(activity, R.style.common_dialog) {
    init {
        setContentView(R.layout.dialog_update)
        findViewById<TextView>(R.id.tv_content).text = content
        // Every level other than 1 is optional.
        val forced = updateLevel == 1
        // When not cancelable, neither the back key nor a touch outside closes it.
        setCancelable(!forced)
        findViewById<View>(R.id.tv_cancel).apply {
            visibility = if (forced) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
        findViewById<View>(R.id.tv_update).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)))
            // A forced dialog stays open after the url is opened, so it is still showing when the
            // user comes back.
            if (!forced) dismiss()
        }
    }
}
