package com.solletix.taobaocang.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.ProductStock
import com.solletix.taobaocang.dialog.BottomDialog
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.flowlayout.WrapTextLayout

class GoodsDetailActivity : BaseActivity() {

    private var brand: TextView? = null
    var goodsInfo: GoodsInfoBean? = null
    private var tv_size_name: TextView? = null

    private var sizeList = arrayListOf<ProductStock>()

    private var sizeChooseInnerPosition = -1

    //类型(1立即购买 2加入购物车)
    private fun showChooseGoodsInfo(type: Int) {
        // The selection is reset on each open, so a size picked in an earlier dialog is not
        // reused. With several sizes, buy and add only toast until a tag is tapped.
        sizeChooseInnerPosition = -1
        val productStockList = goodsInfo?.productStockList
        val config = BottomDialog(mActivity, isWrap = true, bottomShow = true)
        var inflate: View = LayoutInflater.from(mActivity).inflate(R.layout.dialog_choose_goods_info, null)
        //关闭
        val closeDialog = inflate.findViewById<View>(R.id.iv_close)
        closeDialog.clickWithTrigger {
            config.dismiss()
        }
        //立即购买或加入购物车
        val tv_submit = inflate.findViewById<View>(R.id.tv_submit)
        tv_submit.clickWithTrigger {
            if (type == 1) {
                if (sizeChooseInnerPosition != -1) {
                    // The chosen tag is matched back to productStockList by size, not by index.
                    // sizeList and productStockList need not share an order. If no entry matches,
                    // null is passed on.
                    val sizeStock = productStockList?.firstOrNull { it.size == sizeList[sizeChooseInnerPosition].size }
                    doBuyGoods(sizeStock)
                    config.dismiss()
                } else
                    toast("请选择商品规格")

                // The tracking event is sent on every tap, whether or not a size was chosen.
                BurialPointManager.send("In-FrameBuyNow")
            } else {
                if (sizeChooseInnerPosition != -1) {
                    val sizeStock = productStockList?.firstOrNull { it.size == sizeList[sizeChooseInnerPosition].size }
                    addBagGoods(sizeStock,config)
                } else
                    toast("请选择商品规格")

                BurialPointManager.send("In-FrameAddBag")
            }

        }
        //商品图片
        val iv_pic = inflate.findViewById<ImageView>(R.id.iv_pic)
        whitGlideQN(iv_pic, goodsInfo?.mainPicAddress, DensityUtils.dp2px(120f), DensityUtils.dp2px(160f))
        //商品品牌
        val tv_brand = inflate.findViewById<TextView>(R.id.tv_brand)
        tv_brand.text = brand?.toText().toString()
        //价格
        val tv_price = inflate.findViewById<TextView>(R.id.tv_price)
        val sellPrice = if (isKill()) {
            goodsInfo?.killActiveProduct?.showProductCountPrice ?: ""//秒杀价
        } else if (UserMannager.isBlackCard()) {
            // Black card members see the member price rounded to a whole number, for example 199.6
            // shows as 200. Kill pricing takes precedence over this.
            String.format("%.0f", goodsInfo!!.memberPrice.toFloat())//黑卡会员价
        } else {
            goodsInfo?.sellPrice ?: ""
        }
        tv_price.text = "¥$sellPrice"


        //商品数量
        val tvCount = inflate.findViewById<TextView>(R.id.tv_count)
        //减去
        val reduce = inflate.findViewById<ImageView>(R.id.reduce)
        val num = inflate.findViewById<TextView>(R.id.num)
        //增加
        val increase = inflate.findViewById<ImageView>(R.id.increase)
        //规格
        val sizeLayout = inflate.findViewById<WrapTextLayout>(R.id.alert_sizeLayout)
        sizeLayout?.addTags(sizeList)
        sizeLayout?.setTagClickListener(object : WrapTextLayout.OnTagClickListener {
            override fun onTagClick(position: Int) {
                changeWrapItem(sizeLayout, num, position, tvCount, reduce, increase)
            }
        })
        //选择标题
        val tv_choose_hint = inflate.findViewById<TextView>(R.id.tv_choose_hint)
        tv_choose_hint?.text = "选择" + tv_size_name?.toText().toString()

        // A lone empty size entry means the product has no real spec. The picker and its title are
        // hidden, but the entry is still auto-selected below.
        if (sizeList.size == 1 && EmptyUtils.isEmpty(sizeList[0])) {
            tv_choose_hint.gone()
            sizeLayout?.gone()
        } else {
            sizeLayout?.visible()
            tv_choose_hint.visible()
        }

        // A single size is selected up front so the user can buy without tapping a tag. Index 0 of
        // productStockList is assumed to be that size's stock.
        if (sizeList.size == 1) {
            changeWrapItem(sizeLayout!!, num, 0, tvCount, reduce, increase)
            val stock = productStockList?.get(0)
            setNumState(stock?.storeNumber ?: 1, 1, reduce, increase)
        } else {
            //总共剩余多少
            var sumNum = 0
            // With several sizes and none chosen yet, the total left is shown as the sum over all
            // stock entries.
            productStockList?.forEach { sumNum += it.storeNumber }
            tvCount.text = "剩余 $sumNum 件"
        }
        num.text = "1"

        // Kill items keep a fixed quantity of 1, so no minus or plus handlers are attached.
        if (!isKillInfo()) {//秒杀商品不能修改数量
            //点击减去
            reduce.clickWithTrigger(100) {
                if (sizeChooseInnerPosition != -1) {
                    val sizeStock = productStockList?.firstOrNull { it.size == sizeList[sizeChooseInnerPosition].size }
                    // The quantity never drops below 1. A count of 0 or less is clamped back to 1.
                    if (sizeStock!!.count > 1) {
                        sizeStock.count = sizeStock.count - 1
                    } else if (sizeStock.count <= 1) {
                        sizeStock.count = 1
                    }
                    setNumState(sizeStock.storeNumber, sizeStock.count, reduce, increase)
                    num.text = sizeStock.count.toString()
                } else
                    toast("请选择商品规格")

                BurialPointManager.send("In-FrameNumber")
            }
            //点击增加
            increase.clickWithTrigger(100) {
                if (sizeChooseInnerPosition != -1) {
                    val sizeStock = productStockList?.firstOrNull { it.size == sizeList[sizeChooseInnerPosition].size }
                    // A count of 0 means no quantity was set yet. It is treated as 1 before the
                    // step, so the first tap shows 2.
                    if (sizeStock!!.count == 0) {
                        sizeStock.count = 1
                    }
                    // The step is taken only while stock exceeds the count. Otherwise the count is
                    // left as is and the low-stock toast is shown.
                    if (sizeStock.storeNumber > sizeStock.count) {
                        sizeStock.count += 1
                    } else {
                        toast("就剩这么多了，赶紧抢购吧")
                    }
                    num.text = sizeStock.count.toString()
                    setNumState(sizeStock.storeNumber, sizeStock.count, reduce, increase)
                } else
                    toast("请选择商品规格")

                BurialPointManager.send("In-FrameNumber")
            }
        }

        config.setContentView(inflate)
        config.show()
    }

    /**
     * Grays or darkens the minus and plus icons. count is the stock on hand and num is the chosen
     * quantity. Kill items always get both icons gray.
     */
    private fun setNumState(count: Int, num: Int, reduce: ImageView, increase: ImageView) {
        if (isKillInfo()) {
            reduce.setImageResource(R.mipmap.sym_reduce_ash)
            increase.setImageResource(R.mipmap.sym_plus_ash)
            return
        }
        // With stock above the chosen quantity, plus stays active. Minus is gray only at the floor
        // of 1. For example, stock 5 and quantity 1 gives gray minus and black plus.
        if (count > num) {
            if (num == 1) {
                reduce.setImageResource(R.mipmap.sym_reduce_ash)
                increase.setImageResource(R.mipmap.sym_plus_black)
            } else {
                reduce.setImageResource(R.mipmap.sym_reduce_black)
                increase.setImageResource(R.mipmap.sym_plus_black)
            }
        } else {
            // Here the quantity has reached stock, so plus is gray. Minus stays active unless
            // stock itself is 1, which leaves nothing to reduce.
            if (count == 1) {
                reduce.setImageResource(R.mipmap.sym_reduce_ash)
                increase.setImageResource(R.mipmap.sym_plus_ash)
            } else {
                reduce.setImageResource(R.mipmap.sym_reduce_black)
                increase.setImageResource(R.mipmap.sym_plus_ash)
            }
        }
    }
}
