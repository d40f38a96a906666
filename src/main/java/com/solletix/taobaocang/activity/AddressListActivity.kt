/*
 * Shows the user's saved addresses in a list and lets them add, edit, delete or set a default
 * address. The list is fetched from the server every time the screen resumes. Taps on a row's
 * child views are routed by view id: delete asks for confirmation, calls the server and reloads;
 * edit opens AddressAddActivity with the address; set-default calls the server only for a
 * non-default address, then reloads. When started with "fromPurchase" true, tapping a row hands
 * that address back to the caller and closes the screen. dataList is shared by the adapter setup,
 * the click handlers and the reload.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.adapter.AddressListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.AddressAck
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout

class AddressListActivity : BaseActivity() {
    var dataAdapter: AddressListAdapter? = null

    private var mbFromPurchase = false
    var dataList: ArrayList<AddressAck>? = ArrayList()

    override fun initParms(parms: Bundle?) {
        // parms!! requires the activity to be started with extras; a missing "fromPurchase" key
        // defaults to false, which leaves picker mode off.
        mbFromPurchase = parms!!.getBoolean("fromPurchase", false)
    }

    override fun getResId(): Int {
        return R.layout.activity_address_list
    }

    override fun initData() {

    }

    override fun initViewAndEvent() {
        // The loading state stays until the first getAddressList reply either hides it or switches
        // it to the error view.
        findViewById<LoadingLayout>(R.id.loadLayout).loading()
        findViewById<TextView>(R.id.tv_title).setText("地址簿")
        findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.nav_add_black)
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }
        findViewById<ImageView>(R.id.iv_right).clickWithTrigger {
            ToActivity.to(AddressAddActivity::class.java)
        }
        findViewById<TextView>(R.id.add_address).clickWithTrigger {
            ToActivity.to(AddressAddActivity::class.java)
        }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mActivity)
        // The adapter starts with the initial empty list, and later loads push fresh lists in
        // through setNewData.
        dataAdapter = AddressListAdapter(dataList!!)
        findViewById<RecyclerView>(R.id.rv_list).adapter = dataAdapter
        dataAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                var mInfo: AddressAck? = null
                (if (null != dataList) dataList!![i] else null)?.also { mInfo = it }
                when (view.id) {
                    R.id.ll_delete -> HintDialog(mActivity, "是否删除该地址？", "取消", "删除", object : DialogLRClickListener {
                        override fun onLeftClick() {}

                        override fun onRightClick() {
                            // The row is removed from the adapter at once, and the list is then
                            // fetched again so that it and the default flag match the server.
                            HttpApi.start().delUserAddress(mInfo?.id.toString()).sMain(this@AddressListActivity).send { response: BaseResponse<String> ->
                                toast("删除成功")
                                if (dataAdapter != null) dataAdapter!!.remove(i)
                                getAddressList()
                            }
                        }
                    }).show()
                    // The address is passed under "addressAck", so the add screen opens prefilled
                    // with it rather than blank.
                    R.id.edit -> ToActivity.to(AddressAddActivity::class.java, "addressAck" to mInfo!!)
                    // A tap on the row that already has isDefault == 1 sends no request.
                    R.id.ll_set_default -> if (mInfo?.isDefault != 1) {
                        setAddressDefault(if (mInfo == null) null else mInfo?.id)
                    }
                }
            }
        })
        if (mbFromPurchase) {
            dataAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    val mAddressAck = if (dataList != null) dataList!![position] else null
                    // hand the picked address back to the caller
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putSerializable("bun_bean", mAddressAck)
                    intent.putExtras(bundle)
                    // The caller receives result code 6, with the picked address serialized under
                    // "bun_bean" in the extras.
                    setResult(6, intent)
                    finish()
                }
            })
        }
    }

    fun setAddressDefault(addressId: Int?) {
        // The id is sent as text in the form field "addressId".
        HttpApi.start().setDefaultAddress(mapOf(Pair("addressId", addressId.toString())))
                .sMain(this).send {
                    toast("设置成功")
                    getAddressList()
                }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here also picks up addresses added or edited in AddressAddActivity once the
        // user comes back.
        getAddressList()
    }

    fun getAddressList() {
        // Only the first page is requested (offset 0, size 100), so at most 100 addresses are
        // loaded.
        HttpApi.start().queryUserAddresses(mapOf("pageOffset" to "0", "pageSize" to "100"))
                .sMain(this).send3 { response: BaseResponse<ArrayList<AddressAck>>?, i: Int, s: String? ->
                    if (EmptyUtils.checkHttpResult(response, i)) {
                        if (EmptyUtils.isNotEmpty(response!!.data)) {
                            // If the returned data is empty or missing, the previously held
                            // dataList is kept.
                            dataList = response.data!!
                        }
                        findViewById<LoadingLayout>(R.id.loadLayout).hide()
                        // The empty view appears only when no addresses are held, and the adapter
                        // is left untouched in that branch.
                        if (EmptyUtils.isNotEmpty(dataList)) {
                            if (dataAdapter != null) dataAdapter!!.setNewData(dataList)
                            findViewById<LinearLayout>(R.id.empty_layout).gone()
                        } else {
                            findViewById<LinearLayout>(R.id.empty_layout).visible()
                        }
                    } else {
                        findViewById<LoadingLayout>(R.id.loadLayout).error(1)
                    }
                }

    }

}
