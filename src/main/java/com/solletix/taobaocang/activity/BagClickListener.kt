/*
 * Click handler that opens the bag screen through ToActivity.toBag and then reports the "In-Bag"
 * event to BurialPointManager.
 */
package com.solletix.taobaocang.activity

import android.widget.LinearLayout
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

object BagClickListener : (LinearLayout?) -> Unit {
	override fun invoke(view: LinearLayout?) {
		ToActivity.toBag()
		BurialPointManager.send("In-Bag")
	}
}
