/*
 * Shows a verification-code dialog with a masked phone number, a code field, and cancel and
 * confirm buttons. setParams inflates the content and sizes the window, so setData and
 * setPositiveClickedListener only take effect after it has run; before that their views are null
 * and the calls do nothing. Both setters return the dialog so calls can be chained.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.sample.string
import com.solletix.taobaocang.utils.DensityUtils

class VerCodeDialog(activity: Activity) : CommonDialog(activity) {
    private var tvPhone: TextView? = null
    private var etVerCode: EditText? = null
    private var btnConfirm: Button? = null

    override fun setParams(window: Window) {
        initView()
        val lp = window.attributes
        lp.width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(70f)//宽度为屏幕宽度减去70dp
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT//高
        lp.gravity = Gravity.CENTER
        window.attributes = lp
    }

    fun initView() {
        val view = View.inflate(activity, R.layout.dialog_ver_code, null)
        tvPhone = view.findViewById(R.id.dTvPhone)
        etVerCode = view.findViewById(R.id.dEtVerCode)
        btnConfirm = view.findViewById(R.id.dialog_rightbutton)
        view.findViewById<Button>(R.id.dialog_leftbutton)?.setOnClickListener {
            dismiss()
        }
        setContentView(view)
    }

    override fun show() {
        // Clears any code left over from a previous showing.
        etVerCode?.setText("")
        super.show()
    }

    fun setData(phone: String): VerCodeDialog {
        // 隐藏手机号中间四位
        tvPhone?.text = phone.replaceRange(3, 7, "****")
        return this
    }

    fun setPositiveClickedListener(block: (String) -> Unit): VerCodeDialog {
        btnConfirm?.clickWithTrigger {
            val verCode = etVerCode?.string() ?: ""
            // An empty code is ignored and the dialog stays open; this handler does not dismiss
            // the dialog itself.
            if (TextUtils.isEmpty(verCode)) return@clickWithTrigger
            block(verCode)
        }
        return this
    }
}
