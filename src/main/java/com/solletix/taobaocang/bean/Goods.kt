/*
 * Holds one goods entry; implementing Serializable lets whole instances pass through Java
 * serialization.
 */
package com.solletix.taobaocang.bean

import java.io.Serializable

data class Goods(
    val goodsId: Int,
    val mainPicAddress: String,
    val num: Int,
    val productName: String,
    val productSellPrice: Any,
    val productSize: String,
    val productStatus: Int
) : Serializable
