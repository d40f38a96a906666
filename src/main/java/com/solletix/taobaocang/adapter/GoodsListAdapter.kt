/*
 * Binds Products rows of a goods list and, when isShowCheck is on, lets the user pick items to add
 * to a store. Setting isShowCheck rebinds every row. In pick mode, a row already in the store
 * (isStore 1, or listed by StoreManager) is dimmed and only shows a toast when tapped. Any other
 * row's check toggles item.isSeleted and reports the new state to the listener given to
 * setChangeBooleanStateListener. Priority, self-support and genuine badges follow item fields.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView
import android.widget.TextView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.P_interface.ChangeBooleanStateListener
import com.solletix.taobaocang.base.click
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.manager.StoreManager
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils

class GoodsListAdapter(dataList: List<Products>?) : BaseQuickAdapter<Products, BaseViewHolder>(R.layout.item_goods, dataList) {
    /**
     * CheckBox是否可见
     */
    var isShowCheck: Boolean = false
        set(value) {
            // The field is assigned before notifyDataSetChanged, so the convert calls that follow
            // read the new value.
            field = value
            notifyDataSetChanged()
        }
    private var changeBooleanStateListener: ChangeBooleanStateListener?=null

    fun setChangeBooleanStateListener(changeBooleanStateListener: ChangeBooleanStateListener) {
        this.changeBooleanStateListener = changeBooleanStateListener
    }

    override fun convert(helper: BaseViewHolder, item: Products) {
        val picUrl = item.run { mainPicAddress }
        val icon = helper.getView<ImageView>(R.id.icon)
        icon.whitGlideQnDefaultGoods(picUrl, DensityUtils.dp2px(160f), DensityUtils.dp2px(212f))
        // Each text falls back when its preferred field is empty: productBrandNameEng before
        // productBrandName, and productName before productEngName.
        var productBrandNameEng = if (EmptyUtils.isNotEmpty(item.productBrandNameEng)) item.productBrandNameEng else item.productBrandName
        val productName = if (EmptyUtils.isNotEmpty(item.productName)) item.productName else item.productEngName
        helper.setText(2131296364, productBrandNameEng)
                .setText(R.id.product_name,productName)
                .setText(R.id.before, "¥${item.run { marketPrice }}")
                .setText(R.id.after, item.run { memberPrice.toString() })
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        // Row views are recycled, so every branch below sets the alpha and the hint visibility
        // explicitly; otherwise a dimmed row would carry its look into whatever item is bound to
        // it next.
        ivCheck.visibility(isShowCheck)
        if (isShowCheck) {
            if (item.isStore==1||StoreManager.instance().contains(item.productId)) {//如果已经存在小店
                ivCheck.setImageResource(R.mipmap.select_aready)
                ivCheck.setOnClickListener {
                    toast("已经加入小店了")
                }
                helper.getView<View>(R.id.tv_add_store_hint).visible()
                helper.getView<View>(R.id.ll_content).alpha=0.5f

            } else {//还没加入小店
                helper.getView<View>(R.id.ll_content).alpha=1f
                helper.getView<View>(R.id.tv_add_store_hint).gone()
                // The icon follows item.isSeleted, which is kept on the item rather than the view,
                // so a selection survives scrolling and rebinding.
                ivCheck.setImageResource(if (item.isSeleted) R.mipmap.select_on else R.mipmap.select_off)
                ivCheck.click {
                    // Flips the selection on the item and the icon together, then passes the new
                    // value to the listener if one is set.
                    if (item.isSeleted) {
                        ivCheck.setImageResource(R.mipmap.select_off)
                        item.isSeleted = false
                        if (EmptyUtils.isNotEmpty(changeBooleanStateListener)){
                            changeBooleanStateListener?.changeState(false)
                        }
                    } else {
                        item.isSeleted = true
                        ivCheck.setImageResource(R.mipmap.select_on)
                        if (EmptyUtils.isNotEmpty(changeBooleanStateListener)){
                            changeBooleanStateListener?.changeState(true)
                        }
                    }
                }
            }
        }else{
            // With pick mode off, any dimming or hint left from an earlier pick-mode bind of this
            // recycled view is cleared.
            helper.getView<View>(R.id.ll_content).alpha=1f
            helper.getView<View>(R.id.tv_add_store_hint).gone()
        }

        //列表优选任务提示
        helper.getView<TextView>(R.id.tv_list_optimization)?.run {
            //1展示，否则不展示
            if (item.isPriority == 1)
                visible()
            else
                gone()
        }

        //是否自营
        helper.getView<ImageView>(R.id.iv_self_support)?.run {
            //1自营
            if (item.brandType == "1")
                visible()
            else
                gone()
        }

        //是否正品
        helper.getView<ImageView>(R.id.iv_genuine).run {
            //商品类型(0-正品)
            if (item.productType == "0") {
                visible()
            } else {
                // A non-genuine product uses invisible rather than gone, so the badge keeps its
                // space in the layout.
                invisible()
            }
        }

    }


}
