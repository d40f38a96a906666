/*
 * Payment result screen with two exits, both of which finish it first so that it does not stay on
 * the back stack.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_pay_result.*

/**
 * Paid: opened over home by PayActivity for an order with fromType "1" or "2"; back home or on to
 * the orders.
 */
class ResultActivity : BaseActivity() {

    override fun getResId(): Int = R.layout.activity_pay_result

    override fun initViewAndEvent() {
        // line1 and tv_stand_name are hidden on this screen; the rest of the layout is shown as it
        // is.
        line1.gone()
        tv_stand_name.gone()
        tv_back_home.clickWithTrigger {
            finish()
        }
        tv_to_order.clickWithTrigger {
            // Finishing first means the order list opens over whatever was below this screen.
            finish()
            ToActivity.toOrder()
        }
    }

    override fun initData() {
    }
}
