/*
 * Holds one product's detail data as an immutable, serializable value, and picks which brand name
 * to display. Its only logic is getbrand, which falls back to brandNameEng when brandName is
 * empty.
 */
package com.solletix.taobaocang.bean

import android.text.TextUtils
import java.io.Serializable
import java.util.ArrayList

/**
 * Only hkDelivery and landDelivery have defaults, both "0". Because required parameters follow
 * them, a caller that skips either one must pass every later argument by name. Java serialization
 * of an instance fails with NotSerializableException unless ProductStock, Coupon, KillActiveBean
 * and KillActiveProduct are also Serializable.
 */
data class GoodsInfoBean(val age: String, val attribute1: String, val brandName: String, val brandNameEng: String, val tax: String, val sendOrigin: Int, val color: String, val colorCh: String, val materialCh: String, val descriptionCh: String, val pvValue: String, val countrySize: String, val descriptionEng: String, val detailPicAddress: String,
                         val hkDelivery: String = "0", val detailPics: String, val cardType: String, val conditionId: String, val discount: String, val firstCategoryId: Int, val firstCategoryName: String, val firstCategoryNameEng: String, val followId: Int, val grossWeight: String, val isFollow: Int,
                         val isStore: Int, val label: String, val brandType: String,val productType: String, val isPriority: Int, val landDelivery: String = "0", val mainPicAddress: String, val marketPrice: String, val memberPrice: String, val material: String, val netWeight: String,
                         val productBrandId: Int, val productBrandName: String, val productBrandNameEng: String, val productEngName: String, val productId: Int, val productManufactureCode: String, val productName: String, val productStockList: MutableList<ProductStock>, val stocks: MutableList<ProductStock>,
                         val publishTime: String, val rate: String, val season: String,val seasonCh: String, val secCategoryName: String, val secCategoryNameEng: String, val sizeName: String,val sellPrice : String,val prefixName : String,
                         val productDescription: String, val sex: String, val sizes: String, val supplierName: String, val afterSaleTips: String,val deductGJBValue : String,val couponList : ArrayList<Coupon>,
                         val tips : String,val length : String,val width : String,val height : String, val isVip: Int, val killActive: KillActiveBean, val killActiveProduct: KillActiveProduct,
                         val killStatue:String, val vipMemberShareMaxYd: Float, val cardMemberShareMaxYd: Float, val storeNumber: Int) : Serializable{

    // TextUtils.isEmpty is true for null or zero length. For example, brandName "" with
    // brandNameEng "Acme" gives "Acme", while a non-empty brandName is always returned unchanged.
    fun getbrand():String{
        return if(TextUtils.isEmpty(brandName)) brandNameEng else brandName
    }
}
