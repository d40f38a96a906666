/*
 * A shared callback object that accepts a BaseResponse<PayBean> and does nothing with it when
 * invoked.
 */
package com.solletix.taobaocang.P_interface

import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.PayBean

object CilickFriendCircleCallback : Function1<BaseResponse<PayBean>, Unit> {
    override fun invoke(it:BaseResponse<PayBean>) {
    }
}
