/*
 * Shows the store's markup templates loaded from the server and lets the user add, edit, delete or
 * make one the default. initViewAndEvent wires the click handlers and the list adapter, and
 * initData loads the list through getPriceData. Every successful change goes through modifyPrice
 * or deletePriceModelById and then reloads the list. modifyPosition is the state these steps
 * share: an edit sets it, the dialog's confirm reads it, and a cancel or dismiss resets it to -1.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.LinearLayoutManager

import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.PremiumTemplateAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.AddPriceItemBean
import com.solletix.taobaocang.dialog.AddPremiumTemplateDialog
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import kotlinx.android.synthetic.main.activity_store_price_template.*

/**
 * 价格管理
 */

class StorePriceManagerActivity : BaseActivity() {
    var hintDialog: HintDialog? = null

    private var addPremiumTemplateDialog: AddPremiumTemplateDialog? = null
    private var dataList = ArrayList<AddPriceItemBean>()
    private var dataAdapter: PremiumTemplateAdapter? = null
    // Index of the row being edited, or -1 for a new template; when it is -1 the confirm handler
    // sends an empty id.
    var modifyPosition = -1
    override fun initViewAndEvent() {
        findViewById<LoadingLayout>(R.id.loadLayout).loading()
        iv_left.clickWithTrigger {
            finish()
        }
        tv_title.text = "加价模板"

        bt_add_goods.clickWithTrigger {
            // Adding is blocked once the list holds 10 templates.
            if (dataList.size >= 10) {
                hintDialog = HintDialog(mActivity, "", "您最多可以设置10个加价模板", "我知道了", object : CompleteListener {
                    override fun complete() {
                        hintDialog?.dismiss()
                    }
                })
                hintDialog?.show()
            } else {
                // With no templates yet, the dialog opens with type 1 and value 0, marked as
                // default and as the first; otherwise it opens as a non-default add.
                if (EmptyUtils.isEmpty(dataList)) {
                    showAddDialog(true, 1, 0, true)
                } else
                    showAddDialog(false, 1, 0, false)
            }

        }

        rv_list.layoutManager = LinearLayoutManager(mActivity)
        dataAdapter = PremiumTemplateAdapter(dataList)
        rv_list.adapter = dataAdapter
        dataAdapter?.setOnItemChildClickListener { adapter, view, i ->
            val bean = dataList[i]
            when (view.id) {
                R.id.iv_modify -> {
                    modifyPosition = i
                    var isDefault = false
                    // The server flags the default template with isDefault equal to 1.
                    isDefault = bean.isDefault == 1

                    // Type 1 keeps its value in raisePercent, and any other type keeps it in
                    // raiseAmount.
                    val value = if (bean.type == 1) bean.raisePercent else bean.raiseAmount
                    showAddDialog(isDefault, bean.type, value, isDefault)

                }
                R.id.iv_delete -> {
                    HintDialog(mActivity, "是否删除当前模板？", "取消", "删除", object : DialogLRClickListener {
                        override fun onLeftClick() {

                        }

                        override fun onRightClick() {
                            // Deletion is refused while fewer than two templates exist, so at
                            // least one always remains.
                            if (dataList.size < 2) {
                                hintDialog = HintDialog(mActivity, "", "您至少需要有一个加价模板", "我知道了", object : CompleteListener {
                                    override fun complete() {
                                        hintDialog?.dismiss()
                                    }
                                })
                                hintDialog?.show()
                            } else {
                                HttpApi.start().deletePriceModelById(bean.id.toString()).sMain(this@StorePriceManagerActivity).send {
                                    toast("删除成功")
                                    initData()
                                }
                            }

                        }
                    }).show()

                }
                R.id.iv_check -> {
                    // The check icon resends this row with isDefault "1" and its current value,
                    // which makes it the default.
                    val value = if (bean.type == 1) bean.raisePercent else bean.raiseAmount
                    modifyPrice(bean.id.toString(), "1", value.toString(), bean.type)
                }
            }
        }


    }

    override fun initData() {
        getPriceData()
    }


    // Builds the form for addOrUpdatePriceModel. modelId is added only for a non-empty id, so an
    // empty id creates a template. For example, ("", "0", "15", 2) sends raiseAmount=15 and
    // isDefault=0 with no modelId.
    fun modifyPrice(modifyId: String, isDefault: String, num: String, type: Int) {
        val hashMap = HashMap<String, String>()
        if (EmptyUtils.isNotEmpty(modifyId)) {
            hashMap["modelId"] = modifyId
        }
        if (type == 1) {
            hashMap["raisePercent"] = num
        } else {
            hashMap["raiseAmount"] = num
        }

        hashMap["isDefault"] = isDefault
        // On success the list is reloaded, and getPriceData then dismisses the open dialog.
        HttpApi.start().addOrUpdatePriceModel(hashMap).sMain(this).send {
            toast("成功")
            initData()
        }
    }


    fun showAddDialog(isDefault: Boolean, type: Int, raiseValue: Int, isFrist: Boolean) {
        addPremiumTemplateDialog = AddPremiumTemplateDialog(mActivity, isDefault, type, raiseValue, object : DialogLRClickListener {
            override fun onLeftClick() {
                modifyPosition = -1
                addPremiumTemplateDialog?.dismiss()
            }

            override fun onRightClick() {
                // These are read from the dialog at confirm time, so any type or default switch
                // the user made there is applied.
                val isCheckChange = addPremiumTemplateDialog?.isCheck
                val num = addPremiumTemplateDialog?.num
                val currentType = addPremiumTemplateDialog?.type
                if (EmptyUtils.isEmpty(num)) {
                    toast("输入不能为空")
                    return
                }
                // A non -1 modifyPosition maps to that row's id (an update); otherwise the id is
                // empty (a create).
                modifyPrice(if (modifyPosition != -1) dataList[modifyPosition].id.toString() else "", if (isCheckChange!!) "1" else "0", num!!, currentType!!)
            }
        })
        // Any dismissal clears the edit target, so a later add does not update the old row.
        addPremiumTemplateDialog?.setOnDismissListener { modifyPosition = -1 }

        addPremiumTemplateDialog?.show()
        // The first-template flag is applied after show().
        addPremiumTemplateDialog?.setIsFrist(isFrist)
    }


    /**
     * 查询加价模板
     */
    private fun getPriceData() {
        HttpApi.start().getMyPriceModelList().sMain(this).send {
            val data = it.data
            // When the server returns no data, dataList and the adapter keep their previous
            // contents.
            if (EmptyUtils.isNotEmpty(data)) {
                // dataList is replaced by the same list handed to the adapter, so the index i in
                // the click listener points into the displayed rows.
                dataList = data!!
                dataAdapter?.setNewData(data)
            }
            addPremiumTemplateDialog?.dismiss()
            // The loading layout is hidden even when the list came back empty.
            findViewById<LoadingLayout>(R.id.loadLayout).hide()

        }
    }

    override fun getResId(): Int {
        return R.layout.activity_store_price_template
    }


}
