/*
 * Holds one reward's config, type, signed day count and value; cardType maps value to a card
 * label.
 */
package com.solletix.taobaocang.bean

data class Reward(
    val rewardConfig: Int,
    val rewardType: Int,
    val signedDaysNum: Int,
    val value: Int
) {
    val cardType: String
        get() {
            // Values 1 to 4 each get a label, e.g. value 2 yields 年卡; any other value yields an
            // empty string.
            when (value.toString()) {
                "1" -> return "月卡"
                "2" -> return "年卡"
                "3" -> return "终身卡"
                "4" -> return "七天体验卡"
                else -> return ""
            }
        }
}
