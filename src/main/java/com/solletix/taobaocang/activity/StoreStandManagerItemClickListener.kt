/*
 * Handles taps on child views of a column row, by view id. The edit icon sets the activity's
 * modifyPosition and opens the name dialog, and the delete icon asks for confirmation in a
 * HintDialog. The row body opens StoreStandDetialActivity for that column.
 */
package com.solletix.taobaocang.activity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.AdvanceListBean
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.utils.ToActivity

internal class StoreStandManagerItemClickListener(private val activity: StoreStandManagerActivity) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
        // The row is looked up in the activity's dataList by adapter position i, so both lists
        // must be in the same order.
        val bean: AdvanceListBean? = activity.dataList?.get(i)
        when (view.id) {
            R.id.iv_modify -> {
                activity.modifyPosition = i
                bean?.name?.let { activity.showStandDialog(it) }
            }
            com.yalantis.ucrop.R.id.iv_delete -> {
                HintDialog(activity.mActivity,
                        "是否删除当前展位？",
                        "取消",
                        "删除",
                        StoreStandManagerDeleteListener(activity, bean)).show()
            }

            R.id.rl_content_up -> {
                // If the name is missing, the detail screen gets the title 展位详情 instead.
                val title = if (bean?.name == null) {
                    "展位详情"
                } else {
                    bean?.name
                }
                ToActivity.to(StoreStandDetialActivity::class.java,
                        "id" to bean?.id.toString(),
                        "name" to title!!)
            }
        }
    }
}
