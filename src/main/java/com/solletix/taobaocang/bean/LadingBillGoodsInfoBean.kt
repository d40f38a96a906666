/*
 * Holds one product's full detail record as an immutable data class. It covers names and
 * descriptions in two languages, prices, weights and dimensions, stock and coupon lists,
 * sale-activity objects and membership share caps. Its only behaviour is getbrand, which picks one
 * brand label from the two brand name fields.
 */
package com.solletix.taobaocang.bean

import android.text.TextUtils
import java.io.Serializable

/**
 * Being a data class, equals, hashCode, toString and copy cover every constructor property,
 * including the nested lists and sale objects. Implementing Serializable lets an instance be
 * written with Java serialization, which only succeeds if the nested objects it holds are
 * serializable too. hkDelivery and landDelivery are the only parameters with defaults, taking "0"
 * when a caller leaves them out, so every other argument must be supplied.
 */
data class LadingBillGoodsInfoBean(val age: String,
                              val attribute1: String,
                              val brandName: String,
                              val brandNameEng: String,
                              val tax: String,
                              val sendOrigin: Int,
                              val color: String,
                              val colorCh: String,
                              val materialCh: String,
                              val descriptionCh: String,
                              val pvValue: String,
                              val countrySize: String,
                              val descriptionEng: String,
                              val detailPicAddress: String,
                              val hkDelivery: String = "0",
                              val detailPics: String,
                              val cardType: String,
                              val conditionId: String,
                              val discount: String,
                              val firstCategoryId: Int,
                              val firstCategoryName: String,
                              val firstCategoryNameEng: String,
                              val followId: Int,
                              val grossWeight: String,
                              val isFollow: Int,
                              val isStore: Int,
                              val label: String,
                              val brandType: String,
                              val productType: String,
                              val isPriority: Int,
                              val landDelivery: String="0",
                              val mainPicAddress: String,
                              val marketPrice: String,
                              val memberPrice: String,
                              val material: String,
                              val netWeight: String,
                              val productBrandId: Int,
                              val productBrandName: String,
                              val productBrandNameEng: String,
                              val productEngName: String,
                              val productId: Int,
                              val productManufactureCode: String,
                              val productName: String,
                              val stocks: ArrayList<ProductStock>,
                              val publishTime: String,
                              val rate: String,
                              val season: String,
                              val seasonCh: String,
                              val secCategoryName: String,
                              val secCategoryNameEng: String,
                              val sizeName: String,
                              val sellPrice: String,
                              val prefixName: String,
                              val productDescription: String,
                              val sex: String,
                              val sizes: String,
                              val supplierName: String,
                              val afterSaleTips: String,
                              val deductGJBValue: String,
                              val couponList: ArrayList<Coupon>,
                              val tips: String,
                              val length: String,
                              val width: String,
                              val height: String,
                              val isVip:Int,
                              val killActive:KillActiveBean,
                              val killActiveProduct:KillActiveProduct,
val killStatue:String
,val vipMemberShareMaxYd:Float
, val cardMemberShareMaxYd:Float
,val storeNumber:Int



) : Serializable {
    // Returns the brand label to show, preferring brandName and falling back to brandNameEng.
    fun getbrand():String
    {
        // TextUtils.isEmpty is true for null or a zero-length string, so brandName "" with
        // brandNameEng "ABC" yields "ABC". A brandName of only spaces is not empty and is returned
        // unchanged. When both fields are empty, the result is the empty English name.
        return if (TextUtils.isEmpty(brandName)) brandNameEng else  brandName


    }
}
