/*
 * Handles the product detail response for GoodsDetailActivity. A passing result is stored in
 * goodsInfo, fills the UI and then hides the loading layout. A failure instead puts that layout
 * into an error state.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

internal class GoodsDetailInfoCallback(val activity: GoodsDetailActivity) : (BaseResponse<GoodsInfoBean>?, Int,
		String?) -> Unit {
	override fun invoke(data: BaseResponse<GoodsInfoBean>?, errCode: Int, errorMsg: String?) {
		if (EmptyUtils.checkHttpResult(data, errCode)) {
			activity.goodsInfo = data?.data
			activity.goodsInfo?.let { activity.initUiData(it) }
			//延时隐藏loading
			Observable.timer(300, TimeUnit.MILLISECONDS).sMain().subscribe(object : Consumer<Long> {
				override fun accept(aLong: Long?) {
					activity.findViewById<LoadingLayout>(R.id.loadLayout).hide()
				}
			})
		} else {
			// A null errorMsg is treated as empty text. A message containing 下架 shows the
			// off-shelf tip, and any other failure calls error(1).
			if ((errorMsg ?: "").contains("下架"))
				activity.findViewById<LoadingLayout>(R.id.loadLayout).showError(R.mipmap.tip_goods, "商品已下架")
			else
				activity.findViewById<LoadingLayout>(R.id.loadLayout).error(1)
		}
	}
}
