/*
 * Click handler that opens the fixed source analysis page through ToActivity.toh5 and does not use
 * the clicked view.
 */
package com.solletix.taobaocang.activity

import android.widget.ImageView
import com.solletix.taobaocang.utils.ToActivity

object SourceClickListener : (ImageView) -> Unit {
	override fun invoke(it: ImageView) {
		//货源分析跳转
		ToActivity.toh5("http://web.shop.example/source.html")
	}
}
