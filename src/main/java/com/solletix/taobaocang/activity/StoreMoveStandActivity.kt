/*
 * Shows store products in a paged list where the user ticks items and then binds the ticked
 * products to the column received in the launch extras. initParms reads columnId, initViewAndEvent
 * wires the views and listeners, and initData loads the first page. getListData pages through the
 * list using pageOffset. Item clicks toggle isCheck and rebuild addIds. The title-bar right button
 * sends addIds with columnId to the bind call, then closes the screen.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.StaggeredGridLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.PlatformGoodsItemAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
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
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_rv.*

//新增商品类目台
class StoreMoveStandActivity : BaseActivity() {
    // Sent as a list filter only when it is not empty and not "0"; it is always the first argument
    // of the bind request.
    private var columnId: String? = null
    //数据集合
    private var dataList: MutableList<StroeProductBean> = mutableListOf()
    private var dataAdapter: PlatformGoodsItemAdapter? = null
    private var disposable: Disposable? = null
    // Offset of the next page; it grows by pageSize only after a non-empty page, e.g. 0, 20, 40.
    private var pageOffset: Int = 0

    private val pageSize = 20

    override fun initParms(parms: Bundle?) {
        // The double-bang assertion throws if the activity starts without extras.
        columnId = parms!!.getString("columnId")
    }

    override fun getResId(): Int {
        return R.layout.activity_rv
    }

    override fun initViewAndEvent() {
        loadLayout.loading()

        tv_title.text = "移入商品"
        tv_right.text = "完成"
        tv_right.visible()
        //左边点击事件
        iv_left.clickWithTrigger {
            finish()
        }
        tv_right.clickWithTrigger {
            // Joins the checked product ids with commas; if nothing is checked, the screen closes
            // without any request.
            val ids = addIds.joinToString(",")
            if (EmptyUtils.isEmpty(ids)) {
                finish()
                return@clickWithTrigger
            }
            //绑定已选择商品商品
            goodsBindStand(columnId.toString(), ids)
        }

        // A span count of 1 gives a single vertical column.
        rv_list.layoutManager = StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL)
        dataAdapter = PlatformGoodsItemAdapter(dataList)

        dataAdapter?.isShowMannage = true

        dataAdapter?.setLoadView()
        dataAdapter?.setOnLoadMoreListener({ getListData(false) }, rv_list)
        dataAdapter?.setOnItemClickListener { _, _, position ->
            dataList[position].isCheck = !dataList[position].isCheck
            dataAdapter?.notifyItemChanged(position)
            updateAllCount()
        }
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            getListData(true)
        }
    }

    override fun initData() {
        getListData(true)
    }
    //数据
    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
            dataList.clear()
            // Selections are dropped on refresh because the list they refer to is reloaded.
            addIds.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Cancels any pending request so that a stale response cannot append to the list.
        disposable?.dispose()
        val map = HashMap<String, String>()
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        map["columnType"] = "2"
        if (EmptyUtils.isNotEmpty(columnId) && columnId != "0") {
            map["columnId"] = columnId.toString()
        }
        HttpApi.start().getStoreProductList(map).sMain(this).send4({ bean, statusCode, _ ->
            if (EmptyUtils.checkHttpResult(bean, statusCode)) {
                if (bean?.data != null && bean.data!!.isNotEmpty()) {
                    dataList.addAll(bean.data!!)
                    dataAdapter?.setNewData(dataList)
                    // A short page marks the last page, e.g. 13 items against a pageSize of 20
                    // ends loading.
                    if (bean.data!!.size < pageSize) {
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
            empty_layout.checkEmptyVisibility(dataList)
            loadLayout.hide()
            refreshLayout.hide()
        }, { dis ->
            disposable = dis
        })
    }
    //封装集合标识
    private fun updateAllCount() {
        // When dataList is empty, the previous ids are left as they are.
        if (EmptyUtils.isNotEmpty(dataList)) {
            addIds.clear()
            dataList.forEach {
                if (it.isCheck) {
                    addIds.add(it.storeProductId)
                }
            }
        }
    }
    //同步绑定商品与类目台
    private fun goodsBindStand( totalIds: String , addIds: String) {
        HttpApi.start().bindStoreProductsToColumns(totalIds, addIds).sMain(this).send {
            toast("加入成功")
            finish()
        }
    }
    //添加集合
    private val addIds = ArrayList<Int>()

}
