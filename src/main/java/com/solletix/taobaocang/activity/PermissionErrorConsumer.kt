/*
 * Error consumer for permission requests that ignores every Throwable it receives, so a failed
 * request ends without any message.
 */
package com.solletix.taobaocang.activity

import io.reactivex.functions.Consumer

object PermissionErrorConsumer : Consumer<Throwable> {
	override fun accept(e: Throwable?) {
		//权限请求出错时不做处理
	}
}
