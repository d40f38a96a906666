/*
 * Declares the backend HTTP endpoints for Retrofit, with each method returning an RxJava
 * Observable that emits the decoded response. Nothing is sent until the Observable is subscribed.
 * Except for getQiniuToken, every reply is wrapped in BaseResponse with a typed payload. Requests
 * are built in one of three ways: as a JSON @Body map, as a @FormUrlEncoded form from @Field or
 * @FieldMap, or, for a few GETs, as @Query parameters. Relative paths resolve against the Retrofit
 * base URL, while getGoodsPopCount takes a full @Url, and quit sends its own Authorization header.
 * Some paths are declared twice with different payload types, such as createCardOrder decoding to
 * PayWechatBean or PayBean. getHomeCoupon is overloaded as a GET with a query parameter and as a
 * POST with a body.
 */
package com.solletix.taobaocang.net

import com.solletix.taobaocang.bean.AccountRecordItem
import com.solletix.taobaocang.bean.AddPriceItemBean
import com.solletix.taobaocang.bean.AddressAck
import com.solletix.taobaocang.bean.AddressFileUpdateBean
import com.solletix.taobaocang.bean.AdvanceListBean
import com.solletix.taobaocang.bean.AdvertBean
import com.solletix.taobaocang.bean.AllCategoryBean
import com.solletix.taobaocang.bean.AppVersionAck
import com.solletix.taobaocang.bean.AwardBean
import com.solletix.taobaocang.bean.BankAccountBaen
import com.solletix.taobaocang.bean.BannerBean
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.bean.CardInfo
import com.solletix.taobaocang.bean.CardNumBean
import com.solletix.taobaocang.bean.CardRecordBean
import com.solletix.taobaocang.bean.CardSharedBean
import com.solletix.taobaocang.bean.CountryCodeAck
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.bean.DeliveryAck
import com.solletix.taobaocang.bean.FinancialDetialsBean
import com.solletix.taobaocang.bean.FinancialListBean
import com.solletix.taobaocang.bean.GJCoinReduce
import com.solletix.taobaocang.bean.GifListBean
import com.solletix.taobaocang.bean.GoodsGuessBean
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.GoodsListBean
import com.solletix.taobaocang.bean.HomeHot
import com.solletix.taobaocang.bean.HomeNav
import com.solletix.taobaocang.bean.HotBrandBean
import com.solletix.taobaocang.bean.HotSearchBean
import com.solletix.taobaocang.bean.InviteFriendBean
import com.solletix.taobaocang.bean.Label
import com.solletix.taobaocang.bean.LabelAck
import com.solletix.taobaocang.bean.LadingBill
import com.solletix.taobaocang.bean.LadingBillGoodsInfoBean
import com.solletix.taobaocang.bean.LadingBillReceiveResult
import com.solletix.taobaocang.bean.LadingBillType
import com.solletix.taobaocang.bean.ListBean
import com.solletix.taobaocang.bean.ListFilterBean
import com.solletix.taobaocang.bean.LogisticsAck
import com.solletix.taobaocang.bean.MyFriend
import com.solletix.taobaocang.bean.NewBrandItemBean
import com.solletix.taobaocang.bean.Notice
import com.solletix.taobaocang.bean.NoticeAck
import com.solletix.taobaocang.bean.OrderCountAck
import com.solletix.taobaocang.bean.OrderInfoBean
import com.solletix.taobaocang.bean.OrderListBean
import com.solletix.taobaocang.bean.PayBean
import com.solletix.taobaocang.bean.PayCheckBean
import com.solletix.taobaocang.bean.PayOrderBean
import com.solletix.taobaocang.bean.PayWechatBean
import com.solletix.taobaocang.bean.PopFilterBean
import com.solletix.taobaocang.bean.PopImageBean
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.ProvinceData
import com.solletix.taobaocang.bean.QiNiuTokenBean
import com.solletix.taobaocang.bean.RecommendListBean
import com.solletix.taobaocang.bean.Reward
import com.solletix.taobaocang.bean.SettlementListBean
import com.solletix.taobaocang.bean.SignDay
import com.solletix.taobaocang.bean.SizeTable
import com.solletix.taobaocang.bean.SortCategoryBean
import com.solletix.taobaocang.bean.SpareFeeBean
import com.solletix.taobaocang.bean.StoreAuthenticationBean
import com.solletix.taobaocang.bean.StoreCapitalInfoBean
import com.solletix.taobaocang.bean.StoreInfoBean
import com.solletix.taobaocang.bean.StroeProductBean
import com.solletix.taobaocang.bean.TaskBean
import com.solletix.taobaocang.bean.UserInfoBean
import com.solletix.taobaocang.bean.VipCardInfo
import com.solletix.taobaocang.bean.WechatTips
import com.solletix.taobaocang.bean.WithdrawMoneyDetailsBean
import com.solletix.taobaocang.bean.WithdrawRecordBean
import com.solletix.taobaocang.bean.event.SaveMoneyListBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Kotlin would turn parameter types like Map<String, Any> into Map<String, ? extends Object> in
 * the JVM signature. Retrofit rejects wildcard parameter types. This annotation keeps the plain
 * generic types, so the Map<String, Any> bodies of queryCountProductList, createGiftOrder and
 * getShareCardUrl still bind. Default arguments such as hashMapOf() only take effect when called
 * from Kotlin, where an empty map produces an empty JSON object or an empty form.
 */
@JvmSuppressWildcards
interface Apiservice {
    /**
     * 发送验证码
     */
    @POST("user/v2/sendValidCode")
    fun sendValidCode(@Body map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 发送验证码
     */
    @POST("user/v3/sendValidCode")
    fun sendValidCodeV3(@Body map: Map<String, String>): Observable<BaseResponse<Any>>
    /**
     * 登录注册
     */
    @POST("user/v2/login")
    fun login(@Body map: Map<String, String>): Observable<BaseResponse<UserInfoBean>>

    /**
     * 用户提币
     */
    @POST("app/withdraw/apply")
    fun pickUp(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 是否具有秒杀活动资格
     */
    @POST("app/killActive/istrue")
    fun isHaveGoodsKillPower(@Body map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 云朵账户信息资格
     */
    @POST("app/withdraw/queryUserYunDuoInfo")
    fun queryUserYunDuoInfo(): Observable<BaseResponse<AwardBean>>

    /**
     * 云朵账户交易记录
     */
    @POST("app/withdraw/v2/queryWithdrawRecords")
    fun getAccountRecord(@Body params: Map<String, Int>): Observable<BaseResponse<ListBean<AccountRecordItem>>>

    /**
     * 校验账号合法性
     */
    @POST("app/withdraw/checkAccount ")
    fun checkAccount(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 首页提示公告
     */
    @GET("basis/v2/appIndexTips")
    fun getNotice(): Observable<BaseResponse<Notice>>

    /**
     * 购物车加入
     */
    @FormUrlEncoded
    @POST("user/addChart")
    fun addChart(@Field("productId") productId: String, @Field("productDetail") productDetail: String, @Field("type") type: Int): Observable<BaseResponse<String>>

    /**
     * 购物车商品删除
     */
    @FormUrlEncoded
    @POST("user/delChart")
    fun delChart(@Field("chartIds") chartIds: String,): Observable<BaseResponse<String>>

    /**
     * 购物车查询
     */
    @POST("product/v2/getChartProductsByLike")
    fun getChartProductsByLike(): Observable<BaseResponse<ListBean<ProvinceData>>>


    /**
     * 提现
     */
    @POST("capital/applyPlatformCurrencyDeposit")
    @FormUrlEncoded
    fun applyPlatformCurrencyDeposit(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 添加平台货币提现
     */
    @FormUrlEncoded
    @POST("capital/addPlatformCurrencyDeposit")
    fun addPlatformCurrencyDeposit(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 判断当天是否可提现
     */
    @POST("capital/checkDrawDate")
    fun checkDrawDate(): Observable<BaseResponse<Any>>

    /**
     * 地址列表查询
     */
    @FormUrlEncoded
    @POST("user/queryUserAddresses")
    fun queryUserAddresses(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<AddressAck>>>

    /**
     * 提现金币明细
     */
    @POST("capital/getCapitalRecordDetail")
    @FormUrlEncoded
    fun getCapitalRecordDetail(@FieldMap map: Map<String, String>): Observable<BaseResponse<FinancialDetialsBean>>

    /**
     * 查询提现记录详情
     */
    @POST("capital/getDrawRecordDetail")
    @FormUrlEncoded
    fun getDrawRecordDetail(@Field("depositDetailId") depositDetailId: String): Observable<BaseResponse<WithdrawMoneyDetailsBean>>

    /**
     * 获取热门品牌
     */
    @POST("basis/queryHotBrands")
    fun queryHotBrands(): Observable<BaseResponse<ArrayList<HotBrandBean>>>

    /**
     * 获取全部品牌
     */
    @POST("basis/queryAllBrands")
    fun queryAllBrands(): Observable<BaseResponse<ArrayList<BrandData>>>

    /**
     * 获取全部分类
     */
    @POST("basis/queryAllCategorys")
    fun queryAllCategorys(): Observable<BaseResponse<ArrayList<SortCategoryBean>>>

    /**
     * 热门搜索
     */
    @POST("user/queryHotSearches")
    fun queryHotSearches(): Observable<BaseResponse<ArrayList<HotSearchBean>>>

    /**
     * 获取商品页面的条数
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("es/countProductList")
    fun queryCountProductList(@Body map: Map<String, Any>): Observable<BaseResponse<String>>

    /**
     * 获取筛选项，分类，品牌
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("es/v2/queryBrandsAndCategories")
    fun queryBrandsAndCategories(@Body map: Map<String, Any>): Observable<BaseResponse<ListFilterBean>>

    /**
     * 删除地址
     */
    @POST("user/delUserAddress")
    @FormUrlEncoded
    fun delUserAddress(@Field("addressId") addressId: String): Observable<BaseResponse<String>>

    /**
     * 设置默认地址
     */
    @POST("user/v2/setDefaultAddress")
    fun setDefaultAddress(@Body map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 查询默认地址
     */
    @POST("user/getDefaultAddress")
    fun getDefaultAddress(): Observable<BaseResponse<AddressAck>>

    /**
     * 查询地区文件名
     */
    @POST("basis/getRegionFileName")
    fun getRegionFileName(): Observable<BaseResponse<AddressFileUpdateBean>>

    /**
     * 搜索联想词
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("es/suggest")
    fun getLikeDataByType(@Body map: Map<String, String>): Observable<BaseResponse<ArrayList<String>>>

    /**
     * 查询搜索的商品数据
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("es/queryProductList")
    fun searchProductsByType(@Body map: Map<String, Any>): Observable<BaseResponse<MutableList<Products>>>

    /**
     * 查询会员广告
     */
    @POST("advert/getVipAdverts")
    fun getVipAdverts(): Observable<BaseResponse<ArrayList<AdvertBean>>>

    /**
     * 返现list
     */
    @POST("coupon/getUserRebateList")
    @FormUrlEncoded
    fun getUserRebateList(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<CardRecordBean>>>

    /**
     * 查询会员商品数据
     */
    @FormUrlEncoded
    @POST("product/getVipProducts")
    fun getVipProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<Products>>>

    /**
     * 查询成员商品数据
     */
    @FormUrlEncoded
    @POST("product/getMemberProducts")
    fun getMemberProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<Products>>>

    /**
     * 查询获取点赞列表的商品数据
     */
    @FormUrlEncoded
    @POST("product/queryFollowProducts")
    fun queryFollowProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<Products>>>

    /**
     * 点赞商品
     */
    @FormUrlEncoded
    @POST("user/addProductFollow")
    fun addProductFollow(@Field("productId") productId: String): Observable<BaseResponse<GoodsInfoBean>>

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("user/cancelFollow")
    fun cancelFollow(@Field("followId") followId: Int): Observable<BaseResponse<GoodsInfoBean>>

    /**
     * 查询优惠券的所有数据
     */
    @FormUrlEncoded
    @POST("coupon/getMyCoupons")
    fun myCoupon(@Field("pageSize") pageSize: Int, @Field("pageOffset") pageOffset: Int): Observable<BaseResponse<ArrayList<Coupon>>>

    /**
     * 查询购物车商品
     */
    @FormUrlEncoded
    @POST("product/queryChartProducts")
    fun queryChartProducts(@Field("pageSize") pageSize: String, @Field("pageOffset") pageOffset: String): Observable<BaseResponse<ArrayList<Products>>>

    /**
     * 查询某个分类下的所有商品
     */
    @FormUrlEncoded
    @POST("product/queryProducts")
    fun queryProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<GoodsListBean>>

    /**
     * 查询某个专题下的所有商品
     */
    @FormUrlEncoded
    @POST("topic/v2/queryProductsByTopicId")
    fun queryProductsByTopicId(@FieldMap map: Map<String, String>): Observable<BaseResponse<GoodsListBean>>

    /**
     * 查询相同商品
     */
    @FormUrlEncoded
    @POST("product/getSameProducts")
    fun getSameProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<GoodsGuessBean>>>

    /**
     * 查询尺码表
     */
    @POST("sizeChart/getDetailByProductId")
    fun getSizeTable(@Body map: Map<String, String>): Observable<BaseResponse<SizeTable>>

    /**
     * 新品品牌推荐
     */
    @FormUrlEncoded
    @POST("product/queryRecentPublishProductsBrands")
    fun queryRecentPublishProductsBrands(@Field("pageOffset") pageOffset: String, @Field("pageSize") pageSize: String): Observable<BaseResponse<ArrayList<NewBrandItemBean>>>

    /**
     * 新品品牌商品推荐
     */
    @FormUrlEncoded
    @POST("product/queryRecentPublishProducts")
    fun queryRecentPublishProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<Products>>>

    /**
     * 查询商品详情
     */
    @POST("product/v2/getProductById")
    @FormUrlEncoded
    fun getProductById(@FieldMap map: Map<String, String>): Observable<BaseResponse<GoodsInfoBean>>

    /**
     * 查询礼品商品
     */
    @POST("product/getGiftProducts")
    @FormUrlEncoded
    fun getGiftProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<GifListBean>>

    /**
     * 按指定地址查询商品条数
     */
    @POST
    @FormUrlEncoded
    fun getGoodsPopCount(@Url url: String, @FieldMap map: Map<String, String>): Observable<BaseResponse<String>>


    /**
     * 广告点击计数
     */
    @POST("advert/updateAdvertClickCount")
    @FormUrlEncoded
    fun updateAdvertClickCount(@Field("advertId") advertId: String): Observable<BaseResponse<String>>

    /**
     * 分类
     */
    @POST("categoryFront/list")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun getAllCategorys(@Body map: Map<String, String> = hashMapOf()): Observable<BaseResponse<ArrayList<AllCategoryBean>>>

    /**
     * 查询全部标签
     */
    @POST("app/tag/queryTagList")
    fun getAllLabels(): Observable<BaseResponse<ListBean<Label>>>
    /**
     * 查询用户已绑定标签
     */
    @POST("app/tag/queryUserTag")
    fun getBindLabels(): Observable<BaseResponse<ArrayList<Label>>>
    /**
     * 绑定标签
     */
    @POST("app/tag/toggleTag")
    @FormUrlEncoded
    fun bindLabels(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>
    /**
     * 绑定设备id
     */
    @POST("user/changeDeviceToken")
    fun bindDeviceId(@Body map: Map<String, String> = hashMapOf()): Observable<BaseResponse<Any>>
    /**
     * 绑定邀请码
     */
    @POST("user/bindInvitationCode")
    fun bindInvitationCode(@Body map: Map<String, String> = hashMapOf()): Observable<BaseResponse<Any>>

    /**
     * 按位置查询广告 V2
     */
    @POST("advert/v2/getAdvertByPosition")
    @FormUrlEncoded
    fun getAdvertByPostionV2(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<AdvertBean>>>

    /**
     * 获取国家区号
     */
    @POST("basis/v2/queryCountryCallCodes")
    fun queryCountryCallCodes(): Observable<BaseResponse<ListBean<CountryCodeAck>>>

    /**
     * 查询主页顶部轮播图
     */
    @POST("banner/getTopBanners")
    fun getbanner(): Observable<BaseResponse<ArrayList<BannerBean>>>
    /**
     * 查询主页导航数据
     */
    @POST("navigate/getNavigates")
    fun getHomeNav(): Observable<BaseResponse<ArrayList<HomeNav>>>
    /**
     * 查询主页宫格数据
     */
    @POST("basis/v1/getGridAdvert")
    fun getGridAdvert(): Observable<BaseResponse<ListBean<HomeHot>>>
    /**
     * 领取卡券
     */
    @POST("coupon/v2/drawCoupon")
    fun receiveCoupon(@Body params: Map<String, String>): Observable<BaseResponse<Int>>

    /**
     * 查询首页卡券
     */
    @GET("coupon/getIndexCoupons")
    fun getHomeCoupon(@Query(value = "position") position: Int): Observable<BaseResponse<ArrayList<Coupon>>>


    /**
     * 查询首页卡券 V2
     */
    @POST("coupon/v2/getIndexCoupons")
    fun getHomeCoupon(@Body params: Map<String, Int>): Observable<BaseResponse<ArrayList<Coupon>>>
    /**
     * 查询首页专题数据
     */
    @POST("colum/v2/queryColums")
    @FormUrlEncoded
    fun getHomeSpecial(@Field("pageSize") pageSize: Int, @Field("pageOffset") pageOffset: Int): Observable<BaseResponse<ArrayList<RecommendListBean>>>
    /**
     * 查询标签栏数据
     */
    @POST("basis/queryLabels")
    fun queryLabels(): Observable<BaseResponse<ArrayList<LabelAck>>>
    /**
     * 查询首页弹窗
     */
    @POST("basis/getIndexPopup")
    @FormUrlEncoded
    fun getHomePop(@FieldMap map: Map<String, String>): Observable<BaseResponse<PopImageBean>>

    /**
     * 获取七牛上传token
     */
    @POST("common/getQiniuToken")
    fun getQiniuToken():Observable<QiNiuTokenBean>
    /**
     * 添加或修改店铺信息
     */
    @FormUrlEncoded
    @POST("store/updateMyStoreInfo")
    fun updateMyStoreInfo( @FieldMap map: Map<String, String>):Observable<BaseResponse<PayWechatBean>>
    /**
     * 店铺是否实名
     */
    @POST("user/getStoreAuthenticationInfo")
    fun getStoreAuthenticationInfo(): Observable<BaseResponse<StoreAuthenticationBean>>
    /**
     * 提交实名认证
     */
    @FormUrlEncoded
    @POST("user/applyStoreAuthentication")
    fun applyStoreAuthentication(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 添加订单
     */
    @POST("order/v2/createOrder")
    fun createOrder(@Body map: Map<String, String>): Observable<BaseResponse<PayOrderBean>>
    /**
     * 添加礼品订单
     */
    @POST("order/v2/createGiftOrder")
    fun createGiftOrder(@Body map: Map<String, Any>): Observable<BaseResponse<PayOrderBean>>
    /**
     * 查询提币记录
     */
    @FormUrlEncoded
    @POST("capital/getDrawRecordList")
    fun getDrawRecordList(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<WithdrawRecordBean>>>
    /**
     * 查询货币明细列表
     */
    @POST("capital/getCapitalDetailList")
    @FormUrlEncoded
    fun getMyPlatformCurrencyDetail(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<FinancialListBean>>>

    /**
     * 查询礼品商品详情
     */
    @POST("product/v2/getProductGiftById")
    fun getProductGiftById(@Body map: Map<String, Int>): Observable<BaseResponse<LadingBillGoodsInfoBean>>

    /**
     * 查询礼品券商品
     */
    @POST("diversion/queryGiftVoucherSpus")
    fun getLadingBillList(@Body map: Map<String, String>): Observable<BaseResponse<ListBean<LadingBill>>>

    /**
     * 领取礼品券
     */
    @POST("diversion/aquireGift")
    fun receiveLadingBill(@Body map: Map<String, String>): Observable<BaseResponse<LadingBillReceiveResult>>

    /**
     * 查询用户礼品券
     */
    @POST("diversion/queryGiftVoucherByUser")
    fun getLadingBillCount(@Body map: Map<String, String>): Observable<BaseResponse<ListBean<LadingBillType>>>
    /**
     * 查询运费
     */
    @POST("product/v2/getDeliveryFee")
    fun getDeliveryFee(@Body map: Map<String, String>): Observable<BaseResponse<DeliveryAck>>
    /**
     * 查询优惠券卡密信息
     */
    @POST("card/v2/getCardInfo")
    fun getCardInfo(@Body map:Map<String,String>):Observable<BaseResponse<ListBean<CardInfo>>>

    /**
     * 绑定手机号码
     */
    @POST("user/bindNewPhone")
    fun bindNewPhone( @Body map:Map<String,String>):Observable<BaseResponse<Any>>
    /**
     * 解绑定手机号码
     */
    @POST("user/unbindPhoneNumber")
    fun unBindPhone( @Body map:Map<String,String>):Observable<BaseResponse<Any>>
    /**
     *提交订单计算礼品券
     */
    @POST("order/v2/getOrderReduceCurrency")
    fun getOrderReduceCurrency( @Body map:Map<String,String>):Observable<BaseResponse<GJCoinReduce>>
    /**
     *支付方式
     */
    @FormUrlEncoded
    @POST("order/orderPayment")
    fun orderPaymentWechat( @FieldMap map:Map<String,String>):Observable<BaseResponse<PayBean>>/**
     *支付方式
     */
    @FormUrlEncoded
    @POST("order/orderPayment")
    fun orderPaymentAlipay( @FieldMap map:Map<String,String>):Observable<BaseResponse<PayBean>>/**
     *支付方式
     */
    @POST("order/v2/orderPayment")
    fun orderPayment( @Body map:Map<String,String>):Observable<BaseResponse<PayBean>>


    /**
     *h5支付方式
     */
    @FormUrlEncoded
    @POST("wap/order/orderPayment")
    fun orderH5PaymentWechat( @FieldMap map:Map<String,String>):Observable<BaseResponse<PayBean>>/**
     *h5支付方式
     */
    @FormUrlEncoded
    @POST("wap/order/orderPayment")
    fun orderH5PaymentAlipay( @FieldMap map:Map<String,String>):Observable<BaseResponse<PayBean>>

    /**
     *卡密h5支付
     */
    @POST("order/v2/createCardOrder")
     fun cardH5PaymentWechat( @Body map:Map<String,String>):Observable<BaseResponse<PayWechatBean>>
    /**
     *卡密h5支付
     */
    @POST("order/v2/createCardOrder")
     fun cardPaymentAlipay( @Body map:Map<String,String>):Observable<BaseResponse<PayBean>>
    /**
     *读取所有公告
     */
    @POST("notice/queryNoticeList")
    fun queryNoticeList(): Observable<BaseResponse<ArrayList<NoticeAck>>>
    /**
     *读取公告
     */
    @FormUrlEncoded
    @POST("notice/read")
    fun readNotice(@Field("noticeId") noticeId:String): Observable<BaseResponse<String>>
    /**
     *删除公告
     */
    @FormUrlEncoded
    @POST("notice/deleteNotice")
    fun deleteNotice(@Field("noticeId") id:String): Observable<BaseResponse<String>>
    /**
     *查询订单支付状态
     */
    @FormUrlEncoded
    @POST("wap/order/queryOrderPayStatus")
    fun queryOrderPayStatus(@Field("orderId") orderCode:String): Observable<BaseResponse<PayCheckBean>>
    /**
     *获取推荐好友
     */
    @POST("user/getMyFriends")
    fun getMyFriends(@Body map:Map<String,Int> ): Observable<BaseResponse<MyFriend>>
    /**
     *获取我邀请的用户
     */
    @POST("user/getMyInviteUsers")
    fun getMyInviteFriends(@Body map:Map<String,Int> ): Observable<BaseResponse<ListBean<InviteFriendBean>>>
    /**
     *获取用户订单list
     */
    @POST("order/v2/queryMyOrderList")
    fun queryMyOrderList(@Body map:Map<String,String> ): Observable<BaseResponse<ListBean<OrderListBean>>>
    /**
     *获取用户订单个数
     */
    @POST("order/getMyOrderCount")
    fun getMyOrderCount(@Body map:Map<String,String> ): Observable<BaseResponse<ArrayList<OrderCountAck>>>
    /**
     *获取订单物流
     */
    @POST("order/v2/getOrderDelivery")
    fun getOrderDelivery(@Body map:Map<String,String> ): Observable<BaseResponse<ListBean<LogisticsAck>>>
    /**
     *获取订单详情
     */
    @POST("order/v2/queryMyOrderDetailById")
    fun queryMyOrderDetailById(@Body map:Map<String,String> ): Observable<BaseResponse<OrderInfoBean>>
    /**
     *获取应用版本
     */
    @POST("user/getAppVersion")
    @FormUrlEncoded
    fun getVersion(@Field("appType") appType:String,@Field("currentVersion") currentVersion:String): Observable<BaseResponse<AppVersionAck>>
    /**
     *退出登陆
     */
    @POST("user/quit")
    fun quit( @Header("Authorization") token:String): Observable<BaseResponse<String>>
    /**
     *确认订单收货
     */
    @FormUrlEncoded
    @POST("order/confirmOrderById")
    fun confirmOrderById(@Field("orderDetailId") orderDetailId:String): Observable<BaseResponse<String>>
    /**
     *删除订单
     */
    @FormUrlEncoded
    @POST("order/deleteOrderById")
    fun deleteOrderById(@Field("orderDetailId") orderDetailId:String): Observable<BaseResponse<String>>
    /*
    * 获取用户信息
    * */
    @FormUrlEncoded
    @POST("user/getUserInfo")
    fun updateUserInfo(@FieldMap map: Map<String, String>): Observable<BaseResponse<UserInfoBean>>
    /*
  * 微信绑定手机号
  * */
    @FormUrlEncoded
    @POST("user/wxBindPhone")
    fun wxBindPhone(@FieldMap map: Map<String, String>): Observable<BaseResponse<UserInfoBean>>
    /*
     * 绑定微信
     * */
    @FormUrlEncoded
    @POST("user/bindWeChat")
    fun bindWeChat(@FieldMap map: Map<String, String>): Observable<BaseResponse<UserInfoBean>>

    /*
    * 解绑微信
    * */
    @POST("user/unbindWeChat")
    fun unBindWeChat(): Observable<BaseResponse<Any>>
    /*
    * 获取微信提示
    * */
    @POST("user/getWechatTips")
    fun getWechatTips(): Observable<BaseResponse<ListBean<WechatTips>>>
    /*
    * 修改用户信息和头像
    * */
    @FormUrlEncoded
    @POST("user/modifyUser")
    fun modifyUser(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 查询专题筛选项
     */
    @POST("topic/getFilterData")
    @FormUrlEncoded
    fun getTopicFilterData(@FieldMap map: Map<String, String>): Observable<BaseResponse<PopFilterBean>>
    /**
     * 查询新品筛选项
     */
    @POST("product/queryRecentPublishProductsFilterData")
    fun queryRecentPublishProductsFilterData(): Observable<BaseResponse<PopFilterBean>>
    /**
     *查询任务奖励配置
     */
    @POST("task/rewardConfig")
    fun getRewardConfig(): Observable<BaseResponse<ListBean<TaskBean>>>
    /*
         * 重置登录时间
         * */
    @GET("user/resetLoginTime")
    fun resetLoginTime(): Observable<BaseResponse<Any>>
    /**
     *查询签到列表
     */
    @POST("app/signIn/querySignInList")
    fun getSignList(): Observable<BaseResponse<ListBean<SignDay>>>
    /**
     *查询任务列表
     */
    @POST("task/list")
    fun getTask(): Observable<BaseResponse<ListBean<TaskBean>>>
    /**
     *签到
     */
    @POST("app/signIn/signIn")
    fun sign(@Body map:Map<String,Int>): Observable<BaseResponse<Reward>>
    /**
     *获取我的店铺信息
     */
    @POST("store/getMyStoreInfo")
    fun getMyStoreInfo(): Observable<BaseResponse<StoreInfoBean>>
    /**
     *查询我的价格模型list
     */
    @POST("store/getMyPriceModelList")
    fun getMyPriceModelList(): Observable<BaseResponse<ArrayList<AddPriceItemBean>>>
    /**
     *添加或修改价格模型
     */
    @FormUrlEncoded
    @POST("store/addOrUpdatePriceModel")
    fun addOrUpdatePriceModel(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     *删除价格模型根据ID
     */
    @FormUrlEncoded
    @POST("store/deletePriceModelById")
    fun deletePriceModelById(@Field("modelId") modelId: String): Observable<BaseResponse<String>>
    /**
     *查询我的橱窗list
     */
    @FormUrlEncoded
    @POST("store/getMyProductColumnList")
    fun getMyProductColumnList(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<AdvanceListBean>>>
    /**
     *添加或修改橱窗
     */
    @FormUrlEncoded
    @POST("store/addOrUpdateStoreColumn")
    fun addOrUpdateStoreColumn(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     *删除橱窗according ID
     */
    @FormUrlEncoded
    @POST("store/deleteStoreColumnById")
    fun deleteStoreColumnById(@Field("columnId") columnId: String): Observable<BaseResponse<String>>
    /**
     *根据id查询店铺商品
     */
    @FormUrlEncoded
    @POST("store/getStoreProductByColumnId")
    fun getStoreProductByColumnId(@FieldMap map: Map<String, String>): Observable<BaseResponse<List<StroeProductBean>>>
    /**
     *更改顺序
     */
    @FormUrlEncoded
    @POST("store/updateStoreColumnSort")
    fun updateStoreColumnSort(@Field("sortJson") sortJson: String): Observable<BaseResponse<String>>
    /**
     *修改店铺商品状态
     */
    @FormUrlEncoded
    @POST("store/updateStoreProductStatus")
    fun updateStoreProductStatus(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 置顶橱窗内的商品
     */
    @FormUrlEncoded
    @POST("store/topColumnProductsById")
    fun topColumnProductsById(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 删除橱窗内的商品
     */
    @POST("store/removeColumnProductsById")
    @FormUrlEncoded
    fun removeColumnProductsById(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 翻译内容
     */
    @POST("basis/translate")
    @FormUrlEncoded
    fun translate(@Field("content") content: String): Observable<BaseResponse<String>>
    /**
     * 获取店铺商品id列表
     */
    @POST("es/getStoreProductIdList")
    fun getStoreProductIdList(): Observable<BaseResponse<ListBean<Int>>>
    /**
     * 橱窗商品添加到橱窗里
     */
    @POST("store/bindStoreProductsToColumns")
    @FormUrlEncoded
    fun bindStoreProductsToColumns(@Field("columnIds") standIds: String, @Field("storeProductIds") storeProductIds: String): Observable<BaseResponse<String>>
    /**
     * 添加商品到店铺商品里
     */
    @POST("store/addStoreProducts")
    @FormUrlEncoded
    fun addStoreProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 批量修改商品价格
     */
    @POST("store/batchUpdateProductsPrice")
    @FormUrlEncoded
    fun batchUpdateProductsPrice(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 批量删除店铺商品
     */
    @POST("store/batchDeleteStoreProducts")
    @FormUrlEncoded
    fun batchDeleteStoreProducts(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 添加或修改地址
     */
    @POST("user/v2/addOrUpdateUserAddress")
    fun addOrUpdateUserAddress(@Body map: Map<String, String>): Observable<BaseResponse<Any>>
    /**
     *分享回调
     */
    @POST("share/callback")
    fun shareSend(@Body map: Map<String, String>): Observable<BaseResponse<PayBean>>
    /**
     *卡密链接
     */
    @POST("card/v2/getShareCardUrl")
    fun getShareCardUrl(@Body map: Map<String, Any>): Observable<BaseResponse<CardSharedBean>>
    /**
     *取消卡密分享
     */
    @FormUrlEncoded
    @POST("coupon/cancelCardShare")
    fun cancelCardShare(@Field("recordId")recordId: String): Observable<BaseResponse<CardSharedBean>>
    /**
     *提交问题
     */
    @FormUrlEncoded
    @POST("problem/addProblem")
    fun addProblem(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>
    /***
     * 获取用户的卡券数量
     */
    @FormUrlEncoded
    @POST("coupon/getMyCards")
    fun getMyCards(@FieldMap map: Map<String, String>  = hashMapOf()): Observable<BaseResponse<ArrayList<CardNumBean>>>

    /***
     * 使用卡券
     */
    @FormUrlEncoded
    @POST("coupon/useOwnCard")
    fun useOwnCard(@FieldMap map: Map<String, String> = hashMapOf() ): Observable<BaseResponse<String>>
    /***
     * 获得卡券的优惠动态金额
     */
    @FormUrlEncoded
    @POST("basis/getGiftProductPrice")
    fun getGiftProductPrice(@FieldMap map: Map<String, String>): Observable<BaseResponse<VipCardInfo>>
    /***
     * 根据商品查询优惠券
     */
    @POST("coupon/getCouponByProductId")
    fun getCouponByProductId(@Body map:  Map<String, Int>): Observable<BaseResponse<ListBean<Coupon>>>
    /***
     * 随心送商品
     */
    @POST("product/v2/getFreeGiftList")
    fun getFreeGiftList(@Body map: Map<String, String>): Observable<BaseResponse<ListBean<GoodsInfoBean>>>
    /***
     *  查询提现账户
     */
    @POST("capital/getDepositInfo")
    fun getDepositInfo():Observable<BaseResponse<BankAccountBaen>>
    /***
     *  查询店铺金额
     */
    @POST("capital/getStoreCapitalInfo")
    fun getStoreCapitalInfo():Observable<BaseResponse<StoreCapitalInfoBean>>
    /***
     *  查询店铺商品
     */
    @FormUrlEncoded
    @POST("store/getStoreProductList")
    fun getStoreProductList(@FieldMap map: Map<String, String>):Observable<BaseResponse<List<StroeProductBean>>>
    /**
     *查询省钱订单记录
     */
    @POST("order/getSpareOrderList")
    @FormUrlEncoded
    fun getSpareOrderList(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<SaveMoneyListBean>>>
    /**
     *查询总节省金额
     */
    @GET("order/getTotalSpareFee")
    fun getTotalSpareFee(): Observable<BaseResponse<SpareFeeBean>>
    /**
     *查询提现金额和时间
     */
    @POST("capital/getUserCapitalInfo")
    fun getUserCapitalInfo(): Observable<BaseResponse<AwardBean>>
    /**
     *获取结算的list
     */
    @POST("capital/getOrderProfitList")
    @FormUrlEncoded
    fun getOrderProfitList(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<SettlementListBean>>>
    /**
     *根据条件判断用户是否够优惠券的条件
     */
    @POST("coupon/v2/getUserCouponsByProductIds")
    fun getUserCouponsByProductIds(@Body params: Map<String, String>): Observable<BaseResponse<ArrayList<Coupon>>>
}
