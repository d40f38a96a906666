/*
 * Shows the signed-in user's savings page: a header with name, avatar, membership start date and
 * two money totals, above a paged list of orders. A refresh comes from initData or a pull on
 * refreshLayout; it fetches the totals and reloads the list from offset zero, while the adapter's
 * load-more appends the next page. dataList, pageOffset and disposable are shared by both paths.
 * The scroll listener and the app bar listener both write refreshLayout.isEnabled, so the latest
 * event decides whether a pull can start.
 */
package com.solletix.taobaocang.activity

import android.graphics.Typeface
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.SaveMoneyListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.bean.event.SaveMoneyListBean
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.AppUtils
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_save_money_list.*

class SaveMoneyRecordActivity : BaseActivity() {
    var dataAdapter: SaveMoneyListAdapter? = null
    // Backing list shared with the adapter; getListData clears or appends to it in place and then
    // hands the same list back through setNewData.
    var dataList=ArrayList<SaveMoneyListBean>()
    override fun initViewAndEvent() {
        tv_title.text = "累计已省"
        iv_left.clickWithTrigger {
            finish()
        }
        iv_empty_img.setImageResource(R.mipmap.tip_order)
        tv_empty_hint.text = "暂时还没有省钱记录哦~"
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        dataAdapter = SaveMoneyListAdapter(dataList)
        rv_list.adapter = dataAdapter
        dataAdapter?.setNewData(dataList)
        dataAdapter?.setLoadView()
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)
        refreshLayout.init(300)
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }
        var user= UserMannager.getUser()
        tv_user_name.text="Hi，${if (UserMannager.isBlackCard()) "黑卡会员" else "普通会员"}${user?.name}"
        if ( EmptyUtils.isNotEmpty(user?.headPic)){
            iv_head.whitGlideQN(user?.headPic,DensityUtils.dp2px(60f),DensityUtils.dp2px(60f))
        }else{
            iv_head.setImageResource(R.mipmap.default_head_shop)
        }
        rv_list.addOnScrollListener(object :RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // An empty RecyclerView counts as top 0, which enables refresh; once the first
                // visible child has scrolled up, its top is negative, for example -40, which
                // disables it.
                var firstItemTop = if (recyclerView?.childCount?:0 == 0) 0 else recyclerView?.getChildAt(0)?.top
                refreshLayout.isEnabled =  firstItemTop == 0

            }
        })
        abl_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(p0: AppBarLayout?, p1: Int) {
                // An offset of 0 means the app bar is fully expanded; any other offset disables
                // refresh in both inner branches.
                if(p1==0){
                    refreshLayout.isEnabled =true
                }else{
                    var abs = Math.abs(p1)//判断abs与伸展的高度相比较
                    if (abs>=p0!!.totalScrollRange){
                        refreshLayout.isEnabled =  false
                    } else{
                        refreshLayout.isEnabled =  false
                    }
                }
            }
        })
        // The numeric font from assets is applied only to the two amount views that onRefreshData
        // fills.
        val typeface = Typeface.createFromAsset(resources.assets, "font/num_font.ttf")
        tv_all_consume?.setTypeface(typeface)
        tv_save_money?.setTypeface(typeface)
        // The start date comes from openTime for isBlackCard users and from createTime for others,
        // formatted as yyyy-MM-dd.
        if (UserMannager.isBlackCard()){
            tv_join_time.text="从${AppUtils.transferLongToDate("yyyy-MM-dd",user?.openTime)}成为黑卡会员(根据您的实际消费计算) "
        }else{
            tv_join_time.text="从${AppUtils.transferLongToDate("yyyy-MM-dd",user?.createTime)}加入云仓(根据您的实际消费计算) "
        }

    }

    // The totals request and the list reload run independently; the amount labels change only when
    // totalSpareFee is non-empty.
    private fun onRefreshData() {
        HttpApi.start().getTotalSpareFee().sMain(this).send {
            if (EmptyUtils.isNotEmpty(it.data?.totalSpareFee)) {
                val ss = SpannableString("¥" + it.data?.totalSpendFee)
                // The span covers only index 0 to 1, so just the leading ¥ is drawn at half size;
                // for example "¥12.5" keeps the digits at full size.
                ss.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_all_consume.text = ss
                val ss1 = SpannableString("¥" + it.data?.totalSpareFee)
                ss1.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_save_money.text = ss1
            }
        }
        getListData(true)
    }

    override fun getResId(): Int = R.layout.activity_save_money_list

    override fun initData() {
        onRefreshData()
    }

    private var disposable:Disposable?=null
    // Counts items received, not pages: after pages of 20 and 13 items it is 33.
    private var pageOffset = 0
    private val pageSize = 20
    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
            dataList.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Disposes the subscription of the previous list request, which the second callback of
        // send4 stored, before issuing a new one.
        disposable?.dispose()
        val map = HashMap<String, String>()
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        HttpApi.start().getSpareOrderList(map).sMain(this).send4({ response, code, msg ->
            if (EmptyUtils.checkHttpResult(response, code)) {
               var data= response?.data
                if (data?.isNotEmpty() ?: false) {
                    dataList.addAll(data!!)
                    dataAdapter?.setNewData(dataList)
                    // A short page marks the end. 13 items calls loadMoreEnd, while exactly 20
                    // calls loadMoreComplete so another load can follow.
                    if (data!!.size < pageSize) {
                        dataAdapter?.loadMoreEnd()
                    } else {
                        dataAdapter?.loadMoreComplete()
                    }
                    pageOffset += data!!.size
                } else {
                    dataAdapter?.loadMoreEnd()
                }
            } else if (!isRefresh) {
                dataAdapter?.loadMoreFail()
            }
            // Runs in every outcome, so both indicators stop and the empty layout follows whatever
            // dataList now holds.
            loadLayout.hide()
            refreshLayout.hide()
            empty_layout.checkEmptyVisibility(dataList)
        }) {
            this.disposable = it
        }
    }
}
