package com.solletix.taobaocang.activity

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.utils.CountDownUtils
import com.solletix.taobaocang.utils.RUtils

class GoodsDetailActivity : BaseActivity() {
    var goodsInfo: GoodsInfoBean? = null

    /**
     * 是否是秒杀状态（killStatue 为 1 或 2）
     */
    private fun isKillInfo(): Boolean {
        // Safe calls make a null goodsInfo or null killStatue compare unequal, so this returns
        // false. Only the exact strings "1" and "2" count; numbers or padded text do not.
        return goodsInfo?.killStatue == "1" || goodsInfo?.killStatue =="2";
    }


    /**
     * killStatue 为 1
     */
    fun isKill(): Boolean {
        return goodsInfo?.killStatue == "1"
    }

    fun isForeshow(): Boolean {
        return goodsInfo?.killStatue == "2"
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy() so that its ticks stop updating views of
        // a destroyed activity. It may be null if no countdown was started.
        myCountDownTimer?.cancel()
        super.onDestroy()
    }

    //秒杀部分布局
    private var tv_time_up_name: TextView? = null
    private var tv_time_num: TextView? = null
    private var tv_time_day: TextView? = null
    private var tv_time_hour: TextView? = null
    private var tv_time_minute: TextView? = null
    private var tv_time_second: TextView? = null
    private var iv_time_icon: ImageView? = null
    private var tv_day_unit: TextView? = null
    private var tv_time_unit1: TextView? = null
    private var tv_time_unit2: TextView? = null

    private var rl_time: RelativeLayout? = null

    private var myCountDownTimer: CountDownUtils.InCountDownTimer? = null


    /**
     * Type 1 is the preview style (green, "距开始") and type 2 the running-sale style (red, "距结束").
     * Note these do not match killStatue, where "1" is isKill and "2" is isForeshow. Any other
     * type changes nothing and leaves the previous style in place.
     */
    private fun setTimeLayoutUI(type: Int) {
        when (type) {
            1 -> {
                //预告
                iv_time_icon?.setImageResource(R.mipmap.word_notice)
                rl_time?.setBackgroundResource(R.mipmap.bg_goods_notice)
                tv_time_num?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_up_name?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_up_name?.text = "距开始"
                tv_day_unit?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_unit1?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_unit2?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_day?.setBackgroundResource(R.drawable.s_kill_green)
                tv_time_hour?.setBackgroundResource(R.drawable.s_kill_green)
                tv_time_minute?.setBackgroundResource(R.drawable.s_kill_green)
                tv_time_second?.setBackgroundResource(R.drawable.s_kill_green)
            }
            // Both branches set the same views, so switching between types fully restyles the
            // block. A view added to one branch must be added to the other, or it keeps the old
            // colour.
            2 -> {
                //秒杀进行中
                iv_time_icon?.setImageResource(R.mipmap.word_seckill)
                rl_time?.setBackgroundResource(R.mipmap.bg_time_kill)
                tv_time_num?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_day_unit?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_time_up_name?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_time_up_name?.text = "距结束"
                tv_time_unit1?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_time_unit2?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_time_day?.setBackgroundResource(R.drawable.s_kill_red)
                tv_time_hour?.setBackgroundResource(R.drawable.s_kill_red)
                tv_time_minute?.setBackgroundResource(R.drawable.s_kill_red)
                tv_time_second?.setBackgroundResource(R.drawable.s_kill_red)
            }
        }
    }

}
