/*
 * Shows a result screen after payment. Its content is a header view added to a two-column
 * staggered list. Bundle arguments read in initParms pick the mode. When type is "1" the header
 * becomes a seckill congratulation with buttons back to the seckill page or to orders. Otherwise
 * it shows a payment-success title, buttons to home or orders, and below them a list of recently
 * published products. initData relies on tv_stand_name and line1 having been looked up in
 * initViewAndEvent; getListData shows them again once its single request succeeds.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_rv.*

class PayResultActivity : BaseActivity() {
    var type:String?=null
    var goodsName:String?=null
    // pageOffset stays 0 in the shown code, so every request asks for the first page of pageSize
    // (20) items.
    private var pageOffset:Int = 0
    private val pageSize:Int = 20
    private var dataAdapter: GoodsListAdapter?=null
    // Item clicks look up productId by position in this list, which is the same list the adapter
    // was built on.
    internal var dataList = ArrayList<Products>()
    var tv_stand_name:View?=null
    var line1:View?=null

    override fun initParms(parms: Bundle?) {
        // If parms itself is null the safe call yields null, so type stays null and counts as "not
        // 1", selecting the payment-success mode.
        type = parms?.getString("type","")
        goodsName =parms?.getString("goodsName","")
    }

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger {
            finish()
        }
        val view = View.inflate(mActivity, R.layout.activity_pay_result, null)

        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter= GoodsListAdapter(dataList)
        rv_list.adapter =dataAdapter
        // The header holds the result texts and buttons, so the lookups below search inside view,
        // not the activity layout.
        dataAdapter?.addHeaderView(view)

        val tv_back_home = view.findViewById<TextView>(R.id.tv_back_home)
        val tv_to_order = view.findViewById<TextView>(R.id.tv_to_order)
        val tv_content_title = view.findViewById<TextView>(R.id.tv_content_title)
        val tv_content_text = view.findViewById<TextView>(R.id.tv_content_text)
        val iv_kill = view.findViewById<ImageView>(R.id.iv_kill)
        tv_stand_name = view.findViewById(R.id.tv_stand_name)
        line1 = view.findViewById(R.id.line1)
        // Only type "1" gets the seckill layout; null, empty or any other value gets the
        // payment-success layout.
        if (type!="1"){
            tv_title.text ="支付成功"
            dataAdapter?.setOnItemClickListener { _, _, position ->
                ToActivity.toGoodsDetail(dataList.get(position).productId)
            }
            tv_back_home.clickWithTrigger {
                ToActivity.toHome()
            }
            tv_to_order.clickWithTrigger {
                finish()
                ToActivity.toOrder()
            }
        }else{
            tv_title.text =""
            tv_back_home.text ="继续秒杀"
            tv_back_home.clickWithTrigger {
                finish()
                ToActivity.toSeckill()
            }
            tv_to_order.clickWithTrigger {
                // Switches the home navigation to tab "4" before opening orders, and unlike the
                // other branch does not finish this screen first.
                ToActivity.toHomeNavigation("4")
                ToActivity.toOrder()
            }

            tv_content_title.visible()
            tv_content_title.text ="恭喜您"
            // A null goodsName is printed as "null" by the string template.
            tv_content_text.text ="秒到了“${goodsName}”商品，手速无人能敌"
            iv_kill.setImageResource(R.mipmap.kill_img)
        }

    }

    override fun initData() {
        if (type!="1"){
            // These header labels are hidden (space kept) until the product list arrives; the
            // seckill mode never loads it.
            tv_stand_name?.invisible()
            line1?.invisible()
            getListData()
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_rv
    }
    fun getListData(){
        val params = HashMap<String,String>()
        params.put("pageOffset",pageOffset.toString())
        params.put("pageSize",pageSize.toString())
        HttpApi.start().queryRecentPublishProducts(params)
                .sMain(this)
                .send3 { response, code, message ->
                    if (EmptyUtils.checkHttpResult(response, code)) {
                        val list = response?.data
                        // A null or empty page leaves dataList unchanged, but the labels still
                        // reappear and loading is still closed.
                        if (list!=null&&list.size>0){
                            dataList.addAll(list)
                            dataAdapter?.setNewData(dataList)
                        }

                        tv_stand_name?.visible()
                        line1?.visible()
                        // Only one page is ever requested, so load-more is ended after the first
                        // successful response.
                        dataAdapter?.loadMoreEnd()
                    }
                }
    }

}
