/*
 * Shows one stand's store products as a paged list and lets the user open a product's detail, or
 * remove and pin products one at a time or in batches. initParms reads the stand id and title, and
 * initViewAndEvent wires the adapter and buttons. onResume then starts a refresh through
 * getListData, and scrolling appends further pages. Each bean's isCheck flag holds the selection,
 * and the two counting methods copy it into addIds and the bottom bar. Batch remove and pin send
 * addIds; every server success reloads the list from the first page.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.StandDetailItemAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.StroeProductBean
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_store_stand_detial.*

class StoreStandDetialActivity : BaseActivity(){

    override fun getResId(): Int {
        return R.layout.activity_store_stand_detial
    }

    // Holds the in-flight list request; getListData disposes it before sending another, so a
    // refresh abandons a pending load-more.
    private var disposable: Disposable? = null
    var dataList:MutableList<StroeProductBean>?= ArrayList()
    var dataAdapter: StandDetailItemAdapter? = null
    // Counts items, not pages: it steps 0, 20, 40 as full or partial pages arrive and returns to 0
    // on refresh.
    private var pageOffset = 0//页面偏移量
    private val pageSize = 20 //单词加载数据个数
    private var columnId:String?= null
    private var name:String?= null
    private val columnType:String= "1"
    // Set false before opening a product detail so the following onResume skips one reload and
    // sets it back to true.
    var isRefresh = true
    // True only while every loaded bean is checked; updateAllCount recomputes it after each
    // change.
    private var isCheckAllShop:Boolean = false
    // storeProductId of every checked bean, rebuilt from scratch by checkAllCount and
    // updateAllCount rather than edited in place.
    val addIds:ArrayList<Int> = ArrayList()

    override fun initParms(parms: Bundle?) {
        columnId = parms?.getString("id")
        name = parms?.getString("name")
    }


    override fun initViewAndEvent(){
        // Stays in the loading state until the first list response hides it.
        loadLayout.loading()
        tv_title.text = name
        tv_right.text = "完成"
        tv_right.gone()
        initClick()
        rv_list.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        // The adapter gets the same list instance as dataList, so clearing or appending dataList
        // and notifying is enough to redraw.
        dataAdapter = StandDetailItemAdapter(dataList!!)
        dataAdapter?.setOnItemChildClickListener { _, view, i->
            val bean = dataList?.get(i)
            when(view.id){
                R.id.bag_llayout->{
                    // In manage mode a tap toggles that item's check and recounts; otherwise it
                    // opens the product detail.
                    if(dataAdapter?.isShowMannage?:false){
                        bean!!.isCheck = !bean.isCheck
                        dataAdapter?.notifyItemChanged(i)
                        updateAllCount()
                    }else{
                        isRefresh = false
                        ToActivity.toGoodsDetail(bean!!.productId.toString())
                    }


                }
                R.id.btnDelete->{
                    HintDialog(mActivity, "确定将商品从当前展位中移除？移除后，商品不会被彻底删除", "取消", "移除", object : DialogLRClickListener{
                        override fun onRightClick() {
                            // Passing this item's id makes deleteStandItem ignore addIds.
                            deleteStandItem(bean!!.storeProductId.toString())
                        }

                        override fun onLeftClick() {
                        }
                    }).show()

                }
                R.id.btnToTop->{
                    toTopStandItem(bean!!.storeProductId.toString())
                }

            }
        }
        dataAdapter?.setLoadView()

        // Load-more calls getListData(false), which keeps the list and requests the page at the
        // current pageOffset.
        dataAdapter?.setOnLoadMoreListener({   getListData(false)}, rv_list)
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener { onRefreshData() }
    }

    private fun initClick() {
        iv_left.clickWithTrigger{
            finish()
        }
        // Leaving manage mode only swaps the bars and the adapter flag; the checked items and
        // addIds are kept.
        tv_right.clickWithTrigger {
            tv_right.gone()
            ll_nomal.visible()
            ll_mannage.gone()
            dataAdapter?.isShowMannage = false

        }
        bt_add.clickWithTrigger {
            ToActivity.to(StoreMoveStandActivity::class.java, "columnId" to columnId.toString())
        }
        bt_manage.clickWithTrigger {
            tv_right.visible()
            ll_nomal.gone()
            ll_mannage.visible()
            dataAdapter?.isShowMannage = true
        }
        // Checks or clears every loaded bean, then redraws every row because all of their check
        // marks may change.
        iv_checkAll.clickWithTrigger {
            isCheckAllShop = !isCheckAllShop
            iv_checkAll.setImageResource(if(isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
            checkAllCount(isCheckAllShop)
            dataAdapter?.notifyDataSetChanged()
        }
        tv_remove.clickWithTrigger {
            if(addIds.size>0){
                HintDialog(mActivity, "确定将商品从当前展位中移除？移除后，商品不会被彻底删除", "取消", "移除", object : DialogLRClickListener{
                    override fun onRightClick() {
                        // An empty id makes deleteStandItem send the comma-joined addIds instead.
                        deleteStandItem("")
                    }

                    override fun onLeftClick() {
                    }
                }).show()
            }else
                toast("请选择您要移除的商品")
        }
        tv_top.clickWithTrigger {
            if(addIds.size>0) {
                toTopStandItem("")
            }else
                toast("请选择您要置顶的商品")
        }
    }

    private fun onRefreshData() {
        getListData( true)
    }

    override fun onResume() {
        super.onResume()
        // No other method here starts the first load (initData is empty), so the list is first
        // fetched on the first resume.
        if(isRefresh)
            onRefreshData()
        else
            isRefresh = true
    }

    // The parameter shadows the field of the same name; when true it resets the offset and empties
    // the list before the request.
    fun getListData(isRefresh:Boolean){
        if (isRefresh) {
            pageOffset = 0
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        disposable?.dispose()
        val map = HashMap<String, String>()
        map.put("pageOffset", pageOffset.toString())
        map.put("pageSize", pageSize.toString())
        // The column filter is sent only for a non-empty id other than "0", and columnType is sent
        // only together with it.
        if(EmptyUtils.isNotEmpty(columnId)&&"0"!=columnId){
            map.put("columnId",columnId.toString())
            if(EmptyUtils.isNotEmpty(columnType)) {
                map.put("columnType", columnType)
            }
        }
        HttpApi.start().getStoreProductByColumnId(map)
            .sMain(this).send4({ response, code, _ ->
                if (EmptyUtils.checkHttpResult(response, code)) {
                    val data = response?.data
                    if (data != null && data.size > 0) {
                        dataList?.addAll(data)
                        // Newly appended beans take on the select-all state, so a fully selected
                        // list stays fully selected after loading another page.
                        if(isCheckAllShop)
                            checkAllCount(isCheckAllShop)
                        dataAdapter?.setNewData(dataList)
                        // A short page ends paging; for example, 13 items with pageSize 20 calls
                        // loadMoreEnd.
                        if (data.size < pageSize) {
                            dataAdapter?.loadMoreEnd()
                        } else {
                            dataAdapter?.loadMoreComplete()
                        }
                        pageOffset += pageSize
                    } else {
                        dataAdapter?.loadMoreEnd()
                    }
                    // Recounts the selection after every successful response, including an empty
                    // one.
                    updateAllCount()
                } else if (!isRefresh) {
                    dataAdapter?.loadMoreFail()
                }
                // Runs after both success and failure, so the spinners never stay on.
                empty_layout.checkEmptyVisibility(dataList)
                loadLayout.hide()
                refreshLayout.hide()
            }, {
                disposable = it
            })

    }
    // Does nothing on an empty list, so addIds and the count label keep their previous values.
    private fun checkAllCount(state:Boolean){
        if(EmptyUtils.isNotEmpty(dataList)){
            addIds.clear()
            dataList?.forEach {
                it.isCheck = state
                if(state){
                    addIds.add(it.storeProductId)
                }
            }
            tv_choose_count.text = "已选${addIds.size}件"
        }
    }

     // For example, with 3 of 4 beans checked, addIds gets 3 ids, the icon shows off, and the
     // label reads "已选3件"; an empty list shows "全选".
     fun updateAllCount(){
         if(EmptyUtils.isNotEmpty(dataList)){
             isCheckAllShop = true
             addIds.clear()
             dataList?.forEach {
                if(it.isCheck) {
                    addIds.add(it.storeProductId)
                }else{
                    isCheckAllShop =false
                }
             }
             iv_checkAll.setImageResource(if(isCheckAllShop)R.mipmap.select_on else R.mipmap.select_off)
             tv_choose_count.text = "已选${addIds.size}件"
        }else{
             tv_choose_count.text = "全选"
             iv_checkAll.setImageResource(R.mipmap.select_off)
         }
    }
    // An explicit id takes precedence; otherwise the checked ids are sent comma-joined, such as
    // "5,8,12". Only a successful call reloads from page one.
    fun deleteStandItem(storeProductIds:String){//商品从展位移除
        val map =HashMap<String,String>()
        if(EmptyUtils.isNotEmpty(storeProductIds)){
            map.put("storeProductIds",storeProductIds)
        }else{
            map.put("storeProductIds",addIds.joinToString(","))
        }
        map.put("columnId",columnId.toString())
        HttpApi.start().removeColumnProductsById(map)
                .sMain(this).send({
                   onRefreshData()

          })
    }
//    置顶商品
    fun toTopStandItem(storeProductIds:String){
        // Chooses ids the same way as deleteStandItem and reloads after a successful pin, so the
        // new order comes from the server.
        val map =HashMap<String,String>()
        if(EmptyUtils.isNotEmpty(storeProductIds)){
            map.put("storeProductIds",storeProductIds)
        }else{
            map.put("storeProductIds",addIds.joinToString(","))
        }
        map.put("columnId",columnId.toString())
        HttpApi.start().topColumnProductsById(map)
                .sMain(this).send({
                    onRefreshData()

                })
    }
    // Left empty; the data loads through onResume.
    override fun initData() {
    }
}
