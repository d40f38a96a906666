/*
 * Checks a version record and opens the update dialog only if its download URL starts with "http"
 * and its version is set. showUpdateAddTime limits how often the dialog appears using the stored
 * "alertDayTime" value, while showUpdate shows it on every call that passes the checks.
 */
package com.solletix.taobaocang.utils

import android.app.Activity

import com.solletix.taobaocang.bean.AppVersionAck
import com.solletix.taobaocang.widget.update.UpdateDialog

class UpdateUtils {
    companion object {
        fun showUpdateAddTime(versionInfo: AppVersionAck, mActivity: Activity): Boolean {
            if (EmptyUtils.isEmpty(versionInfo.downUrl) || !versionInfo.downUrl.startsWith("http")) {
                return false
            }
            if (EmptyUtils.isEmpty(versionInfo.version)) {
                return false
            }

            // The dialog is shown at most once a day unless the update is forced
            val old = SPUtils.get(mActivity, "alertDayTime", 0L) as Long
            val now = DateUtils.getTimeStamp()
            val day = DateUtils.equation(old, now)
            // A stored 0L means no dialog has been recorded yet, and updateLevel 1 skips the
            // limit. The timestamp is saved only when the dialog actually opens.
            if (versionInfo.updateLevel == 1 || (old == 0L) || (day >= 1)) {
                UpdateDialog(mActivity, versionInfo.content, versionInfo.downUrl, versionInfo.updateLevel).show()
                SPUtils.put(mActivity, "alertDayTime", now)
                return true
            }

            return false
        }

        /**
         * Runs the same checks as above but neither reads nor writes the stored time.
         */
        fun showUpdate(versionInfo: AppVersionAck, mActivity: Activity) {
            if (EmptyUtils.isEmpty(versionInfo.downUrl) || !versionInfo.downUrl.startsWith("http")) {
                return
            }
            if (EmptyUtils.isEmpty(versionInfo.version)) {
                return
            }
            UpdateDialog(mActivity, versionInfo.content, versionInfo.downUrl, versionInfo.updateLevel).show()
        }
    }

}
