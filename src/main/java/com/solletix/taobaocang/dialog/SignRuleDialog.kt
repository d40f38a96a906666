/*
 * setData rebuilds ll_rules from the list on each call, so a repeated call replaces the rows
 * instead of adding to them; an empty list leaves the panel empty.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.SignDay

/**
 * Sign-in rules: the reward of each day of the streak, one row a day.
 */
class SignRuleDialog(activity: Activity) : Dialog(activity, R.style.common_dialog) {
    init {
        setContentView(R.layout.dialog_sign_rule)
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    fun setData(signList: List<SignDay>): SignRuleDialog {
        val rows = findViewById<LinearLayout>(R.id.ll_rules)
        rows.removeAllViews()
        signList.forEach {
            rows.addView(TextView(context).apply {
                text = "连签第${it.day}天：${it.getRewordWithUnit()}"
                // setPadding takes pixels, so each row gets 8 px above and below, not 8 dp.
                setPadding(0, 8, 0, 8)
            })
        }
        return this
    }
}
