/*
 * Binds an advert to an ImageView. The image is loaded only when its URL is an http URL. With a
 * jump URL, a click reports the click to the server, opens the jump URL through
 * ToActivity.toScheme, sends a tracking event chosen by the advert's position and then passes the
 * position to the caller's callback. Without a jump URL, the view's click listener is cleared.
 */
package com.solletix.taobaocang.utils

import android.text.TextUtils
import android.widget.ImageView
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.whitGlideAnimal1
import com.solletix.taobaocang.bean.AdvertBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi

object AdvertinsingUtils {
    @JvmOverloads
    fun setImgAdvertinsing(
        imgAdvertinsingBean: AdvertBean,
        imageView: ImageView,
        clickThis: (Int) -> Unit = {},
    ) {
        // A non-http image URL returns without touching the view, so any image or click listener
        // set on it earlier stays in place.
        if (!StringUtil.isHttpUrl(imgAdvertinsingBean.advertImageUrl)) return
        imageView.whitGlideAnimal1(imgAdvertinsingBean.advertImageUrl)
        if (!TextUtils.isEmpty(imgAdvertinsingBean.advertJumpUrl))
            imageView.clickWithTrigger {
                // The click count is sent with an empty result handler, so the response is ignored
                // and opening the jump URL does not wait for it.
                HttpApi.start()
                    .updateAdvertClickCount(imgAdvertinsingBean.id.toString())
                    .sMain()
                    .send {

                    }
                ToActivity.toScheme(imgAdvertinsingBean.advertJumpUrl)
                // Only positions 25, 9, 10, 11 and 4 send a tracking event; any other position
                // goes straight to the callback.
                when (imgAdvertinsingBean.position) {
                    25 -> {
                        if (imgAdvertinsingBean.isMeRight) //2
                            BurialPointManager.send("Me-HalfpositionTwo")
                        else {
                            //1
                            BurialPointManager.send("Me-HalfpositionOne")
                        }
                    }
                    9 -> {
                        BurialPointManager.send("Vip-BlackFirst")
                    }
                    10 -> {
                        BurialPointManager.send("Vip-BlackSecond")
                    }
                    11 -> {
                        BurialPointManager.send("Vip-VipFirst")
                    }
                    12 -> {
                        BurialPointManager.send("Vip-VipSecond")
                    }
                    4 -> {
                        BurialPointManager.send("Home-Adfirst")
                    }
                }
                clickThis(imgAdvertinsingBean.position)
            }
        else imageView.setOnClickListener(null)

    }
}
