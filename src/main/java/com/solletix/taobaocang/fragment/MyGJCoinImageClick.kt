/*
 * A click handler typed for ImageView: it opens MyGJCoinActivity through ToActivity, then sends
 * "Vip-Yundou" to BurialPointManager, in that order.
 */
package com.solletix.taobaocang.fragment

import android.widget.ImageView
import com.solletix.taobaocang.activity.MyGJCoinActivity
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

private object MyGJCoinImageClick : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        ToActivity.to(MyGJCoinActivity::class.java)
        BurialPointManager.send("Vip-Yundou")
    }

}
