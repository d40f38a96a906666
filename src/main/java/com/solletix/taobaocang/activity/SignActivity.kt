/*
 * Shows a daily check-in header above a two-column product list that loads page by page.
 * initViewAndEvent builds the list before the header, because the header is attached to the list
 * adapter; initData then starts onRefreshData. onRefreshData sends three independent requests: the
 * first product page, the cloud count and the seven-day sign list. signList is shared by the day
 * grid, the rule dialog and the sign button. sign() needs currentDaySign, which setSignBtnText
 * sets from the server's list, and after a successful sign it reloads that list and shows the
 * reward dialog.
 */
package com.solletix.taobaocang.activity

import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.adapter.SignDayAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.show
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.Reward
import com.solletix.taobaocang.bean.SignDay
import com.solletix.taobaocang.dialog.SignDialog
import com.solletix.taobaocang.dialog.SignRuleDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.solletix.taobaocang.widget.view.VpSwipeRefreshLayout

import io.reactivex.disposables.Disposable

/**
 * 描述： 签到
 */
class SignActivity : BaseActivity() {
    /**
     * Created in initList and needed by initHeader, which adds the header view to it.
     */
    private var dataAdapter: GoodsListAdapter? = null
    private val pageSize = 20
    /**
     * Offset into the product feed: reset to 0 on refresh and raised by pageSize after each
     * non-empty page, so it is 40 after two pages of 20.
     */
    private var pageOffset: Int = 0
    /**
     * This same list instance is given to GoodsListAdapter, so clearing or adding here changes
     * what the adapter shows.
     */
    internal var dataList: MutableList<Products>? = ArrayList()
    /**
     * Latest product-page subscription; getListData disposes it before starting another, so only
     * one page request is pending.
     */
    private var disposable: Disposable? = null
    private var tvRecommend: TextView? = null

    override fun getResId(): Int {
        return R.layout.activity_rv
    }

    private var tvCloudsCount: TextView? = null
    private var rvSign: RecyclerView? = null
    private var tvSign: TextView? = null
    /**
     * Starts as seven placeholder days and is later refilled in place with clear and addAll, so
     * SignDayAdapter keeps pointing at the same list.
     */
    private var signList: ArrayList<SignDay> = arrayListOf()
    private var signDayAdapter: SignDayAdapter? = null
    /**
     * Today's unsigned entry, as chosen by setSignBtnText; while it is null, sign() sends nothing.
     */
    private var currentDaySign: SignDay? = null

    /**
     * Each dialog is built on first use and reused on later calls.
     */
    private var signDialog: SignDialog? = null
    private var signDescDialog: SignDialog? = null
    private var signRuleDialog: SignRuleDialog? = null


    /**
     * Dismisses any open dialog before the activity is torn down, so no dialog window stays
     * attached to a destroyed activity.
     */
    override fun onDestroy() {
        signDialog?.dismiss()
        signDialog = null
        signDescDialog?.dismiss()
        signDescDialog = null
        signRuleDialog?.dismiss()
        signRuleDialog = null
        super.onDestroy()
    }

    /**
     * The order matters: initHeader calls addHeaderView through a safe call on dataAdapter, so the
     * header would be silently dropped if it ran before initList.
     */
    override fun initViewAndEvent() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "每日签到"
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger(block = {
            finish()
        })
        initList()
        initHeader()
    }

    override fun initData() {
        onRefreshData()
    }

    private fun initList() {
        val layout = findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout)
        layout.init(200)
        layout.setOnRefreshListener {
            onRefreshData()
        }

        //列表适配器
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        // Two columns that can differ in height.
        rvList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = GoodsListAdapter(dataList)
        dataAdapter?.setOnItemClickListener { _, _, position ->
            ToActivity.toGoodsDetail(dataList?.get(position)?.productId)
        }
        dataAdapter?.setLoadView()
        // Scrolling near the end appends the next page at the current pageOffset; it does not
        // reset the list.
        dataAdapter?.setOnLoadMoreListener({ getListData(false) }, findViewById(R.id.rv_list))
        rvList.adapter = dataAdapter
        (rvList.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    private fun initHeader() {
        /**
         *  adapter 添加 headerView
         * */
        val headerView = View.inflate(mActivity, R.layout.sign_header, null)
        dataAdapter?.addHeaderView(headerView)

        tvCloudsCount = headerView.findViewById(R.id.tvCloudsCount)
        tvSign = headerView.findViewById(R.id.tvConfirm)
        rvSign = headerView.findViewById(R.id.rvSign)
        tvRecommend = headerView.findViewById(R.id.tvRecommend)

        val ivAdTask = headerView.findViewById<ImageView>(R.id.ivAdTask)
        val ivAdInvite = headerView.findViewById<ImageView>(R.id.ivAdInvite)
        val ivAdLottery = headerView.findViewById<ImageView>(R.id.ivAdLottery)
        // The three ads share the screen width minus 45dp, each taking 41% of it, with a 69:35
        // width-to-height ratio; for example, 1080px minus 135px gives 387.45, so the width is 387
        // and the height is 387.45 / 69 * 35 = 196.
        val adWidthF = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(45f)) * 0.41f
        val adWidth = adWidthF.toInt()
        val adHeight = (adWidthF / 69f * 35f).toInt()
        setAdSize(ivAdTask,adWidth,adHeight)
        setAdSize(ivAdInvite,adWidth,adHeight)
        setAdSize(ivAdLottery,adWidth,adHeight)

        /**广告点击*/
        ivAdTask?.clickWithTrigger(block = { ToActivity.toTask() })
        ivAdInvite?.clickWithTrigger(block = { ToActivity.toIntervalFriend(true) })
        ivAdLottery?.clickWithTrigger(block = {
            val lotteryID = 1
            ToActivity.toh5("http://web.shop.example/lucky_draw?id=$lotteryID")
        })

        // The numeric font is read from the app assets and used only for the cloud count.
        val typeFace = Typeface.createFromAsset(resources.assets, "font/num_font.ttf")
        tvCloudsCount?.typeface = typeFace
        headerView.findViewById<TextView>(R.id.tvSignRule).clickWithTrigger(block = { getRule() })
        headerView.findViewById<LinearLayout>(R.id.llToClouds).clickWithTrigger(block = { ToActivity.to(MyGJCoinActivity::class.java) })
        tvSign?.clickWithTrigger(block = { sign() })

        signList.clear()
        // Seven placeholders numbered 1 to 7 fill the grid until getSignList returns the server's
        // days; showSignDescDialog uses isDefaultData to decide whether a tapped day opens a
        // dialog.
        signList.add(SignDay(1, "", -100, 0, 0, 0))
        signList.add(SignDay(2, "", -100, 0, 0, 0))
        signList.add(SignDay(3, "", -100, 0, 0, 0))
        signList.add(SignDay(4, "", -100, 0, 0, 0))
        signList.add(SignDay(5, "", -100, 0, 0, 0))
        signList.add(SignDay(6, "", -100, 0, 0, 0))
        signList.add(SignDay(7, "", -100, 0, 0, 0))
        signDayAdapter = SignDayAdapter(signList)
        signDayAdapter?.setOnItemClickListener { _, _, position ->
            if (position >= 0 && signList.size > position) {
                showSignDescDialog(signList[position])
            }
        }
        // Seven columns put all seven days in one row.
        rvSign?.layoutManager = GridLayoutManager(this, 7)
        rvSign?.adapter = signDayAdapter
    }

    /**
     * Reassigning the changed layoutParams makes the view lay itself out again at the new size; a
     * null view is skipped.
     */
    private fun setAdSize(imageView: ImageView?, w:Int, h:Int){
        imageView?.let {
            val lp = it.layoutParams
            lp.width = w
            lp.height = h
            it.layoutParams = lp
        }
    }

    /**
     * Hides the refresh indicator whenever the activity stops.
     */
    override fun onStop() {
        super.onStop()
        findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout).hide()
    }

    /**
     * The three requests are not ordered against each other, and each one updates its own part of
     * the screen when it returns.
     */
    private fun onRefreshData() {
        findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout).show()
        getListData(true)
        getCloudsCount()
        getSignList(false)
    }

    /**
     * 获取用户云朵数量
     */
    private fun getCloudsCount() {
        //总共拥有云朵数量
        send(
            HttpApi.start().queryUserYunDuoInfo().sMain(this)
        ) {
            // A missing response body or a missing count shows 0.
            tvCloudsCount?.text = (it.data?.totalYunDuoCount?.toInt() ?: 0).toString()
        }

    }

    /**
     * When showRule is true, the rule dialog is opened with the new list instead of calling
     * notifyDataSetChanged. A null or empty list leaves signList and the button unchanged.
     */
    private fun getSignList(showRule: Boolean) {

        send(
            HttpApi.start().getSignList().sMain(this)
        ) {
            var arrayList = it.data?.list
            if (arrayList.isNullOrEmpty()) return@send
            signList.clear()
            signList.addAll(arrayList)
            setSignBtnText()
            if (showRule) {
                showRuleDialog()
            } else
                signDayAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * 设置签到按钮状态 ( 数据为连续签到天数 1 为当日)
     */
    private fun setSignBtnText() {
        // Only the first entry with signDate 1 counts as today. If it is unsigned, the button is
        // enabled and the entry is stored. If it is signed, the button is disabled and shows the
        // day count. With no such entry, the button keeps its current state.
        for (signDay in signList) {
            if (signDay.signDate == 1) {
                if (signDay.signed == 0) {
                    currentDaySign = signDay
                    tvSign?.isEnabled = true
                    tvSign?.text = signDay.getSignBtnText()

                } else {
                    tvSign?.isEnabled = false
                    tvSign?.text = "已连续签到${signDay.day}天"
                }
                break
            }
        }
    }


    /**
     *  签到规则
     */
    private fun getRule() {
        // The rule dialog reads signList. When the list is empty, it is fetched first and the
        // dialog opens from the request callback.
        if (signList.isEmpty()) {
            getSignList(true)
        } else {
            showRuleDialog()
        }
    }

    private fun showRuleDialog() {
        // Created once; setData is called again before each show, so the dialog always reflects
        // the current signList.
        signRuleDialog ?: let { signRuleDialog = SignRuleDialog(this) }
        signRuleDialog!!.setData(signList).show()
    }

    /**
     * 签到
     */
    private fun sign() {
        // Sends the id of the stored entry, or 0 if that entry has no id.
        currentDaySign ?: return
        val params = HashMap<String, Int>()
        params["id"] = currentDaySign?.id ?: 0

        send(
            HttpApi.start().sign(params).sMain(this)
        ) {
            // Reloading the list moves the button to its signed state, while the dialog shows the
            // reward from this response.
            getSignList(false)
            showSignSuccessDialog(it.data)
        }
    }

    /**
     *  签到结果状态弹窗
     */
    private fun showSignSuccessDialog(reward: Reward?) {
        // Button styling is set once at creation; later calls change only the title, tips, colour
        // and icon.
        signDialog ?: let {
            signDialog = SignDialog(this, R.layout.dialog_sign)
            signDialog!!.setConfirmBtnBg(R.drawable.bg_sign_btn_2).setConfirmBtnTextColor(ContextCompat.getColor(this, R.color.sign_red_text)).setConfirmBtnText("我知道了")
        }

        // These defaults remain when the reward is null or its type matches no branch: empty
        // texts, icon 0 and white top text.
        var title = ""
        var topTip = ""
        var bottomTip = ""
        var iconRes = 0
        var topTextColor = Color.WHITE

        reward?.let {
            // A rewardConfig of 1 is treated as a cloud reward whatever rewardType says; any other
            // config is decided by rewardType. Both cloud branches also fetch the cloud count
            // again so the header total updates.
            when (it.rewardConfig) {
                1 -> {
                    title = "签到成功"
                    iconRes = R.mipmap.lottery_cloud
                    topTip = "获得云朵x${it.value}"
                    topTextColor = Color.parseColor("#FFE9B4")
                    bottomTip = "云朵将自动入账 请及时查收"
                    getCloudsCount()
                }

                else -> {
                    //奖励种类: 0: 未中奖, 1: 云朵,  4: 优惠券, 5: 黑卡
                    when (it.rewardType) {
                        1 -> {
                            title = "签到成功"
                            iconRes = R.mipmap.lottery_cloud
                            topTip = "获得云朵x${it.value}"
                            topTextColor = Color.parseColor("#FFE9B4")
                            bottomTip = "云朵将自动入账 请及时查收"
                            getCloudsCount()
                        }
                        0 -> {
                            title = "遗憾错失大奖"
                            iconRes = R.mipmap.lottery_none
                            topTip = "再接再厉"
                            bottomTip = "明天再来签到吧"
                        }

                        4 -> {
                            title = "恭喜您开启大奖"
                            iconRes = R.mipmap.lottery_coupon
                            // The coupon's value is shown as an amount in yuan.
                            topTip = "云仓优惠券(价值${it.value}元)"
                            topTextColor = Color.parseColor("#FFE9B4")
                            bottomTip = "优惠券已自动入账 请及时查收"
                        }

                        5 -> {
                            title = "恭喜您开启大奖"
                            iconRes = R.mipmap.lottery_card
                            topTip = "云仓尊享黑卡(${it.cardType})"
                            topTextColor = Color.parseColor("#FFE9B4")
                            bottomTip = "黑卡已到您的会员卡卡包内 请及时查收"
                        }
                    }
                }
            }
        }

        signDialog!!
                .setTitle(title)
                .setTipTop(topTip)
                .setTipBottom(bottomTip)
                .setTipTopTextColor(topTextColor)
                .setIcon(iconRes).show()
    }

    /**
     * 获取对应签到描述数据 展示对应描述弹窗
     */
    private fun showSignDescDialog(signDay: SignDay) {

        // Days that report default data, such as the placeholders before the list loads, open no
        // dialog.
        if (signDay.isDefaultData()) return

        if (signDescDialog == null) {
            signDescDialog = SignDialog(this, R.layout.dialog_sign_desc)
            signDescDialog!!.setConfirmBtnText("我知道了")
        }

        // The title, tips and icon all come from the tapped SignDay.
        signDescDialog!!.setTitle("连签第${signDay.day}天").setTipTop(signDay.getTipTopInDesc()).setTipCenter(signDay.getTipCenterInDesc()).setIcon(signDay.getIcon2()).show()
    }


    /**
     * A refresh clears the list and the offset before requesting; a load-more keeps both, so the
     * new page is appended after the existing products.
     */
    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Cancels any earlier page request so its result cannot arrive after this one.
        if (disposable != null) if (disposable != null) disposable!!.dispose()
        val params = HashMap<String, String>()
        params["pageOffset"] = pageOffset.toString()
        params["pageSize"] = pageSize.toString()

        // Whatever the result, the recommend label is shown only when the adapter holds products,
        // and the loading layout and refresh indicator are hidden.
        HttpApi.start().getVipProducts(params).sMain(this).send4(
            success = { resultBean: BaseResponse<ArrayList<Products>>?, code: Int, message: String? ->
                if (EmptyUtils.checkHttpResult(resultBean, code)) {
                    val value: ArrayList<Products>? = resultBean?.data
                    if (value != null && value.size > 0) {
                        dataList?.addAll(value)
                        dataAdapter?.setNewData(dataList)
                        // A short page ends paging; for example, 13 items is fewer than 20, so
                        // loadMoreEnd is called, while a full 20 calls loadMoreComplete so another
                        // page can be requested.
                        if (value.size < pageSize) {
                            dataAdapter?.loadMoreEnd()
                        } else {
                            dataAdapter?.loadMoreComplete()
                        }
                        pageOffset += pageSize
                    } else {
                        dataAdapter?.loadMoreEnd()
                    }
                } else if (!isRefresh) {
                    // A failed refresh leaves the list empty without a load-more failure state;
                    // only a failed load-more shows the retry footer.
                    dataAdapter?.loadMoreFail()
                }
                val size = dataAdapter?.data?.size?:0
                tvRecommend?.visibility(size != 0)
                findViewById<LoadingLayout>(R.id.loadLayout).hide()
                findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout).hide()
            },
            sub = { dis: Disposable ->
                disposable = dis
            })
    }
}
