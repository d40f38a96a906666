/*
 * Wraps Android's CountDownTimer so that callers receive the remaining time as hours, minutes and
 * seconds through one lambda, and the end of the countdown through another. downHour returns the
 * timer without starting it, so the caller must call start() and cancel it when done.
 */
package com.solletix.taobaocang.utils

import android.os.CountDownTimer

class CountDownUtils {

    companion object {

        fun downHour(
            millisInFuture: Long,
            countDownInterval: Long,
            returnTime: (Long, Long, Long) -> Unit,
            onFinish: () -> Unit
        ): CountDownUtils.InCountDownTimer {

            return InCountDownTimer(
                millisInFuture, countDownInterval,
                {
                    // The remaining time is counted in whole intervals, each treated as a second.
                    // With a 1000 ms interval, 3725000 ms gives 1 h, 2 min, 5 s.
                    val cou = it / countDownInterval
                    var hour = cou / 3600
                    val minute = cou / 60 % 60
                    val s = cou % 60
                    returnTime(hour, minute, s)
                },
                {
                    onFinish()
                }
            )
        }
    }

    class InCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        var tick: (Long) -> Unit,
        var finish: () -> Unit
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            tick(millisUntilFinished)
        }

        override fun onFinish() {
            finish()
        }
    }

}
