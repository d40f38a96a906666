/*
 * Binds home recommendation rows with a title, subtitle and picture; a tap opens item.jumpPageUrl
 * and sends a "Home-Subject" event carrying the item's columnName.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.whitGlideQNZhuanTi
import com.solletix.taobaocang.bean.RecommendListBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

class HomeRvAdapter(data: ArrayList<RecommendListBean>) : BaseAdapter<RecommendListBean>(R.layout.item_home, data) {

    override fun convert(helper: BaseViewHolder, item: RecommendListBean) {
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_subtitle, item.subTitle)

        val icon = helper.getView<ImageView>(R.id.iv_pic)
        // The target size is read from the view at bind time, so it is 0 by 0 if the view has not
        // been laid out yet.
        icon.whitGlideQNZhuanTi(item.picAddress, icon.width, icon.height)

        helper.itemView.setOnClickListener {
            ToActivity.toSchemeOrH5(item.jumpPageUrl)
            BurialPointManager.send("Home-Subject", item.columnName)
        }
    }
}
