/*
 * Holds one product record with its prices, brand names, stock counts, follow and store flags,
 * sizes and picture address, and gets Kotlin's generated equals, hashCode, copy and toString over
 * all these fields.
 */
package com.solletix.taobaocang.bean

/**
 * Every property is a non-null var with no default, so callers must supply each value; changing
 * one after storing the object in a hashed collection changes its hashCode.
 */
data class Products(
    var discount: Double,
    var followId: Int,
    var isFollow: Int,
    var isStore: Int,
    var label: String,
    var tax: String,
    var leftNum: Int,
    var num: Int,
    var deliveryFee: Int,
    var mainPicAddress: String,
    var productType: String,
    var marketPrice: String,
    var brandType: String,
    var isPriority: Int,
    var productBrandId: Int,
    var productBrandName: String,
    var productBrandNameEng: String,
    var productEngName: String,
    var productId: String,
    var productStockId: Int,
    var chartId: String,
    var productName: String,
    var publishTime: String,
    var rate: Double,
    var sellPrice: String,
    var sizes: String,
    var size: String,
    var prefixName: String,
    var killStatue: String,
    var isSeleted: Boolean,
    var status: Int,
    var memberPrice: String
)
