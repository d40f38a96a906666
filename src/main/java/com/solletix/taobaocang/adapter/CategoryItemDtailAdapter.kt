/*
 * Binds one third-level category tile: categoryName goes into text_name_eng. When picAddress is
 * not empty by StringUtil.isStringEmpty, the picture is loaded through whitGlideQNAnimal1.
 */
package com.solletix.taobaocang.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideQNAnimal1
import com.solletix.taobaocang.bean.ThirdCategory
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.StringUtil

class CategoryItemDtailAdapter(bandListBean: List<ThirdCategory>) : BaseQuickAdapter<ThirdCategory, BaseViewHolder>(R.layout.adapter_category_detial_item, bandListBean) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ThirdCategory) {
        helper.setText(R.id.text_name_eng, item.categoryName)
        val picAddress = item.picAddress
        // With an empty picture address the image is cleared, so a recycled view does not
        // show the previous tile's picture.
        if (!StringUtil.isStringEmpty(picAddress)) {
            val iv_big = helper.getView<ImageView>(R.id.iv_big)
            // The two sizes, 60dp and 80dp, are converted to pixels with DensityUtils.dp2px before
            // the request.
            whitGlideQNAnimal1(iv_big, picAddress, DensityUtils.dp2px(60f), DensityUtils.dp2px(80f))
        } else {
            helper.setImageDrawable(R.id.iv_big, null)
        }
    }

}
