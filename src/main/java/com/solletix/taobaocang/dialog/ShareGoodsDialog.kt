/*
 * The caller chains setData to fill in the earnings, then sets a ClickListener. Every button
 * except the strategy link and cancel dismisses the sheet before calling its listener method. The
 * strategy link leaves the sheet open. With no listener set, a tap only dismisses.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solletix.taobaocang.R

/**
 * Share sheet of a product: the clouds a share can earn, the open-card offer (when it earns
 * more), and the WeChat, Moments and poster buttons.
 */
class ShareGoodsDialog(activity: Activity) : BottomDialog(activity, true, true) {
    private var clickListener: ClickListener? = null

    init {
        setContentView(R.layout.dialog_share_goods)
        findViewById<View>(R.id.tv_strategy).setOnClickListener { clickListener?.clickedStrategy() }
        findViewById<View>(R.id.tv_open_card).setOnClickListener { dismiss(); clickListener?.clickedOpenCard() }
        findViewById<View>(R.id.ll_wechat).setOnClickListener { dismiss(); clickListener?.clickedWechat() }
        findViewById<View>(R.id.ll_moments).setOnClickListener { dismiss(); clickListener?.clickedMoments() }
        findViewById<View>(R.id.ll_image).setOnClickListener { dismiss(); clickListener?.clickedImage() }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    /**
     * nc is what this user earns at most by sharing; kc, when above 0, what a black card would earn.
     */
    fun setData(nc: Float, kc: Float): ShareGoodsDialog {
        // A Float prints through Kotlin's toString, so 12 shows as 12.0 and 3.5 as 3.5.
        findViewById<TextView>(R.id.tv_earn).text = "分享最高可赚${nc}云朵"
        findViewById<TextView>(R.id.tv_open_card).apply {
            text = "开通黑卡最高可赚${kc}云朵"
            // The text is always set, but the row shows only when kc is above 0; a kc of 0 or
            // below hides it.
            visibility = if (kc > 0) View.VISIBLE else View.GONE
        }
        return this
    }

    interface ClickListener {
        fun clickedStrategy()
        fun clickedOpenCard()
        fun clickedWechat()
        fun clickedMoments()
        fun clickedImage()
    }
}
