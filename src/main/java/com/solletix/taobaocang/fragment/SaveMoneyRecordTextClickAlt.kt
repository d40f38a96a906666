/*
 * Same steps as SaveMoneyRecordTextClick under another name: a TextView click opens
 * SaveMoneyRecordActivity, then "Vip-TotalSave" goes to BurialPointManager.send.
 */
package com.solletix.taobaocang.fragment

import android.widget.TextView
import com.solletix.taobaocang.activity.SaveMoneyRecordActivity
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

private object SaveMoneyRecordTextClickAlt : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        ToActivity.to(SaveMoneyRecordActivity::class.java)
        BurialPointManager.send("Vip-TotalSave")
    }

}
