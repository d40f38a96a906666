/*
 * Lists the store's display columns (展位) and lets the user add, rename, delete and reorder them,
 * sending each change to the server through HttpApi. getListData fetches the list on every
 * onResume and after each add, rename or delete, and replaces dataList and the adapter data. 管理
 * enters a manage mode where rows can be dragged, and 完成 leaves it, posting the new order if a
 * drag started. Adding and renaming share one NewStandDialog, and modifyPosition tells them apart:
 * -1 means a new column, and an index means rename that row.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.google.gson.Gson
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.StandItemAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.AdvanceListBean
import com.solletix.taobaocang.bean.StoreColumnSortBean
import com.solletix.taobaocang.dialog.NewStandDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import kotlinx.android.synthetic.main.activity_store_stand.*

class StoreStandManagerActivity : BaseActivity() {
    // StoreStandManagerItemClickListener reads rows from this list by adapter position, so it must
    // stay in the same order as the rows shown. Each fetch replaces the whole list.
    var dataList: MutableList<AdvanceListBean>? = ArrayList()
    private var dataAdapter: StandItemAdapter? = null


    // Set true as soon as any drag starts, and only then does 完成 send the order to the server.
    private var isMove = false
    override fun initViewAndEvent() {
        tv_title.text = "展位管理"
        loadLayout.loading()
        tv_right.text = "完成"
        iv_left.clickWithTrigger {
            finish()
        }
        //完成
        tv_right.clickWithTrigger {
            if (isMove) {
                updateSort()
            }
            refreshLayout.isEnabled = true
            tv_right.gone()
            bt_manage.visible()
            dataAdapter?.setShowMannage(false)
        }

        //添加
        bt_add_goods.clickWithTrigger {
            // An empty content string opens the dialog for a new column, so the confirm click adds
            // a column only while modifyPosition is still -1.
            showStandDialog("")
        }

        //管理
        bt_manage.clickWithTrigger {

            // Pull-to-refresh is off while managing, since getListData would replace dataList and
            // the adapter data in the middle of an edit.
            refreshLayout.isEnabled = false
            tv_right.visible()
            bt_manage.gone()
            dataAdapter?.setShowMannage(true)

        }

        refreshLayout.init()
        //刷新
        refreshLayout.setOnRefreshListener {
            getListData()
        }
        rv_list.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = StandItemAdapter(dataList).apply {
            val itemDragCallback = ItemDragAndSwipeCallback(this)
            val helper = ItemTouchHelper(itemDragCallback)
            helper.attachToRecyclerView(rv_list)
            // Dragging starts only from the iv_move handle view, and the next line turns
            // long-press dragging off.
            enableDragItem(helper, R.id.iv_move, true)
            setToggleDragOnLongPress(false)
            onItemDragListener = object : OnItemDragListener {
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    isMove = true
                }

                override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

                }
            }
            onItemChildClickListener = StoreStandManagerItemClickListener(this@StoreStandManagerActivity)
        }
        rv_list.adapter = dataAdapter
    }

    override fun getResId(): Int {
        return R.layout.activity_store_stand
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Refetching here reloads the list every time the screen comes back to the front, for
        // example after returning from the detail screen.
        getListData()
    }

    private fun getListData() {
        // The response data replaces dataList, then both the first-load state and the refresh
        // indicator are hidden.
        val map = mapOf("type" to "1")
        HttpApi.start().getMyProductColumnList(map)
                .sMain(this)
                .send {
                    dataList = it.data
                    dataAdapter?.setNewData(dataList)
                    loadLayout.hide()
                    refreshLayout.hide()
                }
    }

    fun deleteAdvance(id: String) {
        HttpApi.start().deleteStoreColumnById(id)
                .sMain(this)
                .send {
                    getListData()
                }
    }

    private fun updateSort() {
        if (dataList == null) {
            return
        }

        val sortArray = mutableListOf<StoreColumnSortBean>()
        dataList?.indices?.forEach {
            // Weights count down from the top: with 3 items, index 0 gets 3-0+1=4, index 1 gets 3
            // and index 2 gets 2, so the first row gets the largest value.
            sortArray.add(StoreColumnSortBean(dataList!![it].id, dataList!!.size - it + 1))
        }
        val gson = Gson()
        val toJson = gson.toJson(sortArray)
        HttpApi.start().updateStoreColumnSort(toJson)
                .sMain(this)
                .send {

                }
    }


    private var newStandDialog: NewStandDialog? = null
    fun showStandDialog(content: String) {
        // The left button cancels and clears modifyPosition. The right button submits with
        // whatever modifyPosition holds at that moment.
        newStandDialog = NewStandDialog(mActivity, content, object : DialogLRClickListener {
            override fun onLeftClick() {
                modifyPosition = -1
            }

            override fun onRightClick() {
                newOrModifyStand(modifyPosition)
            }
        })
        newStandDialog?.show()
    }

    private fun newOrModifyStand(modifyPosition: Int) {
        if (newStandDialog == null) {
            return
        }
        val content = newStandDialog?.getContent()
        // A non-negative position renames that row by its id, then resets modifyPosition so the
        // next dialog adds a new column by default.
        if (modifyPosition >= 0) {
            newOrModifyData(dataList!![modifyPosition].id.toString(), content!!)
            this.modifyPosition = -1
        } else {
            newOrModifyData("", content!!)
        }

        newStandDialog?.dismiss()
    }

    var modifyPosition: Int = -1

    private fun newOrModifyData(columnId: String, columnName: String) {
        var map = mutableMapOf<String, String>()
        // An empty columnId is left out of the map, so an add sends only columnName; an empty name
        // is left out too.
        if (EmptyUtils.isNotEmpty(columnId)) {
            map.put("columnId", columnId)
        }
        if (EmptyUtils.isNotEmpty(columnName)) {
            map.put("columnName", columnName)
        }
        HttpApi.start().addOrUpdateStoreColumn(map)
                .sMain(this)
                .send {
                    getListData()
                }
    }
}
