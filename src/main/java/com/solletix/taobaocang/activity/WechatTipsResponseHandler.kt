/*
 * Fills the secretary tip row on GoodsDetailActivity from a config list response. The entry is
 * chosen by cfgName according to black-card status and stored in activity.wechatTip. Its cfgValue
 * becomes the row text and picks a matching icon. A non-empty cfgExtra is copied to the clipboard
 * when the row is tapped, followed by a hint dialog.
 */
package com.solletix.taobaocang.activity

import android.text.TextUtils
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.ListBean
import com.solletix.taobaocang.bean.WechatTips
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.DeviceUtils

internal class WechatTipsResponseHandler(val activity: GoodsDetailActivity) : (BaseResponse<ListBean<WechatTips>>) -> Unit {
	override fun invoke(it: BaseResponse<ListBean<WechatTips>>) {
		val black = UserMannager.isBlackCard()
		// Black-card users match wechat_detial_black_tips and all other users match
		// wechat_detial_vip_tips. A null data or list yields null and hides the row, just like an
		// empty match. When several entries match, the first one is used.
		val tips = it.data?.list?.filter {
			it.cfgName == if (black) "wechat_detial_black_tips" else "wechat_detial_vip_tips"
		}
		if (tips.isNullOrEmpty())
			activity.llWechatTip?.gone()
		else {
			activity.wechatTip = tips[0]
			// An empty cfgValue hides the row even when an entry matched.
			if (TextUtils.isEmpty(activity.wechatTip?.cfgValue))
				activity.llWechatTip?.gone()
			else {
				//显示小秘书提示
				activity.llWechatTip?.visible()
				activity.ivWechatTip?.setImageResource(
					if (black) R.mipmap.secretary_1 else R.mipmap.secretary_2)
				activity.tvWechatTip?.text = activity.wechatTip?.cfgValue
				
				//复制内容为空时，不响应点击
				if (TextUtils.isEmpty(activity.wechatTip?.cfgExtra))
					activity.llWechatTip?.setOnClickListener(null)
				else
					activity.llWechatTip?.clickWithTrigger {
						// The check reads activity.wechatTip again at tap time, because a later
						// response can replace that field after the listener was set.
						if (!TextUtils.isEmpty(activity.wechatTip?.cfgExtra)) {
							DeviceUtils.copyToClipboard(activity, activity.wechatTip?.cfgExtra)
							activity.showHintDialog()
						}
					}
			}
		}
	}
}
