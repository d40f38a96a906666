/*
 * Binds one brand tile: two name lines and a logo. Each name falls back to the other, so a brand
 * with only one name shows it on both lines. Without a logo address, the English name is drawn in
 * the centre text and the image is cleared. With one, the centre text is emptied and the logo is
 * loaded at 50dp on both sides.
 */
package com.solletix.taobaocang.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideQNAnimal1
import com.solletix.taobaocang.bean.Brand
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isNotEmpty
import com.solletix.taobaocang.utils.StringUtil

class BrandItemDtailAdapter(bandListBean: List<Brand>) : BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.brand_item, bandListBean) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Brand) {
        val brandName = if (isNotEmpty(item.brandName)) item.brandName else item.brandNameEng
        val brandNameEng = if (isNotEmpty(item.brandNameEng)) item.brandNameEng else item.brandName

        helper.setText(R.id.text_name, brandName)
        helper.setText(R.id.text_name_eng, brandNameEng)
        val logoAddress = item.logoAddress
        if (StringUtil.isStringEmpty(logoAddress)) {
            // The centre text uses brandNameEng as is, without the fallback applied above.
            helper.setText(R.id.tv_iv_center, item.brandNameEng)
            // Clearing the drawable keeps a recycled tile from showing the previous brand's logo.
            helper.setImageDrawable(R.id.iv_big, null)
        } else {
            helper.setText(R.id.tv_iv_center, "")
            val iv_big = helper.getView<ImageView>(R.id.iv_big)
            whitGlideQNAnimal1(iv_big, logoAddress, DensityUtils.dp2px(50f), DensityUtils.dp2px(50f))
        }
    }

}
