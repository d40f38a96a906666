/*
 * Fills one address row from an AddressAck and registers child clicks on the set-default area, the
 * edit button and the delete area. The owning screen receives these clicks through the adapter's
 * child-click listener.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.AddressAck

class AddressListAdapter(dataList: List<AddressAck>) : BaseQuickAdapter<AddressAck, BaseViewHolder>(R.layout.adapter_address_list, dataList) {
    override fun convert(helper: BaseViewHolder, item: AddressAck?) {
        // The full address joins province, city, regin, address and zipcode with no separators.
        // Only a null zipcode is replaced by an empty string.
        helper.setText(R.id.tv_name, item?.receiverName).setText(R.id.receiver_phone, item?.receiverPhone).setText(R.id.receiver_address, "${item?.province}${item?.city}${item?.regin}${item?.address}${item?.zipcode
                ?: ""}").addOnClickListener(R.id.ll_set_default).addOnClickListener(R.id.edit)
                .addOnClickListener(R.id.ll_delete)
        val checkImage = helper.getView<ImageView>(R.id.default_check)
        // The check image is on only when isDefault equals 1. Any other value, or a null item,
        // shows the off image, so recycled rows are always reset.
        checkImage.setImageResource(if (item != null && item.isDefault == 1) R.mipmap.select_on else R.mipmap.select_off)
    }
}
