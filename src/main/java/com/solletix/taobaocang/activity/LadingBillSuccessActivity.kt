/*
 * Shows the screen after an order is claimed: a header whose layout depends on the claim result,
 * followed by a two-column list of products that loads one page at a time. initParms reads the
 * claim result from the bundle. initViewAndEvent builds the list and then the header, and initData
 * starts the first refresh. getListData adds pages to the shared dataList, tracking its position
 * with pageOffset and pageSize. Each response updates the adapter's load-more state, the
 * visibility of the recommend label and the loading spinners.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.adapter.ViewsPagerAdapater
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.show
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.LadingBillReceiveResult
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.WormDotsIndicator
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_rv.*
import kotlinx.android.synthetic.main.header_lading_bill_success_vip.view.*
import kotlinx.android.synthetic.main.my_rights.view.*

//领单成功后的界面
class LadingBillSuccessActivity : BaseActivity() {
    // Stays null when the bundle or the EXTRA_BEAN entry is missing, and in that case initHeader
    // uses the non-VIP layout.
    private var ladingBillReceiveResult: LadingBillReceiveResult? = null
    override fun initParms(parms: Bundle?) {
        super.initParms(parms)
        ladingBillReceiveResult = parms?.getSerializable("EXTRA_BEAN") as LadingBillReceiveResult?
    }

    override fun getResId(): Int {
        return R.layout.activity_rv
    }

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger {
            finish()
        }
        // The order matters because initHeader adds its view to dataAdapter. If the header were
        // built first, dataAdapter would still be null and addHeaderView would be skipped without
        // any error.
        initList()
        initHeader()
    }

    override fun initData() {
        onRefreshData()
    }

    private var dataAdapter: GoodsListAdapter? = null
    private fun initList() {
        refreshLayout.init(200)
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }
        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter is given the same dataList instance that getListData later clears and
        // appends to.
        dataAdapter = GoodsListAdapter(dataList)
        dataAdapter?.setOnItemClickListener { _, _, position ->
            ToActivity.toGoodsDetail(dataList?.get(position)?.productId)
        }
        dataAdapter?.setLoadView()
        // Loading more asks for the next page without clearing, so new items are appended after
        // the ones already shown.
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)

        rv_list.adapter = dataAdapter

        (rv_list.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    private fun initHeader() {
        // An oriUserType of 0 selects the VIP header. A null result or any other value selects the
        // other layout.
        val headerView = if (ladingBillReceiveResult != null && ladingBillReceiveResult!!.oriUserType == 0) {
            //vip的头部
            View.inflate(mActivity, R.layout.header_lading_bill_success_vip, null)
        } else {
            //非vip的头部
            View.inflate(mActivity, R.layout.header_lading_bill_success_black, null)
        }
        dataAdapter?.addHeaderView(headerView)
        // The safe calls let this code run against either inflated layout, and any view the layout
        // lacks is skipped.
        headerView.tvGoOrder?.clickWithTrigger { //去订单页
            // Closes every activity except HomeActivity before opening the orders screen.
            AppManager.getAppManager().finishOtherAllActivity(HomeActivity::class.java)
            ToActivity.toOrder()
        }
        headerView.tvGoHome?.clickWithTrigger { //首页
            ToActivity.toHomeNavigation("0")
        }
        headerView.ivAd?.clickWithTrigger { //广告
            ToActivity.toHomeNavigation("2")
        }
        var hint2= headerView.tvHint2
        // For example, aquireCardType 2 gives 年卡. A null or unknown value gives an empty name, so
        // the message reads without a card type.
        var cardTypeName = when (ladingBillReceiveResult?.aquireCardType ?: 0) {
            1 -> "月卡"
            2 -> "年卡"
            3 -> "终身卡"
            else -> ""
        }
        // Uses the same test as the layout choice, so the hint text always matches the header that
        // was inflated.
        if (ladingBillReceiveResult != null && ladingBillReceiveResult!!.oriUserType == 0){
            hint2?.text ="同时获得云仓$cardTypeName"+"黑卡权益，立即开启买买买，好货3折起"
        }else{
            hint2?.text ="您的$cardTypeName"+"会员卡+1，可至我的会员卡查看哦～"
        }

        initVp(headerView.findViewById(R.id.vp), headerView.findViewById(R.id.dots_indicator))
        // Kept in a field so that getListData can show or hide it after each response.
        tvRecommend= headerView.findViewById(R.id.tv)
    }

    private var tvRecommend:TextView?=null

    /**
     * 初始化viewpager
     */
    private fun initVp(viewPager: ViewPager?, indicatorView: WormDotsIndicator?) {
        // If either view is missing from the header layout, no benefits pager is built.
        if (viewPager==null||indicatorView==null)return
        val view1: View = View.inflate(mActivity, R.layout.my_rights, null)
        val view2: View = View.inflate(mActivity, R.layout.my_rights, null)
        val view3: View = View.inflate(mActivity, R.layout.my_rights, null)
        // Each page holds four slots and positions run from 0 to 11 across the three pages. The
        // position sets the slot and is also the index passed to toMemberBenefits.
        view1.setMyRightsItemData(0, R.mipmap.icon1, "黑卡专享价", "全场1折起")
        view1.setMyRightsItemData(1, R.mipmap.icon2, "专享商品", "黑卡独享")
        view1.setMyRightsItemData(2, R.mipmap.icon3, "会员日", "会员专属活动")
        view1.setMyRightsItemData(3, R.mipmap.icon4, "商品优惠券", "每月省千元")

        view2.setMyRightsItemData(4, R.mipmap.icon7, "黑卡专场秒杀", "黑卡独享")
        view2.setMyRightsItemData(5, R.mipmap.icon8, "双倍云朵", "双倍积分收益")
        view2.setMyRightsItemData(6, R.mipmap.icon9, "新品体验", "新品体验机会")
        view2.setMyRightsItemData(7, R.mipmap.icon10, "开卡礼包", "多种礼包组合")

        view3.setMyRightsItemData(8, R.mipmap.icon11, "极速退款", "极速退款")
        view3.setMyRightsItemData(9, R.mipmap.icon12, "专属客服", "尊享VIP服务")
        view3.setMyRightsItemData(10, R.mipmap.icon13, "正品保障", "假一赔十")
        view3.setMyRightsItemData(11, R.mipmap.icon14, "小程序专属店铺", "年赚10万＋")

        val mViews = arrayListOf(view1, view2, view3)
        viewPager.adapter = ViewsPagerAdapater(mViews)
        indicatorView.setViewPager(viewPager)
    }

    /**
     * 设置权益item的图标、名称、说明和点击事件
     */
    private fun View.setMyRightsItemData(
        position: Int,
        imgRes: Int,
        name: String,
        introduction: String,
        enable: Boolean = true,
        showRed: Boolean = true
    ) {
        // The slot is position % 4. For example, position 9 fills slot 2 (ll_rights2) on the third
        // page, while a click on it still opens benefit 9.
        when (position % 4) {
            0 -> {
                this.ll_rights1?.isClickable = enable
                this.ll_rights1?.isEnabled = enable
                this.ll_rights1?.clickWithTrigger {
                    ToActivity.toMemberBenefits(position)
                }

                iv_rights1?.setImageResource(imgRes)
                tv_right_name1?.text = name
                tv_right_hint1?.text = introduction
            }
            1 -> {
                this.ll_rights2?.isClickable = enable
                this.ll_rights2?.isEnabled = enable
                this.ll_rights2?.clickWithTrigger {
                    ToActivity.toMemberBenefits(position)
                }

                iv_rights2?.setImageResource(imgRes)
                tv_right_name2?.text = name
                tv_right_hint2?.text = introduction
            }
            2 -> {
                this.ll_rights3?.isClickable = enable
                this.ll_rights3?.isEnabled = enable
                this.ll_rights3?.clickWithTrigger {
                    ToActivity.toMemberBenefits(position)
                }

                iv_rights3?.setImageResource(imgRes)
                tv_right_name3?.text = name
                tv_right_hint3?.text = introduction
            }
            3 -> {
                this.ll_rights4?.isClickable = enable
                this.ll_rights4?.isEnabled = enable
                this.ll_rights4?.clickWithTrigger {
                    ToActivity.toMemberBenefits(position)
                }

                iv_rights4?.setImageResource(imgRes)
                tv_right_name4?.text = name
                tv_right_hint4?.text = introduction
            }
        }
    }

    // Hides the refresh indicator so it does not keep spinning after the screen stops.
    override fun onStop() {
        super.onStop()
        refreshLayout.hide()
    }

    // Shows the spinner first, and getListData hides it again when the response arrives.
    private fun onRefreshData() {
        refreshLayout.show()
        getListData(true)
    }

    // Shared by the adapter, the item click handler and getListData.
    internal var dataList: MutableList<Products>? = ArrayList()
    // Moves forward by pageSize after every non-empty page, giving request offsets of 0, 20, 40
    // and so on.
    private var pageOffset = 0
    private val pageSize = 20
    private var disposable: Disposable? = null
    /**
     * 获取商品列表
     */
    fun getListData(isRefresh: Boolean) {
        // A refresh starts again from offset 0 and clears the list right away, so old items are
        // not shown under the new ones.
        if (isRefresh) {
            pageOffset = 0
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Cancels any request still in flight, so an earlier response cannot append items after a
        // refresh has reset the list.
        disposable?.dispose()
        val params = HashMap<String, String>()
        params["pageOffset"] = pageOffset.toString()
        params["pageSize"] = pageSize.toString()
        HttpApi.start().getVipProducts(params)
            .sMain(this)
            .send4({ res: BaseResponse<ArrayList<Products>>?, code, _ ->
                if (EmptyUtils.checkHttpResult(res, code)) {
                    val list = res?.data
                    // An empty or missing page ends loading more without moving the offset
                    // forward.
                    if (list != null && list.size > 0) {
                        dataList?.addAll(list)
                        dataAdapter?.setNewData(dataList)
                        // A short page means there is no more data. For example, 13 items ends
                        // loading, while a full 20 allows another request; if that request comes
                        // back empty, the else branch ends loading.
                        if (list.size < pageSize) {
                            dataAdapter?.loadMoreEnd()
                        } else {
                            dataAdapter?.loadMoreComplete()
                        }
                        pageOffset += pageSize
                    } else {
                        dataAdapter?.loadMoreEnd()
                    }
                } else if (!isRefresh) {
                    dataAdapter?.loadMoreFail()
                }
                // The recommend label is shown only when the adapter holds at least one product.
                tvRecommend?.visibility((dataAdapter?.data?.size?:0)!=0)
                loadLayout.hide()
                refreshLayout.hide()
            }, { disposable = it })

    }
}
