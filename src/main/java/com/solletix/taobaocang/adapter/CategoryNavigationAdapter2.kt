/*
 * Binds one left-hand navigation entry from an AllCategoryBean, showing its categoryName.
 * Background colour, selected state, bold or normal typeface and indicator visibility all follow
 * the item's isSeleted flag. Nothing here changes that flag, so after selection moves the list
 * must be rebound to repaint.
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
import com.solletix.taobaocang.bean.AllCategoryBean

class CategoryNavigationAdapter2(recommendList: List<AllCategoryBean>) : BaseQuickAdapter<AllCategoryBean, BaseViewHolder>(R.layout.adapter_nav_left, recommendList) {

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: AllCategoryBean) {
        helper.getView<View>(R.id.v_main).setBackgroundColor(Color.parseColor(if (item.isSeleted) "#FFFFFF" else "#F7F7F7"))
        val isSelect = item.isSeleted
        helper.getView<TextView>(R.id.item_main_left_type).run {
            // The view's selected state mirrors the flag. Both branches set typeface and
            // indicator, so recycled rows are fully reset.
            isSelected = isSelect
            if (isSelect) {
                typeface = Typeface.DEFAULT_BOLD
                helper.getView<View>(R.id.v_indicator).visible()
            } else {
                typeface = Typeface.DEFAULT
                helper.getView<View>(R.id.v_indicator).invisible()
            }
        }

        // The label uses categoryName, while the other navigation adapter binds a name field
        // instead.
        helper.setText(R.id.item_main_left_type, item.categoryName)
    }
}
