/*
 * Carries one chosen Coupon, and two events are equal when their coupons are equal.
 */
package com.solletix.taobaocang.bean.event

import com.solletix.taobaocang.bean.Coupon

data class ChooseCouponEvent(val coupon: Coupon)
