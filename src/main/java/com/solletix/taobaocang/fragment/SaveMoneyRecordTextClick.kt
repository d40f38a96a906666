/*
 * A click handler typed for TextView that opens SaveMoneyRecordActivity through ToActivity and
 * afterwards sends "Vip-TotalSave" to BurialPointManager.
 */
package com.solletix.taobaocang.fragment

import android.widget.TextView
import com.solletix.taobaocang.activity.SaveMoneyRecordActivity
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

private object SaveMoneyRecordTextClick : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        ToActivity.to(SaveMoneyRecordActivity::class.java)
        BurialPointManager.send("Vip-TotalSave")
    }

}
