/*
 * Shows the shopping bag as a pull-to-refresh list where the user changes quantities, selects
 * rows, deletes rows or builds an order for the purchase screen. Rows come from queryChartProducts
 * into dataList, which the adapter is also given. Item clicks change Products in place, quantity
 * changes are sent with addChart, and refreshSubTotal then recomputes the total and the select-all
 * icon. managerState switches between checkout mode (1) and delete mode (2), which changes what
 * the bottom button does and how select-all is judged. A RefreashBagEvent reloads the list.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.LinearLayoutManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.PurchaseActivity
import com.solletix.taobaocang.adapter.BagListAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send2
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.PurchaseItemBean
import com.solletix.taobaocang.bean.PurchaseItemBean.Data
import com.solletix.taobaocang.bean.event.RefreashBagEvent
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.ToActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_bag.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

class BagFragment @JvmOverloads constructor(var backVisible :Boolean=false) : BaseFragment() {
    var bagListAdapter:BagListAdapter?=null
    /**
     * Holds the subscription handed back by send2 in setGoodsNum, so the next quantity change can
     * dispose it before sending a new request.
     */
    var disposable: Disposable?=null
    /**
     * Item clicks read rows from here by adapter position, so this list must match what the
     * adapter shows; onRefreashData replaces it and passes the same new list to setNewData.
     */
    var dataList:MutableList<Products>?=ArrayList()
    /**
     * 1 is checkout mode and 2 is delete mode; only changeManagerState changes it.
     */
    private var managerState = 1


    /**
     * Registration lets updateStoreList receive RefreashBagEvent.
     */
    override fun onPrepare() {
        registerEventBus()
    }

    override fun getResId(): Int {
        return R.layout.activity_bag
    }

    override fun initViewAndEvent() {
        // The loading state stays until the first response reaches onRefreashData, which hides
        // loadLayout on success and on failure.
        loadLayout.loading()
        tv_right.text = "管理"
        tv_title.text = "购物袋"
        tv_right.visible()

        tv_empty_hint.text = "主人，我都瘪拉"
        if(backVisible){
            iv_left.clickWithTrigger{mActivity.finish()}
        }else{
            iv_left.gone()
        }

        refreshLayout.init(200)
        refreshLayout.setOnRefreshListener {
            onRefreashData()
        }

        tv_right.clickWithTrigger {
            changeManagerState()
            BurialPointManager.send("ShopBag-Manage")
        }

        tv_pay.clickWithTrigger {
            madeOrderOrDeleteList()
            BurialPointManager.send("ShopBag-Account")
        }

        iv_select.clickWithTrigger {
            // Passes the opposite of the icon's selected flag, so each tap flips select-all.
            selectOrChanelList(!iv_select.isSelected())
        }

        rv_list.layoutManager = LinearLayoutManager(mActivity)
        bagListAdapter = BagListAdapter(dataList)
        rv_list.adapter = bagListAdapter
        // One handler for all row buttons; each branch changes the Products at position i, and
        // refreshSubTotal runs after every branch.
        bagListAdapter?.setOnItemChildClickListener { adapter, view1, i ->
            val products = dataList?.get(i)
            when (view1.id){
                R.id.increase->{
                    // Quantity is capped at leftNum: with num 3 and leftNum 3 the count stays 3
                    // and a toast shows, yet setGoodsNum still sends the current count.
                    if(products?.num?:0 < products!!.leftNum){
                        products.num+=1
                    }else{
                        toast("就剩这么多了，赶紧抢购吧")
                    }
                    setGoodsNum(products)
                    bagListAdapter?.notifyItemChanged(i)
                    BurialPointManager.send("ShopBag-FrameNumber")
                }
                R.id.reduce->{
                    // Quantity never drops below 1; at num 1 nothing is sent to the server.
                    if(products?.num!! > 1){
                        products!!.num-=1
                        setGoodsNum(products)
                        bagListAdapter?.notifyItemChanged(i)
                    }
                    BurialPointManager.send("ShopBag-FrameNumber")
                }
                R.id.select->{
                    // Flips only this row; the select-all icon is worked out again in
                    // refreshSubTotal.
                    products!!.isSeleted = !products.isSeleted
                    bagListAdapter?.notifyItemChanged(i)
                    if(products.isSeleted){
                        BurialPointManager.send("ShopBag-Check")
                    }else{
                        BurialPointManager.send("ShopBag-UnCheck")
                    }
                }
                R.id.bag_llayout->{
                    ToActivity.toGoodsDetail(products?.productId)
                    BurialPointManager.send("ShopBag-Goods")
                }
                R.id.btnDelete->{
                    // A row without a chartId cannot be deleted; on success the list is reloaded
                    // from the server.
                    if(EmptyUtils.isNotEmpty(products?.chartId)){
                        HttpApi.start().delChart(products!!.chartId).sMain(this).send {
                            toast("删除成功")
                            onRefreashData()
                        }
                        BurialPointManager.send("ShopBag-Cancel")
                    }
                }
            }
            refreshSubTotal()
        }
    }

    /**
     * Sets every row's isSeleted to select, then refreshSubTotal sets the icon again from the
     * rows.
     */
    private fun selectOrChanelList(select:Boolean){
        if(select){
            iv_select.setImageResource(R.mipmap.select_on)
        }else{
            iv_select.setImageResource(R.mipmap.select_off)
        }
        iv_select.isSelected = true
        val dataList = this.dataList ?: return
        dataList.forEach {
            it.isSeleted = select
        }
        refreshSubTotal()
        bagListAdapter?.notifyDataSetChanged()
        BurialPointManager.send("ShopBag-CheckAll")
    }

    /**
     * In mode 1 this builds an order; in mode 2 it joins the chartIds of the selected rows with
     * commas, so ids a and b become "a,b".
     */
    private fun madeOrderOrDeleteList(){
        if(managerState==1){
            doPurchase()
        }else{
            val list = ArrayList<String>()
            dataList?.forEach {
                if(it.isSeleted){
                    list.add(it.chartId)
                }
            }
            if(EmptyUtils.isNotEmpty(list)){
                doDelete(list.joinToString(","))
                BurialPointManager.send("ShopBag-CancelAll")
            }else{
                toast("请至少选择一件商品")
            }
        }
    }

    private fun doDelete(chartIds:String){
        if(EmptyUtils.isNotEmpty(chartIds)){
            // Deletion waits for confirmation: the left button does nothing and the right button
            // sends delChart.
            HintDialog(mActivity, "确定要删除选中的商品么？", "取消", "删除",
                object : DialogLRClickListener {
                    override fun onLeftClick() {

                    }

                    override fun onRightClick() {
                        if(EmptyUtils.isNotEmpty(chartIds)){
                            HttpApi.start().delChart(chartIds).sMain(this@BagFragment).send {
                                toast("删除成功")
                                onRefreashData()
                            }
                        }
                    }

                }).show()
        }
    }

    /**
     * The first pass keeps rows that are selected, have num > 0 and leftNum > 0, status 1 and an
     * empty killStatue. The second pass builds two things from those rows: a JSON entry {num,
     * productStockId, id} for the order detail, and a Data for the purchase screen.
     */
    private fun doPurchase() {
        val array = JsonArray()
        val arrayData = ArrayList<Products>()
        val purchaseResponse = PurchaseItemBean()
        val arrayBean = ArrayList<Data>()
        dataList?.forEach continuing@ {
            if (!it.isSeleted)
                return@continuing
            if (it.num <= 0)
                return@continuing
            if (it.leftNum<=0)
                return@continuing
            if(it.status!= 1)
                return@continuing
            if(!EmptyUtils.isEmpty(it.killStatue))
                return@continuing
            arrayData.add(it)
        }
        arrayData.forEach() {
            if (it.num > 0) {
                val jsbOut = JsonObject()
                jsbOut.addProperty("num", it.num)
                jsbOut.addProperty("productStockId", it.productStockId)
                jsbOut.addProperty("id", it.productId)
                array.add(jsbOut)
                var data = Data()
                // The English name is used only when productName is empty; for the brand it is the
                // other way round, and the English brand name wins when present.
                data.productName = if (EmptyUtils.isEmpty(it.productName)) (it.productEngName
                    ?: "") else it.productName
                data.brandName = if (EmptyUtils.isEmpty(it.productBrandNameEng)) it.productBrandName else it.productBrandNameEng
                data.count = it.num
                data.picAddress = it.mainPicAddress
                var productType = it.productType
                data.productType = productType
                // Black-card users see memberPrice as sellPrice; blackPrice always carries
                // memberPrice.
                data.sellPrice = if (UserMannager.isBlackCard()) it.memberPrice else it.sellPrice
                data.blackPrice = it.memberPrice
                data.size=it.size
                data.chartId = it.chartId.toString()
                arrayBean.add(data)
            }
        }
        // When no row passed the filters, the user is told to select at least one item.
        if (arrayBean.size > 0) {
            purchaseResponse.data = arrayBean
            val s = array.toString()
            doBuy(s, purchaseResponse)
        }else{
            toast("请至少选择一件商品")
        }
    }

    private fun doBuy(orderDetail: String,data: Serializable){
        // The purchase screen gets the JSON array string as orderDetail, the PurchaseItemBean as
        // data, and isBurialPoint set to true.
        ToActivity.to(PurchaseActivity::class.java,"isBurialPoint" to true,"orderDetail" to orderDetail,"data" to data)
    }

    /**
     * Swaps the button text, colours and background, and in delete mode hides the total and info.
     * invisible() keeps their space, so the layout does not jump. Every selection is then cleared
     * so it does not carry across modes, and the adapter is told the new mode.
     */
    private fun changeManagerState(){
        if(managerState==1){
            managerState=2
            tv_right.text = "完成"
            tv_pay.text = "删除"
            tv_pay.setTextColor(RUtils.getColor(R.color.red))
            tv_pay.setBackgroundResource(R.drawable.s_white_red_r)
            tv_total.invisible()
            ll_info.invisible()
        }else{
            managerState = 1
            tv_right.text = "管理"
            tv_pay.text = "去结算"
            tv_pay.setTextColor(RUtils.getColor(R.color.white))
            tv_pay.setBackgroundResource(R.drawable.s_black_r)
            tv_total.visible()
            ll_info.visible()
        }
        selectOrChanelList(false)
        bagListAdapter?.setAdapterManagerState(managerState)


    }

    override fun initData() {
        onRefreashData()
    }

    override fun onResume() {
        super.onResume()
        refreshLayout.hide()
    }

    fun onRefreashData(){
        // On a passing checkHttpResult, dataList is replaced only when the response itself is not
        // empty; the subtotal and the empty view are then updated. On failure the empty view is
        // shown. Both paths hide the loading and refresh states.
        HttpApi.start().queryChartProducts("100","0").sMain(this).send3{response,code,message->
            if(EmptyUtils.checkHttpResult(response,code)){
                if (EmptyUtils.isNotEmpty(response)){
                    dataList = response?.data
                    bagListAdapter?.setNewData(dataList)
                }
                refreshSubTotal()
                empty_layout.checkEmptyVisibility(dataList)
            }else{
                empty_layout.visible()
            }
            loadLayout.hide()
            refreshLayout.hide()
        }
    }

    fun setGoodsNum(product: Products?){
        // Disposes the subscription kept from the previous call before sending the new count.
        disposable?.dispose()
        // productStockId,num
        val stringBuffer = StringBuffer().append("${product?.productStockId},${product?.num}")
        HttpApi.start().addChart(product?.productId!!,stringBuffer.toString(),2).sMain(this).send2({

            },{
            disposable = it
        })
    }

    /**
     * Runs on the main thread because onRefreashData's callback touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateStoreList(event: RefreashBagEvent){
        onRefreashData()
    }


    /**
     * Adds price × num for selected rows with leftNum > 0, status 1 and an empty killStatue, first
     * lowering num to leftNum. Example: sellPrice 30, num 4, leftNum 3 gives num 3 and cost 90.
     * isSelectAll_edit turns false for any unselected row. canSelectAll_confirm turns false only
     * for an unselected row that could be bought.
     */
    fun refreshSubTotal(){
        val dataList = this.dataList ?: return
        var cost = 0F
        var selectSize = 0
        var isSelectAll_edit = true
        var canSelectAll_confirm = true
        dataList.forEach {
            if(it.leftNum>0&&it.status== 1){
                if(it.isSeleted){
                    if(EmptyUtils.isEmpty(it.killStatue)) {
                        if(it.leftNum<it.num)
                            it.num = it.leftNum
                        cost += (if (UserMannager.isBlackCard()) it.memberPrice else it.sellPrice).toFloat()  * it.num
                        if (EmptyUtils.isNotEmpty(it.tax)) {
                            // tax is parsed but not added to the total
                            it.tax.toFloat()
                        }
                        selectSize += it.num
                    }
                }
            }
            if(!it.isSeleted&&it.leftNum>=1&&it.status==1){
                canSelectAll_confirm = false
            }
            if(!it.isSeleted){
                isSelectAll_edit = false
            }
        }
        // In delete mode the icon shows whether every row is selected. In checkout mode it also
        // needs a non-zero cost, so a bag holding only sold-out rows shows unselected.
        if(managerState==2){
            if(isSelectAll_edit){
                iv_select.setImageResource(R.mipmap.select_on)
                iv_select.isSelected = true
            }else{
                iv_select.setImageResource(R.mipmap.select_off)
                iv_select.isSelected = false
            }
        }else{
            if(canSelectAll_confirm&&cost!=0F){
                iv_select.setImageResource(R.mipmap.select_on)
                iv_select.isSelected = true
            }else{
                iv_select.setImageResource(R.mipmap.select_off)
                iv_select.isSelected = false
            }
        }
        // "%.0f" rounds half up to whole units, so 89.5 shows as "¥90".
        tv_total.text =  "¥"+String.format("%.0f",cost)
    }
}
