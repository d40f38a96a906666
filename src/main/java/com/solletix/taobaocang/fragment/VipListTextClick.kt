/*
 * A TextView click handler that calls ToActivity.toVIPList with the fixed argument "2".
 */
package com.solletix.taobaocang.fragment

import android.widget.TextView
import com.solletix.taobaocang.utils.ToActivity

private object VipListTextClick : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        ToActivity.toVIPList("2")
    }

}
