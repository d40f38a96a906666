/*
 * Binds each lading bill to a row with its main picture, loaded through whitGlideWithHolder with
 * the default goods image, and its display name.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.whitGlideWithHolder
import com.solletix.taobaocang.bean.LadingBill

class LadingBillListAdapter(dataList: ArrayList<LadingBill>) :
    BaseAdapter<LadingBill>(R.layout.item_lading_bill, dataList) {

    override fun convert(helper: BaseViewHolder, item: LadingBill) {
        val ivPic = helper.getView<ImageView>(R.id.ivPic)
        ivPic.whitGlideWithHolder(item.mainPicAddress, R.mipmap.default_goods)

        helper.setText(R.id.tvName, item.showName)
    }
}
