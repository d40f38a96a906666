/*
 * A click handler typed for TextView that opens MyGJCoinActivity through ToActivity and afterwards
 * sends "Vip-Yundou" to BurialPointManager.
 */
package com.solletix.taobaocang.fragment

import android.widget.TextView
import com.solletix.taobaocang.activity.MyGJCoinActivity
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

private object MyGJCoinTextClick : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        ToActivity.to(MyGJCoinActivity::class.java)
        BurialPointManager.send("Vip-Yundou")
    }

}
