/*
 * CompleteListener whose complete() is empty, so passing it adds no follow-up action.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.P_interface.CompleteListener

object SaveImageCompleteListener : CompleteListener {
	override fun complete() {
		//无需处理
	}
}
