/*
 * A store dashboard screen. Each resume and each pull-to-refresh fetches the user's store info,
 * caches it in the StoreInfoMannager singleton, and fills in the store name, introduction and
 * logo. Every tile click goes through checkVipIdentity, whose integer key picks a target screen,
 * the view-shop action or the share action. Viewing and sharing read only the cached bean, so they
 * do nothing until a fetch has stored non-null data. Sharing first builds a bitmap asynchronously,
 * from the logo URL or a default drawable, and then hands it with the store name, id and microId
 * to ShareUtils.
 */
package com.solletix.taobaocang.fragment

import android.graphics.Bitmap
import com.solletix.taobaocang.P_interface.OKBitmapListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.CategorySortResultActivity
import com.solletix.taobaocang.activity.FundManageActivity
import com.solletix.taobaocang.activity.OrderActivity
import com.solletix.taobaocang.activity.StoreGoodsManagerActivity
import com.solletix.taobaocang.activity.StoreManagerActivity
import com.solletix.taobaocang.activity.StorePriceManagerActivity
import com.solletix.taobaocang.activity.StoreSmallAppActivity
import com.solletix.taobaocang.activity.StoreStandManagerActivity
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.StoreInfoBean
import com.solletix.taobaocang.manager.StoreInfoMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.ShareUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.fragment_store.*

class StoreFragment : BaseFragment() {
    // Layout whose synthetic view references (refreshLayout, loadLayout, tv_store_name, iv_head,
    // the ll_tab tiles) are used throughout this fragment.
    override fun getResId() = R.layout.fragment_store

    // Left empty because loading is driven by onResume, which also runs on first display.
    override fun initData() {
    }


    override fun initViewAndEvent() {
        initClick()
        // The refresh layout is configured before its listener is attached, so a pull triggers the
        // same refresh path as onResume.
        init(refreshLayout)
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume means that returning from any management screen opened below
        // shows current store data.
        onRefreshData()
    }

    private fun onRefreshData() {
        // The VIP row is reset to shown and the open-VIP row to hidden before each fetch.
        rl_vip.visible()
        rl_open_vip.gone()
        getStoreInfo()
    }

    private fun initClick() {
        tv_buy_vip.clickWithTrigger {
            ToActivity.startOpenVipPage()
        }
        //查看小店
        ll_watch_store.clickWithTrigger {
            checkVipIdentity(103)
        }
        //分享小店
        ll_share_store.clickWithTrigger {
            checkVipIdentity(104)
        }
        ll_tab1.clickWithTrigger {
            checkVipIdentity(1)
        }
        ll_tab2.clickWithTrigger {
            checkVipIdentity(2)
        }
        ll_tab3.clickWithTrigger {
            checkVipIdentity(3)
        }
        ll_tab4.clickWithTrigger {
            checkVipIdentity(4)
        }
        ll_tab5.clickWithTrigger {
            checkVipIdentity(5)
        }
        ll_tab6.clickWithTrigger {
            checkVipIdentity(6)
        }
        ll_tab7.clickWithTrigger {
            checkVipIdentity(7)
        }
        ll_tab8.clickWithTrigger {
            checkVipIdentity(8)
        }
        ll_tab11.clickWithTrigger {
            ToActivity.toh5("http://site.example/guide.html")
        }

    }

    // The key selects the action; because the when has no else branch, an unlisted key does
    // nothing.
    private fun checkVipIdentity(key: Int) {
        when (key) {
            101 -> ToActivity.openVIP() //开通VIP
            103 -> watchShop() //查看小店
            104 -> sharedShop() //分享小店
            // Opens the category search screen with a searchName extra and isStore = true.
            1 -> ToActivity.to(
                CategorySortResultActivity::class.java,
                "searchName" to "添加商品",
                "isStore" to true
            )
            2 -> ToActivity.to(StoreGoodsManagerActivity::class.java) //店铺商品管理
            3 -> ToActivity.to(StoreStandManagerActivity::class.java) //店铺规格管理
            4 -> ToActivity.to(OrderActivity::class.java) //订单管理
            5 -> ToActivity.to(StorePriceManagerActivity::class.java) //店铺定价
            6 -> ToActivity.to(FundManageActivity::class.java) //资金管理
            7 -> ToActivity.to(StoreManagerActivity::class.java) //店铺管理
            8 -> ToActivity.to(StoreSmallAppActivity::class.java)
            9, 10 -> toast("功能即将上线，敬请期待")
        }
    }

    // The cache and views change only when checkHttpResult accepts the response, so a failed
    // request leaves the previous cache and text in place.
    private fun getStoreInfo() {
        HttpApi.start()
            .getMyStoreInfo()
            .sMain(this)
            .send3 { data: BaseResponse<StoreInfoBean>?, state: Int, errMsg: String? ->
                if (EmptyUtils.checkHttpResult(data, state)) {
                    // This is set even when data.data is null, which clears the cache and makes
                    // watchShop and sharedShop return early.
                    StoreInfoMannager.getInstance().storeInfoBean = data?.data
                    if (EmptyUtils.isNotEmpty(data?.data)) {
                        tv_store_name.text = data?.data?.storeName
                        tv_introduce.text = data?.data?.introduction
                        if (EmptyUtils.isNotEmpty(data?.data?.storeLogoUrl)) {
                            // The logo is loaded into an 80dp square. For example, at density 2
                            // that is 160 by 160 pixels.
                            whitGlideQN(
                                iv_head,
                                data?.data?.storeLogoUrl,
                                DensityUtils.dp2px(80f),
                                DensityUtils.dp2px(80f)
                            )
                        } else {
                            // An empty or null logo URL falls back to the default shop head image.
                            iv_head.setImageResource(R.mipmap.default_head_shop)
                        }
                    }
                }
                // Both loading indicators are hidden whatever the outcome, so a failed request
                // does not leave a spinner showing.
                refreshLayout.hide()
                loadLayout.hide()
            }
    }

    private fun watchShop() {
        // Returns when no store info has been cached, and the next line also returns when
        // EmptyUtils reports the bean as empty.
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean ?: return
        if (EmptyUtils.isEmpty(storeInfoBean)) return
        // The id is turned into a string by concatenation, and a null microId becomes an empty
        // string.
        ShareUtils.rouseShop(
            "" + storeInfoBean.id,
            storeInfoBean.microId ?: ""
        )
    }

    private fun sharedShop() {
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean ?: return
        // The share picture comes from the logo URL when one exists, otherwise from the bundled
        // default image below.
        if (EmptyUtils.isNotEmpty(storeInfoBean.storeLogoUrl)) {
            ImageUtils.createBitmap(mActivity, storeInfoBean.storeLogoUrl, object :
                OKBitmapListener {
                // Sharing only starts after the bitmap callback fires; a failed image load
                // hands over the default share picture.
                override fun complete(bitmap: Bitmap) {
                    ShareUtils.sharedShop(
                        storeInfoBean.storeName,
                        "" + storeInfoBean.id,
                        storeInfoBean.microId ?: "", bitmap
                    )
                }

            })
        } else {
            // This branch uses the same share call as the logo branch, so only the picture source
            // differs.
            ImageUtils.createBitmap(mActivity, R.mipmap.default_head_shop, object :
                OKBitmapListener {
                override fun complete(bitmap: Bitmap) {
                    ShareUtils.sharedShop(
                        storeInfoBean.storeName,
                        "" + storeInfoBean.id,
                        storeInfoBean.microId ?: "", bitmap
                    )
                }

            })
        }
    }
}
