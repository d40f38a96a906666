/*
 * Holds a user's profile as a serializable data class and derives three display strings from its
 * raw fields: an expiry label from cardType and endTime, a gender label from the gender code, and
 * a nickname that is blanked when the name only repeats the phone number.
 */
package com.solletix.taobaocang.bean

import com.solletix.taobaocang.utils.DateUtils

import java.io.Serializable

/**
 *高街用户信息
 */
data class UserInfoBean(
    var agentId:Any,
    var countryCode:String,
    var createTime:Long,
    var openTime:Long,
    var endTime:Long,
    var createUserId:Any,
    var deviceCode:Any,
    var deviceId:String,
    var deviceType:Int,
    var headPic:String,
    var id:Int,
    var inviteCode:String,
    var inviteId:Any,
    var modifyTime:Any,
    var modifyUserId:Any,
    var name:String,
    var password:String,
    var cardType:String, //会员卡等级 1：月卡，2：季卡，3：终身卡 4 试用卡
    var communityCode:String,
    var phone:String,
    var token:String,
    var realName:Any,
    var remark:Any,
    var status:Int,
    var userType:String,
    var openid:String,
    var firstLogin:Boolean,
    var validCode:Any,
    var gender:String, //1：男 2：女
    var birthday:String,
    var agencyCode:String,
    var pvAgencyCode:String,
    var pvAgencyGroupType:Int,
    var giftVoucherNum:Int?,
    var mertCouponCodeId:String?,
    var couponType:Int?,
    var productId:Int?,

    ):Serializable{

    /**
     * Codes that getGenderName compares against gender; any other value gives an empty label.
     */
    companion object{
        const val GENDER_MAN_CODE = "1"
        const val GENDER_WOMAN_CODE = "2"
    }

    //获取到期时间
    fun endTime():String{
        // Card type 3 gets a fixed label and endTime is never read.
        if(cardType == "3"){
            return "终身卡"
        }

        if(cardType == "1" || cardType == "2" || cardType == "4"){
            // An endTime of zero counts as no date set and yields an empty label.
            if(endTime == 0L) return ""
            return "${DateUtils.formatDate(endTime,"yyyy/MM/dd")}到期"
        }

        // Any other cardType, including an empty one, gets no label.
        return ""
    }

    //获取性别名称
    fun getGenderName():String{
        return when(gender){
            GENDER_MAN_CODE -> "男"
            GENDER_WOMAN_CODE -> "女"
            else -> ""
        }
    }

    //获取用户昵称
    fun getNickname():String{
        // When name equals phone, an empty nickname is returned.
        if(name == phone){
            return ""
        }
        return name
    }
}
