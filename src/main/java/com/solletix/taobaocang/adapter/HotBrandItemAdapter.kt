/*
 * Binds each hot-brand entry to a grid cell, showing a name as the title and either a logo or,
 * when no logo address exists, the name written over an empty image. The title prefers nameCh and
 * falls back to name.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideQNAnimal1
import com.solletix.taobaocang.bean.HotBrandBean
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils

class HotBrandItemAdapter(bandListBean: ArrayList<HotBrandBean>?) : BaseQuickAdapter<HotBrandBean, BaseViewHolder>(R.layout.adapter_hot_brand_item, bandListBean) {
    override fun convert(
        helper: BaseViewHolder,
        item: HotBrandBean
    ) {

        helper.setText(R.id.text_name_eng, if (EmptyUtils.isNotEmpty(item.nameCh)) item.nameCh else item.name)

        val logoAddress = item.logoAddress
        if (EmptyUtils.isEmpty(logoAddress)) {
            // The fallback order here is reversed from the title's: name first, then nameCh. So
            // when both are set, the centre text can differ from the title.
            helper.setText(R.id.tv_iv_center, if (EmptyUtils.isNotEmpty(item.name)) item.name else item.nameCh)
            // Clearing the drawable stops a recycled cell from still showing an earlier brand's
            // logo.
            helper.setImageDrawable(R.id.iv_big, null)
        } else {
            // The centre text is emptied, so a recycled cell that last showed a name does not
            // leave it over the logo.
            helper.setText(R.id.tv_iv_center, "")
            val view = helper.getView<ImageView>(R.id.iv_big)
            view.whitGlideQNAnimal1(logoAddress, DensityUtils.dp2px(65f), DensityUtils.dp2px(65f))
        }
    }
}
