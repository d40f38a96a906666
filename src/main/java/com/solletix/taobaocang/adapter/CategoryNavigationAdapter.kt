/*
 * Binds one left-hand navigation entry from a CategoryNavBean. The item's isSeleted flag alone
 * drives the background colour, the TextView's selected state, bold versus normal typeface and the
 * indicator's visibility. This adapter only reads the flag, so the list must be rebound after it
 * changes for the look to follow.
 */
package com.solletix.taobaocang.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.CategoryNavBean

class CategoryNavigationAdapter(recommendList: List<CategoryNavBean>) : BaseQuickAdapter<CategoryNavBean, BaseViewHolder>(R.layout.adapter_nav_left, recommendList) {

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: CategoryNavBean) {
        helper.getView<View>(R.id.v_main).setBackgroundColor(Color.parseColor(if (item.isSeleted) "#FFFFFF" else "#F7F7F7"))
        val isSelect = item.isSeleted
        helper.getView<TextView>(R.id.item_main_left_type).run {
            // Setting isSelected lets any state-based colour or drawable on the view follow the
            // flag. Each branch below sets both typeface and indicator, so a recycled row never
            // keeps the previous row's look.
            isSelected = isSelect
            if (isSelect) {
                typeface = Typeface.DEFAULT_BOLD
                helper.getView<View>(R.id.v_indicator).visible()
            } else {
                typeface = Typeface.DEFAULT
                helper.getView<View>(R.id.v_indicator).invisible()
            }
        }

        // The text is set after styling; the name comes from item.name.
        helper.setText(R.id.item_main_left_type, item.name)
    }
}
