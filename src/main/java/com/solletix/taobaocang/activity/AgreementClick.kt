/*
 * Click handler for the agreement row: opens the agreement web page and ignores the clicked view.
 */
package com.solletix.taobaocang.activity

import android.widget.LinearLayout
import com.solletix.taobaocang.utils.ToActivity

internal object AgreementClick : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        ToActivity.toh5("http://web.shop.example/agreement.html")
    }
}
