/*
 * Binds home navigation entries as image tiles. A tap navigates by the item's bindPage when it is
 * non-empty, otherwise by topicId when it is non-zero. It then sends a tracking event named after
 * the tile's position in the list.
 */
package com.solletix.taobaocang.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.bean.HomeNavItem
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

class HomeNavAdapter(data: java.util.ArrayList<HomeNavItem>) : BaseAdapter<HomeNavItem>(R.layout.item_home_nav, data) {
    override fun convert(helper: BaseViewHolder, item: HomeNavItem) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        ivIcon.whitGlide(item.run { navigatePic })
        helper.itemView.clickWithTrigger {
            val pageUrl =item.run { bindPage }
            val topicId = item.run { topicId }
            when {
                !TextUtils.isEmpty(pageUrl) -> ToActivity.toScheme(item.run { bindPage })
                0 !=topicId -> ToActivity.toTopic(item.run { topicId.toString() }, item.run { name }, "")
                else -> {

                }
            }
            // adapterPosition is read when the tap happens, not at bind time. Positions 0 to 7
            // each map to their own event name, and any later position sends nothing.
            when(helper.adapterPosition){
                0->{
                    BurialPointManager.send("Home-NavigationFrist")
                }
                1->{
                    BurialPointManager.send("Home-NavigationSecond")
                }
                2->{
                    BurialPointManager.send("Home-NavigationThird")
                }
                3->{
                    BurialPointManager.send("Home-NavigationFourth")
                }
                4->{
                    BurialPointManager.send("Home-NavigationFifth")
                }
                5->{
                    BurialPointManager.send("Home-NavigationSixth")
                }
                6->{
                    BurialPointManager.send("Home-NavigationSeventh")
                }
                7->{
                    BurialPointManager.send("Home-NavigationEighth")
                }
                else->{}
            }
        }
    }

}
