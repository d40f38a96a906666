/*
 * Shows a list of image address strings, one per row, loading each into the row's image view with
 * whitGlideWithHolder and the default goods picture.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideWithHolder

class ImageVAdapter(data: List<String>?):BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_vertical_img,data){
    override fun convert(helper: BaseViewHolder, item: String) {
        val iv = helper.getView<ImageView>(R.id.ivImg)
        iv?.let {

            it.whitGlideWithHolder(item,R.mipmap.default_goods)
        }
    }
}
