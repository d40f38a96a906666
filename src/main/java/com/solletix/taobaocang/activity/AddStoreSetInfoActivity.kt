/*
 * Lets the user pick price-raise templates and stands for a set of store products whose ids arrive
 * in the launch bundle, then submits them in one request. initViewAndEvent builds one list for the
 * templates, with a footer holding a second list of stands and buttons that open dialogs for new
 * templates and new stands. initData then loads both lists from the server. Each dialog's confirm
 * posts to the server and, on success, reloads its list, and that reload's callback dismisses the
 * dialog. Submitting reads the default template and the checked stands from memory, posts them,
 * broadcasts an AddStoreEvent carrying the launch eventID, and closes.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.AddPriceTemplateAdapter
import com.solletix.taobaocang.adapter.AddStandAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.AddPriceItemBean
import com.solletix.taobaocang.bean.AddStoreEvent
import com.solletix.taobaocang.bean.AdvanceListBean
import com.solletix.taobaocang.dialog.AddPremiumTemplateDialog
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.dialog.NewStandDialog
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.StoreManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isEmpty
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isNotEmpty
import com.solletix.taobaocang.utils.GlobalPopUtils

import kotlinx.android.synthetic.main.activity_add_store_set_info.*

import org.greenrobot.eventbus.EventBus

class AddStoreSetInfoActivity : BaseActivity() {

    /**
     * Held in a field so the getPriceData callback can dismiss it after the list reloads.
     */
    var addPremiumTemplateDialog: AddPremiumTemplateDialog? = null
    var hintDialog: HintDialog? = null
    var newStandDialog: NewStandDialog? = null
    /**
     * Replaced as a whole by getPriceData. Its size caps new templates at 10, and its default item
     * supplies modelId on submit.
     */
    var arrayPriceList = ArrayList<AddPriceItemBean>()
    /**
     * Replaced on each stand reload. The isCheck flags on its items are what submitInfo sends as
     * columnIds.
     */
    private var arrayStandList = ArrayList<AdvanceListBean>()
    private var addIds: ArrayList<Int>? = null
    /**
     * Echoed back in the AddStoreEvent posted after a successful submit.
     */
    private var eventID = 0
    private var addStandAdapter: AddStandAdapter? = null
    /**
     * Scratch buffer, cleared and refilled on every submit.
     */
    private val addStands = ArrayList<String>()
    private var addPriceTemplateAdapter: AddPriceTemplateAdapter? = null

    override fun getResId(): Int {
        return R.layout.activity_add_store_set_info
    }

    override fun initParms(parms: Bundle?) {
        // The !! throws if the activity was started without extras.
        addIds = parms!!.getIntegerArrayList("addIds")
        eventID = parms.getInt("eventID")
    }

    override fun initViewAndEvent() {
        tv_title.text = "设置加价规则"
        iv_left.clickWithTrigger { finish() }
        bt_add.clickWithTrigger { submitInfo() }
        // With no product ids there is nothing to submit, so the screen closes before any list is
        // built.
        if (isEmpty(addIds)) {
            toast("添加商品为空")
            finish()
            return
        }

        rv_list.layoutManager = LinearLayoutManager(mActivity)
        addPriceTemplateAdapter = AddPriceTemplateAdapter(arrayPriceList)

        // Header and footer belong to the template adapter, so the stand list scrolls inside
        // rv_list's footer.
        val headerView = View.inflate(mActivity, R.layout.header_set_price_stand, null)
        addPriceTemplateAdapter?.addHeaderView(headerView)

        val footerView = View.inflate(mActivity, R.layout.footer_set_price_stand, null)
        addPriceTemplateAdapter?.addFooterView(footerView)
        val rv_stands = footerView.findViewById<RecyclerView>(R.id.rv_stands)
        rv_stands.layoutManager = LinearLayoutManager(mActivity)
        addStandAdapter = AddStandAdapter(arrayStandList)
        rv_stands.adapter = addStandAdapter

        footerView.findViewById<View>(R.id.new_price).setOnClickListener {
            // At 10 templates a hint is shown instead of the add dialog.
            if (arrayPriceList.size >= 10) {
                hintDialog = HintDialog(
                    mActivity,
                    "",
                    "您最多可以设置10个加价模板",
                    "我知道了",
                    object : CompleteListener {
                        override fun complete() {
                            hintDialog?.dismiss()
                        }
                    })
                hintDialog?.show()
            } else {
                // The first template gets isFirst and a preset default checkbox. For example, an
                // empty list calls showAddDialog(true, 1, 0, true), while later templates pass
                // false for both.
                if (isEmpty(arrayPriceList)) {
                    showAddDialog(true, 1, 0, true)
                } else {
                    showAddDialog(false, 1, 0, false)
                }
            }
        }

        footerView.findViewById<View>(R.id.new_stand).setOnClickListener {
            newStandDialog =
                NewStandDialog(mActivity, "", object : DialogLRClickListener {
                    override fun onRightClick() {
                        // The empty id makes newOrModifyData send only columnName, so a new stand
                        // is created.
                        newOrModifyData("", newStandDialog!!.content)
                    }

                    override fun onLeftClick() {

                    }
                })
            newStandDialog?.show()
        }

        footerView.findViewById<View>(R.id.tv_what_stand).setOnClickListener {
            GlobalPopUtils.showImgDialog(
                mActivity,
                "商品展位是小程序首页顶部的商品内容切换选项卡，您可自行添加编辑、移入商品，此图中的“潮流尖货”、“精品爆款”即为商品展位。",
                "什么是展位？")
        }

        // The adapter is attached last, after its header and footer are in place.
        rv_list.setAdapter(addPriceTemplateAdapter)
    }

    private fun submitInfo() {
        if (isEmpty(arrayPriceList)) {
            toast("请设置加价模板")
            return
        }

        // The first template with isDefault == 1 wins. If none is marked, the modelId key is left
        // out of the request.
        var modelId: String? = null
        for (item in arrayPriceList) {
            if (item.isDefault == 1) {
                modelId = item.id.toString()
                break
            }
        }
        addStands.clear()
        for (item in arrayStandList) {
            if (item.isCheck)
                addStands.add(item.id.toString())
        }

        // Ids are joined with commas, e.g. [3, 7] becomes "3,7".
        val storeProductIds: String? = addIds?.joinToString(",")
        val columnIds = addStands.joinToString(",")

        val map = HashMap<String, String>()
        map["storeProductIds"] = storeProductIds.toString()
        if (isNotEmpty(modelId)) map["modelId"] = modelId.toString()
        // columnIds is empty when no stand is checked, and the key is then omitted.
        if (isNotEmpty(columnIds)) map["columnIds"] = columnIds

        // On success the event is posted and the store data refreshed before finish(), so
        // listeners see the change as this screen closes.
        send(sMain(HttpApi.start().addStoreProducts(map), this)) {
            EventBus.getDefault().post(AddStoreEvent(eventID))
            BurialPointManager.send("add_store_finish")
            StoreManager.instance().update()
            finish()
        }
    }

    override fun initData() {
        getPriceData()
        getStandData()
    }

    /**
     * isFirst and ratio go to the dialog's constructor, while isCheck is applied through
     * setIsFrist only after show().
     */
    fun showAddDialog(isFirst: Boolean, type: Int, ratio: Int, isCheck: Boolean) {
        addPremiumTemplateDialog = AddPremiumTemplateDialog(
            mActivity, isFirst, type, ratio,
            object : DialogLRClickListener {
                override fun onLeftClick() {
                    addPremiumTemplateDialog?.dismiss()
                }

                override fun onRightClick() {
                    // These values are read from the dialog at confirm time and shadow the
                    // parameters of the same names.
                    val isCheck = addPremiumTemplateDialog?.isCheck
                    val num = addPremiumTemplateDialog?.num
                    val type = addPremiumTemplateDialog?.type

                    if (isEmpty(num)) {
                        toast("输入不能为空")
                        return
                    }

                    val map = HashMap<String, String>()
                    // type 1 sends a percentage and any other type an amount. For example, num 15
                    // with type 1 gives raisePercent=15.
                    if (type == 1) {
                        map["raisePercent"] = num.toString()
                    } else {
                        map["raiseAmount"] = num.toString()
                    }

                    // isDefault is sent only when the box is checked. Otherwise the key is absent.
                    if (isCheck!!) {
                        map["isDefault"] = "1"
                    }

                    send(
                        sMain(
                            HttpApi.start()
                                .addOrUpdatePriceModel(map), this@AddStoreSetInfoActivity
                        )) {
                            // The dialog is not dismissed here. getPriceData's callback closes it
                            // once the list has reloaded.
                            toast("模板添加成功")
                            getPriceData()
                        }
                }
            })
        addPremiumTemplateDialog?.show()
        addPremiumTemplateDialog?.setIsFrist(isCheck)
    }

    /**
     * Empty arguments are omitted, so an empty id means create and a non-empty id targets an
     * existing stand.
     */
    fun newOrModifyData(id: String, content: String) {
        val map = HashMap<String, String>()
        if (isNotEmpty(id)) map["columnId"] = id
        if (isNotEmpty(content)) map["columnName"] = content
        send(sMain(HttpApi.start().addOrUpdateStoreColumn(map), this)) {
            toast("展位添加成功")
            getStandData()
        }
    }

    /**
     * An empty response disables submit but leaves arrayPriceList unchanged. A non-empty one
     * replaces the list and enables submit.
     */
    fun getPriceData() {
        send(sMain(HttpApi.start().getMyPriceModelList(), this)) {
            if (isEmpty(it.data)) {
                findViewById<Button>(R.id.bt_add).isEnabled = false
            } else {
                arrayPriceList = it.data!!
                addPriceTemplateAdapter?.setNewData(it.data)
                findViewById<Button>(R.id.bt_add).isEnabled = true
            }
            // This runs on both branches, and also after the initial load, when no dialog exists
            // yet.
            addPremiumTemplateDialog?.dismiss()
        }
    }

    private fun getStandData() {
        send(sMain(HttpApi.start().getMyProductColumnList(mapOf("type" to "1")), this)) {
            var data = it.data
            if (isNotEmpty(data)) {
                // keep stands that were already checked selected after reloading
                if (arrayStandList.size > 0) {
                    // Checks carry over by matching ids. For example, if the old list had id 5
                    // checked, the new item with id 5 is checked again, and stands never seen
                    // before start unchecked.
                    for (item in data!!) {
                        for (bean in arrayStandList) {
                            if (bean.id == item.id && bean.isCheck) {
                                item.isCheck = true
                                break
                            }
                        }
                    }
                }

                // Only reached when data is non-empty. An empty response keeps the old list and
                // its checks.
                arrayStandList = data!!
                addStandAdapter?.setNewData(data)
            }
            // The stand dialog closes after every reply, whether or not it returned data.
            newStandDialog?.dismiss()
        }
    }


}
