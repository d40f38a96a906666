/*
 * Toggles the favorite state of the product shown in GoodsDetailActivity. When isFollow is 1 it
 * cancels the follow by followId. Any other value adds a follow by productId. When goodsInfo is
 * empty, nothing happens.
 */
package com.solletix.taobaocang.activity

import android.widget.LinearLayout
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils

internal class FollowButtonClickListener(val activity: GoodsDetailActivity) : (LinearLayout?) -> Unit {
	override fun invoke(view: LinearLayout?) {
		if (EmptyUtils.isNotEmpty(activity.goodsInfo)) {
			if (activity.goodsInfo?.isFollow == 1) {
				//取消收藏
				HttpApi.start().cancelFollow(activity.goodsInfo!!.followId).sMain(activity).send {
					// On success the detail is reloaded, so that isFollow and followId match the
					// new state before the next tap.
					activity.getGoodsDetialInfo()
					toast("取消成功")
					BurialPointManager.send("In-CancelCollection")
				}
			} else {
				//收藏
				HttpApi.start().addProductFollow(activity.productId!!).sMain(activity).send {
					activity.getGoodsDetialInfo()
					toast("收藏成功")
					BurialPointManager.send("In-Collection")
				}
			}
		}
	}
}
