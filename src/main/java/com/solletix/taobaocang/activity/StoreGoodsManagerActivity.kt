/*
 * Shows a paged list of store products filtered by a status and, optionally, by one stand column,
 * and lets the user select several products for batch actions. getListData is the single loader:
 * tab switches, stand filter picks, pull-to-refresh and every successful batch request end in
 * onRefreshData, which resets paging and reloads from offset zero. Selection lives in each bean's
 * isCheck flag, and addIds is rebuilt from those flags by updateAllCount or checkAllCount. The
 * batch actions (price, delete, status change, stand binding) read addIds unless they are given
 * explicit ids. Each batch action then calls closeManage before reloading.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ChooseStandItemAdapter
import com.solletix.taobaocang.adapter.PlatformGoodsItemAdapter
import com.solletix.taobaocang.adapter.QueryDownSerchAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.bean.AdvanceListBean
import com.solletix.taobaocang.bean.StroeProductBean
import com.solletix.taobaocang.dialog.BottomDialog
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.dialog.NewStandDialog
import com.solletix.taobaocang.dialog.SetSellingPriceDialog
import com.solletix.taobaocang.manager.StoreManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EasyPopWindow
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.ToActivity

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_store_goods_mannager.*

class StoreGoodsManagerActivity : BaseActivity() {

    // Wires the list once. A row tap toggles that row's isCheck only while the adapter is in
    // manage mode; otherwise it opens the product detail. Load-more pages go through
    // getListData(false), and pull-to-refresh goes through onRefreshData.
    override fun initViewAndEvent() {
        initclick()

        tv_title.text = "商品管理"
        tv_right.text = "完成"

        tv_right.gone()

        loadLayout.loading()

        rv_list.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = PlatformGoodsItemAdapter(this.dataList!!)
        dataAdapter?.setOnItemClickListener { adapter, view, position ->
            val storeProduct = dataAdapter?.data?.get(position)
            // After a toggle, updateAllCount rebuilds addIds and the select-all icon, so the
            // counts shown always follow the row flags.
            if (dataAdapter?.isShowMannage == true) {
                storeProduct?.apply { this.isCheck = !this.isCheck }
                dataAdapter?.notifyItemChanged(position)
                updateAllCount()
            } else {
                ToActivity.toGoodsDetail(dataList?.get(position)?.productId)
            }
        }
        dataAdapter?.onItemChildClickListener = GoodsItemChildClickListener(this)
        dataAdapter?.setLoadView()
        dataAdapter?.setOnLoadMoreListener({ getListData(false) }, rv_list)

        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener { onRefreshData() }
    }

    private fun initclick() {
        iv_left.clickWithTrigger { finish() }
        // tv_right is visible only in manage mode (bt_manage shows it, closeManage hides it), so
        // this is the way out of selection.
        tv_right.clickWithTrigger {
            closeManage()
        }
        tab_1.clickWithTrigger {
            setTabLayoutState(1)
        }
        tab_2.clickWithTrigger {
            setTabLayoutState(2)
        }
        // Unlike the first two tabs, this tab does not change status; it loads stand columns and
        // opens the filter popup.
        tab_3.clickWithTrigger {
            getStandItems()
        }
        bt_add_goods.clickWithTrigger { AddProductClickAction(it) }
        // Enters manage mode: the adapter shows selection state and the normal bottom bar is
        // swapped for the batch-action bar.
        bt_manage.clickWithTrigger {
            dataAdapter?.isShowMannage = true
            ll_mannage_bottom.visible()
            ll_nomal.gone()
            tv_right.visible()
        }
        iv_checkAll.clickWithTrigger {
            checkAllData()
        }
        tv_choose_count.clickWithTrigger {
            checkAllData()
        }
        // Each batch button first requires at least one selected id; checkChooseIds shows a toast
        // and blocks the action when addIds is empty.
        modify.clickWithTrigger {
            if(checkChooseIds()) {
                // An empty product id means the price change applies to the current selection.
                getAddPriceList("")
            }
        }
        delete.clickWithTrigger {
            if(checkChooseIds()) {
                deleteChoose()
            }
        }
        down.clickWithTrigger{
            if(checkChooseIds()) {
                downOrUpGoods()
            }
        }
        stand.clickWithTrigger{
            if(checkChooseIds()){
                getStandNomalItems("")
            }
        }
    }

    // Leaves manage mode and restores the normal bottom bar. It does not clear isCheck flags or
    // addIds; the reload that follows it in every caller rebuilds the list.
    private fun closeManage() {
        if(dataAdapter!=null && dataAdapter != null){
            dataAdapter?.isShowMannage = false
        }
        ll_mannage_bottom.gone()
        ll_nomal.visible()
        tv_right.gone()
    }


    // Kept as fields so the stand and price dialogs can be reached after they are shown;
    // updatePrice dismisses setSellingPriceDialog when it is non-null.
    var newStandDialog : NewStandDialog? = null

    var setSellingPriceDialog : SetSellingPriceDialog? = null

    // Loads stand columns and opens the bind dialog. An empty storeProductId means the dialog
    // binds the selected products rather than one given product.
    fun getStandNomalItems(storeProductId : String){
        HttpApi.start().getMyProductColumnList(mapOf("type" to "1"))
            .sMain(this).send {
                showStandDialog(it.data,storeProductId)
            }
    }

    // Builds the bind-to-stand bottom sheet. Stand rows toggle through
    // ChooseStandItemClickListener, and the header row opens NewStandDialog for creating a stand.
    private fun showStandDialog(data: ArrayList<AdvanceListBean>?,storeProductId : String) {
        val dialog = BottomDialog(mActivity, true, true)
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bottom_choose_stand, null)
        standRv = contentView.findViewById(R.id.stand_rv)
        standRv?.layoutManager = LinearLayoutManager(mActivity)
        val adapter = ChooseStandItemAdapter(data)
        standRv?.adapter = adapter
        val headerView = LayoutInflater.from(mActivity).inflate(R.layout.header_choose_stand, null)
        adapter.addHeaderView(headerView)
        adapter.onItemClickListener = ChooseStandItemClickListener(adapter)

        headerView.clickWithTrigger {
            newStandDialog = NewStandDialog(mActivity,"",StandDialogClickListener(NewStandClickAction(this,adapter)))
            newStandDialog?.show()
        }

        contentView.findViewById<View>(R.id.iv_close).clickWithTrigger{
            dialog.dismiss()
        }
        contentView.findViewById<View>(R.id.bt_cancel).clickWithTrigger {
            dialog.dismiss()
        }
        contentView.findViewById<View>(R.id.bt_confirm).clickWithTrigger {
            // The confirm is allowed either for a single given product or for a non-empty
            // selection. For a selection, checkChooseIds shows its own toast when nothing is
            // chosen.
            if(EmptyUtils.isNotEmpty(storeProductId) || checkChooseIds()) {
                if (EmptyUtils.isEmpty(adapter.data)) {
                    toast("您还没有展位，请新增展位")
                } else {
                    // Only checked stands are sent, joined by commas; for example, checked ids 3
                    // and 8 give "3,8". An empty result means no stand was ticked.
                    val standIds = adapter.data.filter { it.isCheck }.map { it.id }.joinToString(",")
                    val choose = addIds.joinToString(",")
                    if (EmptyUtils.isNotEmpty(standIds)) {
                        // A given storeProductId takes precedence over the selection ids.
                        goodsBindStand(dialog,standIds,if(EmptyUtils.isNotEmpty(storeProductId)) storeProductId else choose)
                    } else {
                        toast("你还未选择展位")
                    }
                }
            }
        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    // On success it leaves manage mode, reloads the list and closes the sheet; on failure the
    // sheet stays open.
    private fun goodsBindStand(dialog: BottomDialog,standIds: String,choose: String) {
        HttpApi.start().bindStoreProductsToColumns(standIds, choose)
            .sMain(this).send {
                closeManage()
                onRefreshData()
                toast("加入成功")
                dialog.dismiss()
            }
    }

    // The prompt and the right button text follow status: status "1" asks to take goods off the
    // shelf, any other status asks to put them on.
    private fun downOrUpGoods(){
        val dialog = HintDialog(mActivity,"确定要${if(status =="1") "下架" else "上架"}选中的所有商品吗？","取消",
            if(status == "1") "下架" else "上架", object : DialogLRClickListener{
                override fun onRightClick() {
                    updateOrDownGoods("")
                }

                override fun onLeftClick() {

                }
            })
        dialog.show()
    }

    // The status sent is the opposite of the current tab: "1" sends "2", and anything else sends
    // "1". A non-empty id argument overrides the comma-joined selection.
    fun updateOrDownGoods(storeProductIds : String){
        val map = HashMap<String,String>()
        map["status"] = if(status == "1") "2" else "1"
        if(EmptyUtils.isNotEmpty(storeProductIds)){
            map["storeProductIds"] = storeProductIds
        }else{
            map["storeProductIds"] = addIds.joinToString(",")
        }

        HttpApi.start().updateStoreProductStatus(map)
            .sMain(this).send {
                closeManage()
                onRefreshData()
            }
    }


    // Deletion runs only after the right button of the confirmation dialog is pressed; the left
    // button does nothing.
    private fun deleteChoose() {
        HintDialog(mActivity,"确定要删除选中的所有商品吗？",
            "取消","删除", object : DialogLRClickListener{
                override fun onRightClick() {
                    deleteGoods("")
                }

                override fun onLeftClick() {

                }
            }).show()
    }

    // As with the other batch calls, explicit ids win; otherwise addIds is joined, e.g. [12, 40]
    // becomes "12,40".
    fun deleteGoods(storeProductIds : String){
        val map = HashMap<String,String>()
        if(EmptyUtils.isNotEmpty(storeProductIds)){
            map["storeProductIds"] = storeProductIds
        }else{
            val choose = addIds.joinToString(",")
            map["storeProductIds"] = choose
        }

        HttpApi.start().batchDeleteStoreProducts(map)
            .sMain(this)
            .send{
                toast("删除成功")
                closeManage()
                onRefreshData()
                StoreManager.instance().update()
            }
    }

    // The price-model list is handed to AddPriceListCallback together with the product id; an
    // empty id again means the current selection.
    fun getAddPriceList(storeProductId: String) {
        HttpApi.start().getMyPriceModelList()
            .sMain(this)
            .send(AddPriceListCallback(this, storeProductId))
    }

    // Only non-empty optional fields are sent, so a percent-only change sends storeProductIds and
    // raisePercent and omits modelId and raiseAmount.
    fun updatePrice(mProductId : String,modelId : String,raisePercent : String,raiseAmount : String){
        val map = HashMap<String,String>()
        if(EmptyUtils.isNotEmpty(mProductId)){
            map["storeProductIds"] = mProductId
        }else{
            val choose = addIds.joinToString(",")
            map["storeProductIds"] = choose
        }
        if(EmptyUtils.isNotEmpty(modelId)){
            map["modelId"] = modelId
        }
        if(EmptyUtils.isNotEmpty(raisePercent)){
            map["raisePercent"] = raisePercent
        }
        if(EmptyUtils.isNotEmpty(raiseAmount)){
            map["raiseAmount"] = raiseAmount
        }

        HttpApi.start().batchUpdateProductsPrice(map)
            .sMain(this)
            .send{
                toast("修改成功")
                closeManage()
                onRefreshData()
                if(setSellingPriceDialog!=null){
                    setSellingPriceDialog?.dismiss()
                }
            }
    }

    // Shared guard for every batch action; it reads addIds, so addIds must be rebuilt whenever
    // isCheck flags change.
    private fun checkChooseIds(): Boolean {
        if (addIds.size<=0){
            toast("您还没有选择商品")
            return false
        }
        return true
    }

    // Does nothing on an empty list. Otherwise it flips the select-all flag and its icon, applies
    // the flag to every row and redraws the whole list.
    private fun checkAllData() {
        if(EmptyUtils.isNotEmpty(dataList)){
            isCheckAllShop = !isCheckAllShop
            iv_checkAll.setImageResource(if(isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
            checkAllCount(isCheckAllShop)
            dataAdapter?.notifyDataSetChanged()
        }
    }

    private var advanceList: ArrayList<AdvanceListBean>? = null
    // Queries columns with different parameters from getStandNomalItems, and the result feeds the
    // filter popup, not the bind dialog.
    private fun getStandItems(){
        val map = mapOf("type" to "2","productType" to "1")
        HttpApi.start().getMyProductColumnList(map)
            .sMain(this)
            .send{
                advanceList = it.data
                showChooseStand(advanceList)
            }
    }

    private var rv_select_type : RecyclerView? = null
    private var v_dissmiss : View? = null
    private var easyPopWindow: EasyPopWindow? = null
    private var queryDownSerchAdapter: QueryDownSerchAdapter? = null
    // 1-based index of the chosen filter entry; the popup adapter takes it 0-based, so
    // selectedType 1 highlights row 0.
    private var selectedType = 1
    private var standRv: RecyclerView? = null

    // Null data opens nothing. serchNames is built in the same order as data, so a tapped position
    // indexes both lists.
    private fun showChooseStand(data: ArrayList<AdvanceListBean>?){
        val serchNames = ArrayList<String>()
        if(data!=null){
            //筛选结果
            for (bean in data) {
                serchNames.add(bean.name)
            }
            val view = View.inflate(mActivity, R.layout.query_down_type, null)
            rv_select_type = view.findViewById(R.id.rv_select_type)
            v_dissmiss = view.findViewById(R.id.v_dissmiss)
            easyPopWindow = EasyPopWindow.Builder.preparePop(mActivity)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setView(view)
                .setFocusable(true)
                .enableBackgroundDark(false)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .create()
            // The popup drops below tab_1, and its height is derived from tab_1 so that it fills
            // the space under the tabs.
            easyPopWindow?.popupWindow?.height = DensityUtils.getPopLayoutHeight(tab_1)
            easyPopWindow?.popupWindow!!
                .showAsDropDown(tab_1, 0, 0, Gravity.BOTTOM)
            // v_pop_bg stays visible while the popup is open and is hidden again by the dismiss
            // listener below.
            v_pop_bg.visible()

            rv_select_type?.run {
                layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            }
            queryDownSerchAdapter = QueryDownSerchAdapter(serchNames,selectedType-1)
            rv_select_type?.adapter = queryDownSerchAdapter
            queryDownSerchAdapter?.setOnItemClickListener { _, view, position ->
                queryDownSerchAdapter?.setSlected(position)
                selectedType = position+1
                tv_stand_name.text = serchNames[position]
                // The chosen column's id becomes the list filter. getListData skips the filter
                // when columnId is empty or "0".
                columnId = data[position].id.toString()+""
                closeManage()
                onRefreshData()
                easyPopWindow?.dismiss()
            }
            v_dissmiss?.setOnClickListener {
                easyPopWindow?.dismiss()
            }
            easyPopWindow?.popupWindow!!.setOnDismissListener {
                v_pop_bg.gone()
            }
        }
    }

    // pageOffset is the item offset of the next page and grows by pageSize after each non-empty
    // page.
    private var pageOffset = 0
    private var cuurentState = 1
    // Empty until a stand is picked from the filter popup, so at first the list is not filtered by
    // column.
    private var columnId = ""
    // "1" or "2", set by setTabLayoutState; it selects the list filter, the tab count labels and
    // the direction of the status batch action.
    var status = "1"
    private val columnType = "1"
    private val pageSize = 20
    var dataAdapter: PlatformGoodsItemAdapter? = null
    private var dataList: MutableList<StroeProductBean>? = mutableListOf()
    // Ids of the checked rows, rebuilt from the isCheck flags rather than edited one by one.
    private val addIds = mutableListOf<Int>()
    // When true at load-more time, the rows that arrive are checked as well, so select-all covers
    // later pages.
    private var isCheckAllShop = false
    // Holds the in-flight list request so that a newer load can dispose it before starting.
    private var disposable: Disposable? = null

    private fun onRefreshData() {
        getListData(true)
    }

    override fun getResId() = R.layout.activity_store_goods_mannager

    override fun initData() {
        onRefreshData()
    }

    // Refresh resets the offset, clears the select-all flag and empties the list before the
    // request. Load-more keeps the list and appends to it.
    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
            isCheckAllShop = false
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Disposing the previous request stops an older response from appending to a list that has
        // just been reset.
        if(disposable!=null && disposable != null){
            disposable?.dispose()
        }
        val map = HashMap<String,String>()
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        if(EmptyUtils.isNotEmpty(status)){
            map["status"] = status
        }
        // columnType is sent only together with a real columnId; it never goes out alone.
        if(EmptyUtils.isNotEmpty(columnId) && "0" != columnId){
            map["columnId"] = columnId
            if(EmptyUtils.isNotEmpty(columnType)){
                map["columnType"] = columnType
            }
        }
        val request = HttpApi.start().getStoreProductList(map)
        request.sMain(this)
            .send4({ response, errorCode, errorMessage ->
                if (EmptyUtils.checkHttpResult(response, errorCode)) {
                    // count belongs to the current status and totalAccount covers both statuses,
                    // so the other tab shows the difference. For example, with status "1", total
                    // 30 and count 12, the labels read (12) and (18).
                    var totalAccount = response?.totalAccount
                    var accountTop = response?.count
                    when (status) {
                        "1" -> {
                            tab_1.text = "上架中($accountTop)"
                            tab_2.text = "已下架(${totalAccount!! - accountTop!!})"
                        }
                        else -> {
                            tab_1.text = "上架中(${totalAccount!! - accountTop!!})"
                            tab_2.text = "已下架($accountTop)"
                        }
                    }

                    val listData = response?.data
                    if (listData != null && listData.isNotEmpty()) {
                        dataList?.addAll(listData)
                        // checkAllCount(true) marks every row, including the new page, and
                        // rebuilds addIds from them.
                        if (isCheckAllShop) {
                            checkAllCount(isCheckAllShop)
                        }
                        dataAdapter?.setNewData(dataList)
                        // A short page means the end: with pageSize 20, a page of 7 calls
                        // loadMoreEnd, while a full page of 20 calls loadMoreComplete and moves
                        // the offset from 20 to 40.
                        if (listData.size < pageSize) {
                            dataAdapter?.loadMoreEnd()
                        } else {
                            dataAdapter?.loadMoreComplete()
                        }
                        pageOffset += pageSize
                    } else {
                        dataAdapter?.loadMoreEnd()
                    }
                    // Runs after every successful load so the select-all icon and the chosen count
                    // match the rows now present.
                    updateAllCount()
                } else if (!isRefresh) {
                    dataAdapter?.loadMoreFail()
                }
                empty_layout.checkEmptyVisibility(this.dataList)
                loadLayout.hide()
                refreshLayout.hide()
            }, {
                // The second callback passes the subscription, and it is stored so the next
                // getListData call can dispose it.
                disposable = it
            })
    }

    // Sets every row's isCheck to stage. addIds is cleared first and refilled only when stage is
    // true, so deselecting all leaves it empty.
    private fun checkAllCount(stage: Boolean) {
        if(EmptyUtils.isNotEmpty(dataList)){
            addIds.clear()
            dataList?.run {
                for (index in 0 until size) {
                    this[index].isCheck = stage
                    if (stage) {
                        addIds.add(this[index].storeProductId)
                    }
                }
                tv_choose_count.text = "已选" + "${addIds?.size}" + "件"
            }
        }
    }

    // Derives both the select-all state and addIds from the rows: the flag starts true and any
    // unchecked row turns it false. For example, 3 rows with 2 checked give "已选2件" and the off
    // icon.
    private fun updateAllCount() {
        if(EmptyUtils.isNotEmpty(dataList)){
            isCheckAllShop = true
            addIds.clear()
            dataList?.run {
                for (index in 0 until size) {
                    if (dataList?.get(index)?.isCheck == true) {
                        addIds.add(this[index].storeProductId)
                    } else {
                        isCheckAllShop = false
                    }
                }
            }?:return
            iv_checkAll.setImageResource(if(isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
            tv_choose_count.text = "已选" + "${addIds?.size}" + "件"
        }else{
            tv_choose_count.text = "全选"
            iv_checkAll.setImageResource(R.mipmap.select_off)
        }
    }


    // Reselecting the current tab does nothing. A change resets both tab colours, highlights the
    // chosen tab, sets status and relabels the status-change button.
    private fun setTabLayoutState(state: Int) {
        if (cuurentState != state) {
            this.cuurentState = state
            tab_1.setTextColor(RUtils.getColor(R.color.text_store_tab_false))
            tab_2.setTextColor(RUtils.getColor(R.color.text_store_tab_false))
            when (state) {
                1 -> {
                    tab_1.setTextColor(RUtils.getColor(R.color.black))
                    status = "1"
                    down.text = "下架"
                }
                2 -> {
                    tab_2.setTextColor(RUtils.getColor(R.color.black))
                    status = "2"
                    down.text = "上架"
                }
            }
            // The button icon follows the new status, matching the text set above it.
            val downImg = RUtils.getDrawable(if (status == "1") {
                R.mipmap.shop_goods_down
            } else {
                R.mipmap.shop_goods_up
            })
            down.setCompoundDrawablesWithIntrinsicBounds(downImg,null,null,null)
            down.compoundDrawablePadding = 5
            // Leaving manage mode and reloading from offset zero stops selections made under the
            // old status from carrying over.
            closeManage()
            onRefreshData()
        }
    }

}
