/*
 * Same steps as MyGJCoinTextClick under another name: a TextView click opens MyGJCoinActivity,
 * then "Vip-Yundou" goes to BurialPointManager.send.
 */
package com.solletix.taobaocang.fragment

import android.widget.TextView
import com.solletix.taobaocang.activity.MyGJCoinActivity
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

private object MyGJCoinTextClickAlt : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        ToActivity.to(MyGJCoinActivity::class.java)
        BurialPointManager.send("Vip-Yundou")
    }

}
