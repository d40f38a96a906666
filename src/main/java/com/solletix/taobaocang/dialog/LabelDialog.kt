/*
 * Bottom-anchored label picker that shows labels in a three-column grid with cancel and confirm
 * actions. setData marks the preselected labels and attaches a LabelAdapter.
 * setPositiveClickedListener passes the adapter's current selection to a callback on confirm and
 * leaves dismissal to that callback.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.Label

class LabelDialog(activity: Activity) : CommonDialog(activity) {
    private var recyclerView: RecyclerView? = null
    private var tvConfirm: TextView? = null
    private var adapter: LabelAdapter? = null

    override fun setParams(window: Window) {
        initView()
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        lp.windowAnimations = R.style.BottomDialogAnim

        window.attributes = lp
    }

    fun initView() {
        val view = View.inflate(activity, R.layout.dialog_label, null)
        recyclerView = view.findViewById(R.id.rv)
        recyclerView?.layoutManager = GridLayoutManager(activity, 3)
        tvConfirm = view.findViewById(R.id.dTvConfirm)
        view.findViewById<TextView>(R.id.dTvCancel)?.setOnClickListener {
            dismiss()
        }
        setContentView(view)
    }

    fun setData(dataList: ArrayList<Label>, selectedLabels : ArrayList<Label>) : LabelDialog{
        // Marks every label whose id matches a selected one. For example, data ids 1, 2, 3 with
        // selected id 2 sets only label 2. Flags that are already true stay true, since nothing is
        // cleared here.
        for (data in dataList){
            for (selected in selectedLabels){
                if (data.id == selected.id){
                    data.isSelected = true
                    break
                }
            }
        }
        adapter = LabelAdapter(dataList)
        recyclerView?.adapter = adapter
        return this
    }

    fun setPositiveClickedListener(block: (List<Label>) -> Unit): LabelDialog {
        tvConfirm?.setOnClickListener {
            // adapter is asserted non-null, so setData must run before confirm is tapped.
            block(adapter!!.getSelectedLabels())
        }
        return this
    }
}
