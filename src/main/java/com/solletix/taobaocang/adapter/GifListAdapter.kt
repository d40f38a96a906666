/*
 * Binds each Products row of a gift list by loading the main picture at 150dp square, filling the
 * name and a "¥"-prefixed sell price, and styling the tv_open label. The label text comes from
 * conditionType, which is given once in the constructor, so every row shows the same wording.
 */
package com.solletix.taobaocang.adapter

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.RUtils

class GifListAdapter(data: MutableList<Products>?, val conditionType: String) : BaseQuickAdapter<Products, BaseViewHolder>(R.layout.adapter_gif_list, data) {

    override fun convert(helper: BaseViewHolder, item: Products) {
        val picUrl = item.run { mainPicAddress }
        val icon = helper.getView<ImageView>(R.id.icon)
        icon.whitGlideQnDefaultGoods(picUrl, DensityUtils.dp2px(150f), DensityUtils.dp2px(150f))

        helper
                .setText(2131296364, item.run { productName })
                .setText(R.id.after, "¥" + item.run { sellPrice })

        val tvOpen = helper.getView<TextView>(R.id.tv_open)

        // Vertical gradient from the top of the text down one text size, so a single line of label
        // text shades from the start colour to the end colour; CLAMP repeats the end colour beyond
        // that height.
        val mLinearGradient = LinearGradient(
                0f, 0f,
                0f, tvOpen.paint.textSize,
                intArrayOf(
                        RUtils.getColor(R.color.yellowish_start),
                        RUtils.getColor(R.color.yellowish_end)
                ), null,
                Shader.TileMode.CLAMP)

        tvOpen.paint.shader = mLinearGradient
        tvOpen.invalidate()

        // "1" and "3" share one label, "5" gets another, and any other value, empty included,
        // falls to the default.
        when (conditionType) {
            "3", "1" -> tvOpen.text = "开卡领取"
            "5" -> tvOpen.text = "续费领取"
            else -> tvOpen.text = "免费领取"
        }


    }
}
