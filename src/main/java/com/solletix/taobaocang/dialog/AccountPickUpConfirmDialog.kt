/*
 * Shows a centered confirmation for a withdrawal, filling four labels with the amount, fee,
 * receiving account and receiver name. Its views are inflated inside setParams, which the base
 * dialog calls during construction. The setters setData, setPositiveButton and
 * setPositiveClickedListener are then called on the built instance, and each returns the dialog so
 * they can be chained.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.utils.DensityUtils

class AccountPickUpConfirmDialog(activity: Activity) : CommonDialog(activity) {
    private var tvCount: TextView? = null
    private var tvFee: TextView? = null
    private var tvReceiverAccount: TextView? = null
    private var tvReceiverName: TextView? = null
    private var btnConfirm: Button? = null

    override fun setParams(window: Window) {
        initView()
        val lp = window.attributes
        // Width is the screen width less dp2px(70f), leaving about 35dp on each side. For example,
        // on a 1080-pixel screen where dp2px(70f) returns 210, the dialog is 870 pixels wide.
        lp.width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(70f)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
    }

    fun initView() {
        val view = View.inflate(activity, R.layout.dialog_pick_up, null)
        tvCount = view.findViewById(R.id.dTvCount)
        tvFee = view.findViewById(R.id.dTvFee)
        tvReceiverAccount = view.findViewById(R.id.dTvReceiverAccount)
        tvReceiverName = view.findViewById(R.id.dTvReceiverName)

        btnConfirm = view.findViewById<Button>(R.id.dialog_rightbutton)
        // The left button only dismisses. The right button does nothing until
        // setPositiveClickedListener installs a block, and that block must dismiss the dialog
        // itself if that is wanted.
        view.findViewById<Button>(R.id.dialog_leftbutton)?.setOnClickListener {
            dismiss()
        }
        setContentView(view)
    }

    fun setPositiveButton(text: String): AccountPickUpConfirmDialog {
        btnConfirm?.text = text
        return this
    }

    fun setData(count: String, fee: String, receiveAccount: String, receiveName: String): AccountPickUpConfirmDialog {
        tvCount?.text = "¥$count"
        tvFee?.text = "提现手续费：¥$fee"
        tvReceiverAccount?.text = "收款账户：$receiveAccount"
        tvReceiverName?.text = "收款人姓名：$receiveName"
        return this
    }

    fun setPositiveClickedListener(block: () -> Unit): AccountPickUpConfirmDialog {
        btnConfirm?.setOnClickListener {
            block()
        }
        return this
    }
}
