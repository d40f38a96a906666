/*
 * When the markup list arrives, builds a SetSellingPriceDialog from it and stores it on the
 * activity, where AddPriceDialogClickListener later reads the selection; storeProductId is kept
 * here for that update.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.bean.AddPriceItemBean
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.dialog.SetSellingPriceDialog

class AddPriceListCallback(val activity: StoreGoodsManagerActivity, val storeProductId: String) : (BaseResponse<ArrayList<AddPriceItemBean>>) -> Unit {

    override fun invoke(it: BaseResponse<ArrayList<AddPriceItemBean>>) {
        val data = it.data
        activity.setSellingPriceDialog = SetSellingPriceDialog(activity.mActivity, data, AddPriceDialogClickListener(this))
        activity.setSellingPriceDialog?.show()
    }

}
