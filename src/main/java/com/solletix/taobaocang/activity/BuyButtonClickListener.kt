/*
 * Decides what a tap on the buy button of GoodsDetailActivity does. In the preview phase it only
 * shows a toast. During a seckill it first asks the server whether the user may buy, and then
 * either buys a stock entry directly or opens the general buy flow. In every other state it calls
 * goodsNowBuy.
 */
package com.solletix.taobaocang.activity

import android.view.Gravity
import android.widget.TextView
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils

internal class BuyButtonClickListener(val activity: GoodsDetailActivity) : (TextView?) -> Unit {
	override fun invoke(view: TextView?) {
		//预告
		if (activity.isForeshow()) {
			toast("秒杀即将开始,请做好准备")
		}
		//秒杀检测权限
		else if (activity.isKill()) {
			val map = HashMap<String, String>()
			if (EmptyUtils.isNotEmpty(activity?.goodsInfo?.killActive?.id)) {
				map["id"] = activity?.goodsInfo?.killActive?.id.toString()
			}
			// The id is sent only when the seckill activity has one. When checkHttpResult passes,
			// a list with a single stock entry is bought directly, without checking whether that
			// entry is clickable.
			HttpApi.start().isHaveGoodsKillPower(map).sMain(activity).send3 { data, errCode, errorMsg ->
				if (EmptyUtils.checkHttpResult(data, errCode)) {
					val stockList = activity.goodsInfo?.productStockList
					if (stockList.isNullOrEmpty())
						return@send3
					if (stockList.size == 1)
						activity.doBuyGoods(stockList[0])
					else {
						// This counts the clickable stock entries and stops once it reaches two.
						// For example, with three clickable entries the loop ends at count 2 and
						// goodsNowBuy runs. With exactly one clickable entry, that entry is bought
						// directly. With none, goodsNowBuy also runs.
						var count = 0
						for (stock in stockList) {
							if (stock.clickEnable())
								count += 1
							if (count > 1)
								break
						}
						if (count == 1)
							for (stock in stockList) {
								if (stock.clickEnable()) {
									activity.doBuyGoods(stock)
									break
								}
							}
						else
							activity.goodsNowBuy()
					}
				} else {
					// Error code 10000 means the user does not qualify, so a hint dialog is shown
					// and text2 is appended when it is present. Any other failure only shows a
					// network toast.
					if (errCode == 10000) {
						val text2 = activity.goodsInfo?.killActive?.text2
						val hint = if (EmptyUtils.isNotEmpty(text2))
							"抱歉，您未达到本场秒杀资格，本场秒杀资格需达到:\n" + text2
						else
							"抱歉，您未达到本场秒杀资格。"
						val dialog = HintDialog(activity.mActivity, "资格尚未达标", hint, "我知道了",
							object : CompleteListener {
								override fun complete() {
								}
							})
						dialog.show()
						// The gravity is set after show() and through ?., so a null tv_hint is
						// skipped.
						dialog.tv_hint?.gravity = Gravity.LEFT
					} else
						activity.toast("网络不给力")
				}
			}
		} else
			activity.goodsNowBuy()
	}
}
