/*
 * Shows the user's coupons as a paged list on top of BaseListActivity, which owns dataList,
 * pageOffset and the loading layout. The screen fills in the title, the back button and the
 * empty-state image and text, then fetches pages of ten coupons from the server. Each response's
 * data, code and message go to loadFinished in the base class. Tapping a coupon whose status is 0
 * opens the place where it can be used, chosen by the coupon's applyLimitType.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.MyCouponAdapter
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.BaseListActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.ToActivity

class MyCouponActivity : BaseListActivity<Coupon>() {

    override fun createAdapter(): BaseAdapter<Coupon> {
        return MyCouponAdapter(dataList)
    }

    override fun initViewAndEvent() {
        super.initViewAndEvent()
        setRvBackground(R.color.list_bg)
        // Puts the loading state up before the first page arrives; the safe call skips it when the
        // base class has no load layout.
        loadLayout?.loading()
        findViewById<TextView>(R.id.tv_title).text = "我的优惠券"
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }

        findViewById<ImageView>(R.id.iv_empty_img).setImageResource(R.mipmap.tip_cooper)
        findViewById<TextView>(R.id.tv_empty_hint).text = "优惠券空空如也"
    }

    override fun loadData() {
        // The page size (10, from getPageSize) and the base class's pageOffset set which slice of
        // coupons the server returns.
        HttpApi.start().myCoupon(getPageSize(), pageOffset)
            .sMain()
            .send4({ t, code, msg ->
                loadFinished(t?.data, code, msg)
            }, {
                // The second callback receives the request's subscription and passes it to
                // setSubscribe in the base class.
                setSubscribe(it)
            })
    }

    override fun itemClicked(view: View, position: Int) {
        val size = dataList.size
        // Ignores positions outside dataList, so a click that arrives after the list has changed
        // cannot index out of range.
        if(position>=0&&size>position){
            val data = dataList[position]
            // Only coupons with status 0 lead anywhere; a tap on any other status does nothing.
            if(data.status == 0){
                // Splits the comma-joined ids, for example "12,34" into two ids and "12" into one;
                // the count picks the target for goods coupons.
                val dataArray = data.applyLimitIds.split(",").toTypedArray()
                val bundle = Bundle()
                // An applyLimitType other than 0 to 3 falls through with no navigation.
                when(data.applyLimitType){
                    0-> {
                        //全平台
                        ToActivity.toHomeNavigation("0")
                    }
                    // One id opens that product's detail page directly. Several ids open search
                    // results limited to those ids, with screening turned off.
                    1->{
                        //商品
                        if(dataArray.size == 1){
                            //跳转到商品详情
                            ToActivity.toGoodsDetail(data.applyLimitIds)
                        } else {
                            //跳转到搜索结果
                            bundle.putString("dataType","3")
                            bundle.putStringArray("list",dataArray)
                            bundle.putBoolean("noScreen",true)
                            ToActivity.to(SearchResultActivity::class.java,bundle)
                        }
                    }
                    // Category and brand coupons open the same result screen. Only the extra key
                    // differs, and it carries the whole comma-joined id string.
                    2-> {
                        //分类
                        ToActivity.to(CategorySortResultActivity2::class.java,
                            Pair("categoryIds",data.applyLimitIds),Pair("isScreen",true),Pair("searchName","可用商品"))
                    }
                    3->{
                        //品牌
                        ToActivity.to(CategorySortResultActivity2::class.java,
                            Pair("brandIds",data.applyLimitIds),Pair("isScreen",true),Pair("searchName","可用商品"))
                    }
                }
            }
        }
    }

    override fun getPageSize() = 10
}
