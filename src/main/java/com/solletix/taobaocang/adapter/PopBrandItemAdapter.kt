/*
 * Binds a Brand to a pop-up list row that shows its Chinese and English names, each one hidden
 * when empty, and marks the row selected from isSeleted.
 */
package com.solletix.taobaocang.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Brand
import com.solletix.taobaocang.utils.EmptyUtils

/**
 * 弹出框中的品牌item填充数据适配器
 */
class PopBrandItemAdapter(bandListBean: List<Brand>) : BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.adapter_brand_item, bandListBean) {

    override fun convert(helper: BaseViewHolder, item: Brand) {

        // Null or empty names are turned into "", so the checks below only need to test for
        // emptiness.
        val title = if (EmptyUtils.isNotEmpty(item.brandName)) item.brandName else ""
        val titleEn = if (EmptyUtils.isNotEmpty(item.brandNameEng)) item.brandNameEng else ""
        if (EmptyUtils.isNotEmpty(title)) {
            helper.setText(R.id.tv_name, item.brandName)
            helper.getView<View>(R.id.tv_name).visible()
        } else {
            // 中文为空则隐藏
            helper.getView<View>(R.id.tv_name).gone()
        }

        if (EmptyUtils.isNotEmpty(titleEn)) {
            helper.setText(R.id.tv_name_eng, titleEn)
            helper.getView<View>(R.id.tv_name_eng).visible()
        } else {
            // 英文为空则隐藏
            helper.getView<View>(R.id.tv_name_eng).gone()
        }

        // 设置是否选中状态
        helper.getView<View>(R.id.tv_name).isSelected = item.isSeleted
        // The same selected state is set on the container and on both name views, so every view
        // that reacts to selection changes together, including a view that is hidden.
        helper.getView<View>(R.id.ll_content).isSelected = item.isSeleted
        helper.getView<View>(R.id.tv_name_eng).isSelected = item.isSeleted
    }
}
