/*
 * Derives a completion flag and a reward display string from the task's integer codes.
 */
package com.solletix.taobaocang.bean

data class TaskBean(
    //任务状态 3已达成
    val status: Int,
    val taskType: Int,
    val rewardType: Int,
    val rewardValue: Int
) {
    val isCompleted get() = status == 3
    val reward: String
        get() {
            // Zero or negative reward values give an empty reward text.
            if (rewardValue < 1) return ""
            var rewardUnit = ""
            when (rewardType) {
                1 -> rewardUnit = "云朵"
                2 -> rewardUnit = "积分"
                3 -> rewardUnit = "云豆"
            }
            // Example: type 2 and value 10 give "10积分"; an unknown type adds no unit, so it gives
            // "10".
            return rewardValue.toString() + rewardUnit
        }

}
