package com.solletix.taobaocang.bean

import java.io.Serializable

/**
 * 收货地址; isDefault 1 is the default address, type 1 needs the receiver's ID card number.
 */
data class AddressAck(
    val id: Int,
    val receiverName: String,
    val receiverPhone: String,
    val province: String,
    val city: String,
    val regin: String,
    val address: String,
    val zipcode: String?,
    val isDefault: Int,
    val receiverIdcard: String?,
    val type: Int
) : Serializable
