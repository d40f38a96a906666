/*
 * Shows a hint dialog whose confirm action opens this app's page in the system settings.
 */
package com.solletix.taobaocang.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.dialog.HintDialog

/** Tells the user a permission is off and offers the app's settings page to turn it on. */
object JumpPermissionManagement {
    fun showHintDialog(activity: Activity, msg: String) {
        HintDialog(activity, "权限提示", msg, "去设置", CompleteListener {
            // A package: URI with this app's own package name selects its details page.
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        }).show()
    }
}
