/*
 * Keeps the black-card H5 page addresses in one place for callers.
 */
package com.solletix.taobaocang.utils

object Constants {
    /** 开通黑卡 page */
    const val URL_BLACK_CARD = "http://web.shop.example/black_card"
    /** 我的省钱 (black-card savings) page */
    const val URL_MY_SAVE = "http://web.shop.example/my_save"
}
