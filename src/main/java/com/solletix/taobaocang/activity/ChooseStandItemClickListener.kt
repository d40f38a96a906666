/*
 * Toggles the check state of a tapped column item in ChooseStandItemAdapter and redraws that row.
 */
package com.solletix.taobaocang.activity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.adapter.ChooseStandItemAdapter
import com.solletix.taobaocang.bean.AdvanceListBean
import com.solletix.taobaocang.utils.EmptyUtils

class ChooseStandItemClickListener(private val chooseStandItemAdapter: ChooseStandItemAdapter) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // Does nothing while EmptyUtils reports the adapter's data empty.
        if (EmptyUtils.isEmpty(chooseStandItemAdapter.data)) {
            return
        }
        // The item comes from the adapter held here, not the adapter argument, and is cast to
        // AdvanceListBean.
        val bean = chooseStandItemAdapter.data[i] as AdvanceListBean
        bean.isCheck = !bean.isCheck
        // The row refreshed is i + 1, one past the tapped index.
        chooseStandItemAdapter.notifyItemChanged(i + 1)
    }

}
