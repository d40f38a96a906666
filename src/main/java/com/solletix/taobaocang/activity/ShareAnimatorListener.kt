/*
 * Restarts the animation three seconds after each time it ends, so once started it repeats with
 * that pause for as long as the listener stays attached.
 */
package com.solletix.taobaocang.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.os.Looper

/**
 * 分享背景一闪：动画结束后停一会儿再闪，使分享按钮持续提示
 */
class ShareAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        Handler(Looper.getMainLooper()).postDelayed({ animation.start() }, 3000)
    }
}
