/*
 * Routes an incoming Uri by its startType query parameter to a destination screen, and sends users
 * with no stored token to LoginAcivity first. When the first start goes to login, it tags the
 * Intent with startType in EXTRA_STRING_1, and for 104 it also puts the product ids in
 * EXTRA_STRING_2 and EXTRA_STRING_3. The second start reads those same extras back from an Intent
 * and opens the matching target with no login check, handing any other value to def. Login status
 * here means only that a non-empty sp_token is present in SPUtils.
 */
package com.solletix.taobaocang.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.solletix.taobaocang.App
import com.solletix.taobaocang.activity.LoginAcivity
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity

object SchememManager {

    /**
     * A missing or unknown startType matches no branch, so nothing happens and the activity stays
     * open; any exception thrown while routing is caught and ignored.
     */
    fun start(activity: Activity, data: Uri) {
        try {
            val startType = data.getQueryParameter("startType") ?: ""
            when (startType) {
                "101" -> {
                    // Only 101 and 102 call finishOtherAllActivity before routing; 103 to 108 go
                    // straight to the login check.
                    AppManager.getAppManager().finishOtherAllActivity(activity);
                    if (isLogin()) {
                        ToActivity.toHome()
                    } else {
                        // This uses ToActivity.toLogin, not the local toLogin, so 101 sets no
                        // EXTRA_STRING_1, and the second start would hand 101 to def anyway.
                        ToActivity.toLogin()
                    }
                    activity.finish()
                }
                "102" -> {
                    AppManager.getAppManager().finishOtherAllActivity(activity);
                    // When logged in, 102 leaves this activity open, unlike 101 and 103 to 108,
                    // which all call finish.
                    if (isLogin()) {
                        ToActivity.toHome2(
                            activity,
                            4
                        )
                    } else {
                        toLogin(activity, startType)
                    }
                }
                "103" -> {
                    if (isLogin()) {
                        ToActivity.toSeckill(true)
                        activity.finish()
                    } else {
                        toLogin(activity, startType)
                    }
                }
                "104" -> {
                    // A missing id becomes an empty string rather than null, both for the detail
                    // call and for the login extras.
                    val productId = data.getQueryParameter("productId") ?: ""
                    val activeProductId = data.getQueryParameter("activeProductId") ?: ""
                    if (isLogin()) {
                        ToActivity.toGoodsDetail(productId, activeProductId, true)
                        activity.finish()
                    } else {
                        // This Intent is built inline because it also carries both product ids,
                        // which the second start reads back from EXTRA_STRING_2 and
                        // EXTRA_STRING_3.
                        val intent = Intent(activity, LoginAcivity::class.java)
                        intent.putExtra("EXTRA_STRING_1", startType)
                        intent.putExtra("EXTRA_STRING_2", productId)
                        intent.putExtra("EXTRA_STRING_3", activeProductId)
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
                "105" -> {
                    if (isLogin()) {
                        ToActivity.toTask(true)
                        activity.finish()
                    } else {
                        toLogin(activity, startType)
                    }
                }
                "106" -> {
                    if (isLogin()) {
                        ToActivity.toMyCoupon(true)
                        activity.finish()
                    } else {
                        toLogin(activity, startType)
                    }
                }
                "107" -> {
                    if (isLogin()) {
                        ToActivity.toMyCard(true)
                        activity.finish()
                    } else {
                        toLogin(activity, startType)
                    }
                }
                "108" -> {
                    if (isLogin()) {
                        ToActivity.toMyClouds(true)
                        activity.finish()
                    } else {
                        toLogin(activity, startType)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 继续跳转到经登录页传入的 startType 目标，其他类型执行 def
     */
    fun start(activity: Activity, startType: String, data: Intent, def: () -> Unit) {
        // These are the same targets as the Uri branches but without a login check; 102 again does
        // not finish the activity, and 101 falls through to def.
        when (startType) {
            "102" -> {
                ToActivity.toHome2(activity, 4)
            }
            "103" -> {
                ToActivity.toSeckill(true)
                activity.finish()
            }
            "104" -> {
                ToActivity.toGoodsDetail(
                    data.getStringExtra("EXTRA_STRING_2") ?: "",
                    data.getStringExtra("EXTRA_STRING_3") ?: "",
                    true
                )
                activity.finish()
            }
            "105" -> {
                ToActivity.toTask(true)
                activity.finish()
            }
            "106" -> {
                ToActivity.toMyCoupon(true)
                activity.finish()
            }
            "107" -> {
                ToActivity.toMyCard(true)
                activity.finish()
            }
            "108" -> {
                ToActivity.toMyClouds(true)
                activity.finish()
            }
            else -> def.invoke()
        }
    }

    /**
     * Puts startType in EXTRA_STRING_1 so that the login screen has it to pass back into the
     * second start, then closes this activity.
     */
    private fun toLogin(activity: Activity, startType: String) {
        val intent = Intent(activity, LoginAcivity::class.java)
        intent.putExtra("EXTRA_STRING_1", startType)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Checks only that sp_token is non-empty, reading it with an empty-string default; for
     * example, a stored "" gives false.
     */
    private fun isLogin() =
        isNotEmpty(SPUtils.get(App.getInstance(), "sp_token", "") as String)

}
