/*
 * Binds one shopping-bag row: picture, brand title, product name, size, price, tax note, badge and
 * quantity stepper, plus child clicks for reduce, increase, select, the row layout and delete. A
 * row is buyable only when leftNum is at least 1, status is 1 and killStatue is neither "2" nor
 * "1". Buyable rows show the stepper and their selection; other rows hide it. The managerState
 * field, changed through setAdapterManagerState, decides the select icon of rows that are not
 * buyable.
 */
package com.solletix.taobaocang.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isEmpty
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isNotEmpty

class BagListAdapter(dataList: List<Products>?) : BaseQuickAdapter<Products, BaseViewHolder>(R.layout.adapter_bag, dataList) {

    /**
     * Starts at 1. While it is 1, unbuyable rows get the select_cannot icon; any other value shows
     * their isSeleted state instead.
     */
    private var managerState = 1
    override fun convert(helper: BaseViewHolder?, item: Products?) {
        var itemImage = item?.mainPicAddress
        // If helper is null the cast throws, so past this line helper is non-null and later calls
        // skip the safe call.
        val iv_goods = helper?.getView<View>(R.id.iv_goods) as ImageView
        whitGlideQnDefaultGoods(iv_goods, itemImage, DensityUtils.dp2px(100f), DensityUtils.dp2px(130f))

        // The title joins productBrandNameEng and productBrandName with "/" only when both are
        // non-empty. For example, "A" and "B" give "A/B", while only "B" gives "B".
        var titleStr = ""
        if (isNotEmpty(item?.productBrandNameEng)) {
            titleStr += item?.productBrandNameEng!!
        }
        if (isNotEmpty(item?.productBrandName)) {
            if (isNotEmpty(titleStr)) {
                titleStr += "/"
            }
            titleStr += item?.productBrandName!!
        }
        // Falls back to productEngName when productName is empty.
        var itemProtucName = if (isNotEmpty(item?.productName)) item?.productName else item?.productEngName
        // Both branches set the text, so a recycled row never keeps the previous row's tax note.
        if (isEmpty(item?.tax)) {
            helper.setText(R.id.text_tax_free,"")
        } else {
            helper.setText(R.id.text_tax_free, "商品已包税")
        }
        // The price shows memberPrice for black-card users and sellPrice otherwise, after a yen
        // sign and a space.
        helper.setText(R.id.title, titleStr)
                .setText(R.id.product_name, itemProtucName)
                .setText(R.id.size, item?.size.toString())
                .setText(R.id.price, "¥ ${if (UserMannager.isBlackCard()) item?.memberPrice else item?.sellPrice}")
                .addOnClickListener(R.id.reduce)
                .addOnClickListener(R.id.increase)
                .addOnClickListener(R.id.select)
                .addOnClickListener(R.id.bag_llayout)
                .addOnClickListener(R.id.btnDelete)
        val ivLabel = helper.getView<ImageView>(R.id.iv_goods_label)
        // Branches are checked in order: killStatue "2" wins over "1", which wins over brandType
        // "1". An item with killStatue "1" and brandType "1" shows only the seckill badge, and no
        // match hides the label.
        when {
            item?.killStatue == "2" -> {//返场预告
                ivLabel.setImageResource(R.mipmap.label_notice)
                ivLabel.visible()
            }
           item?. killStatue == "1" -> {//秒杀
                ivLabel.setImageResource(R.mipmap.label_seckill)
                ivLabel.visible()
            }
           item?. brandType == "1" -> {//自营品
                ivLabel.visible()
                ivLabel.setImageResource(R.mipmap.label_ziying)

            }
            else ->
                ivLabel.gone()
        }
        //主要处理库存问题
        val select = helper.getView<ImageView>(R.id.select)
        // A null leftNum counts as 0, so such a row is treated as unbuyable.
        if ((item?.leftNum ?: 0 >= 1) && item?.status == 1 && item?.killStatue != "2" && item?.killStatue != "1") {
            select.setImageResource(if (item?.isSeleted == true) R.mipmap.select_on else R.mipmap.select_off)
            helper.setVisible(R.id.ll_add_layout, true)
                    .setVisible(R.id.reduce, true)
                    .setVisible(R.id.increase, true)
                    .setVisible(R.id.num, true)
                    .setVisible(R.id.tv_sell_out, false)
                    .setVisible(R.id.tv_count_hint, true)
                    .setTextColor(R.id.title, Color.parseColor("#000000"))
                    .setTextColor(R.id.product_name, Color.parseColor("#000000"))
                    .setTextColor(R.id.size, Color.parseColor("#9B9B9B"))
                    .setTextColor(R.id.price, Color.parseColor("#000000"))
                    .setText(R.id.tv_count_hint, if (item?.leftNum == 1) "仅剩1件" else "")
            val reduct = helper.getView<ImageView>(R.id.reduce)
            val plus = helper.getView<ImageView>(R.id.increase)
            // The shown count is num while stock exceeds it, otherwise leftNum, so it never
            // exceeds stock. For example, leftNum 3 and num 5 show 3 with plus greyed, while
            // leftNum 5 and num 1 show 1 with reduce greyed and plus active.
            when {
                // leftNum is at least 1 here, but num must also be non-null or the assertion
                // throws.
                item?.leftNum!! > item?.num!! -> {
                    when {
                        item?.num == 1 -> {
                            reduct.setImageResource(R.mipmap.sym_reduce_ash)
                            plus.setImageResource(R.mipmap.sym_plus_black)
                        }
                        else -> {
                            reduct.setImageResource(R.mipmap.sym_reduce_black)
                            plus.setImageResource(R.mipmap.sym_plus_black)
                        }
                    }
                    helper.setText(R.id.num, item?.num.toString())
                }
                else -> {
                    when {
                        item?.leftNum == 1 -> {
                            reduct.setImageResource(R.mipmap.sym_reduce_ash)
                            plus.setImageResource(R.mipmap.sym_plus_ash)
                        }
                        else -> {
                            reduct.setImageResource(R.mipmap.sym_reduce_black)
                            plus.setImageResource(R.mipmap.sym_plus_ash)
                        }
                    }
                    helper.setText(R.id.num, item?.leftNum.toString())
                }
            }
        } else {
            if (managerState == 1) {
                select.setImageResource(R.mipmap.select_cannot)
            } else {
                select.setImageResource(if (item?.isSeleted == true) R.mipmap.select_on else R.mipmap.select_off)
            }

            helper.setVisible(R.id.ll_add_layout, false)
                    .setVisible(R.id.reduce, false)
                    .setVisible(R.id.increase, false)
                    .setVisible(R.id.num, false)
                    .setVisible(R.id.tv_count_hint, false)

            // Rows with killStatue "2" or "1" keep normal colours without the sold-out tag. Every
            // other unbuyable row, such as one with zero stock or a status other than 1, shows the
            // tag and greys title, name and price while leaving the size colour unchanged.
            when (item?.killStatue) {
                "2","1" -> {
                    helper.setVisible(R.id.tv_sell_out, false)
                            .setTextColor(R.id.title, Color.parseColor("#000000"))
                            .setTextColor(R.id.product_name, Color.parseColor("#000000"))
                            .setTextColor(R.id.size, Color.parseColor("#9B9B9B"))
                            .setTextColor(R.id.price, Color.parseColor("#000000"))
                }
                else -> {
                    helper.setVisible(R.id.tv_sell_out, true)
                            .setTextColor(R.id.title, Color.parseColor("#CCCCCC"))
                            .setTextColor(R.id.product_name, Color.parseColor("#CCCCCC"))
                            .setTextColor(R.id.size, Color.parseColor("#9B9B9B"))
                            .setTextColor(R.id.price, Color.parseColor("#CCCCCC"))
                }

            }

        }
    }

    /**
     * notifyDataSetChanged rebinds every row, which is what makes the new state reach rows already
     * on screen.
     */
    fun setAdapterManagerState(managerState: Int) {
        this.managerState = managerState
        notifyDataSetChanged()
    }


}
