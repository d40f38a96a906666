/*
 * A click handler typed for ImageView: it opens SaveMoneyRecordActivity through ToActivity, then
 * sends "Vip-TotalSave" to BurialPointManager, in that order.
 */
package com.solletix.taobaocang.fragment

import android.widget.ImageView
import com.solletix.taobaocang.activity.SaveMoneyRecordActivity
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

private object SaveMoneyRecordImageClick : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        ToActivity.to(SaveMoneyRecordActivity::class.java)
        BurialPointManager.send("Vip-TotalSave")
    }

}
