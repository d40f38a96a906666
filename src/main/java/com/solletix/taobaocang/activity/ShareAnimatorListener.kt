package com.solletix.taobaocang.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * 分享背景一闪：动画结束后重新开始，使分享按钮持续提示
 */
class ShareAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.start()
    }
}
