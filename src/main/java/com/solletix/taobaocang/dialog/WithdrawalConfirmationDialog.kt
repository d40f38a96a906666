/*
 * Confirms a withdrawal by showing the amount, company and service charge passed in, and hands the
 * user's choice to a DialogLRClickListener. onCreate inflates the layout, fills the three text
 * views and routes both buttons to onClick, which calls the matching listener method and then
 * dismisses the dialog. show widens the window to full width after the base show.
 */
package com.solletix.taobaocang.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R

class WithdrawalConfirmationDialog(context: Context, private val money: String, private val company: String,  private var serviceCharge: String,
                                   private val listener: DialogLRClickListener) : Dialog(context, R.style.common_dialog), View.OnClickListener {

    private var tv_money: TextView? = null
    private var tv_company: TextView? = null
    private var service_charge: TextView? = null

    /**
     * The three getters return null until onCreate has run.
     */
    fun getTv_money(): TextView? {
        return tv_money
    }

    fun getTv_company(): TextView? {
        return tv_company
    }

    fun getService_charge(): TextView? {
        return service_charge
    }


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_withdrawal_confirmation)
        tv_money = findViewById<View>(R.id.tv_money) as TextView
        tv_company = findViewById<View>(R.id.tv_company) as TextView
        service_charge = findViewById<View>(R.id.service_charge) as TextView
        if (tv_money != null) {
            tv_money!!.text = money
        }
        if (tv_company != null) {
            tv_company!!.text = company
        }
        if (service_charge != null) {
            service_charge!!.text = serviceCharge
        }
        findViewById<View>(R.id.dialog_leftbutton)!!.setOnClickListener(this)
        findViewById<View>(R.id.dialog_rightbutton)!!.setOnClickListener(this)
    }

    override fun show() {
        super.show()
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Clearing the decor view's padding lets the MATCH_PARENT width reach the screen edges.
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.attributes = lp
    }

    override fun onClick(v: View) {
        // Only the two buttons are wired to this listener, and any other id is treated as the
        // right button.
        when (v.id) { //左边
            R.id.dialog_leftbutton -> listener.onLeftClick()
            R.id.dialog_rightbutton -> listener.onRightClick()
            else -> listener.onRightClick()
        }
        // Dismissal follows the callback, so the listener runs while the dialog is still showing.
        dismiss()
    }
}
