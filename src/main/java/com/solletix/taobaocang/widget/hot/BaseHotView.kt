/*
 * Base for the home page's featured-item blocks: a vertical white LinearLayout whose subclass
 * inflates a layout and fills its images, while this class shows the title, subtitle and a
 * countdown. The constructor runs inflate and then initView, so view lookups only find views the
 * subclass has already inflated. setData stores the HomeHot, binds the shared views, hands off to
 * bindData and sets the click. setTime can then be called repeatedly to redraw the countdown from
 * that stored item. When a countdown has run out within the last twelve seconds, setTime reports
 * the view to the registered TimeOutListener.
 */
package com.solletix.taobaocang.widget.hot

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.bean.HomeHot
import com.solletix.taobaocang.bean.Product
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity
import com.socks.library.KLog
import q.rorbin.badgeview.DisplayUtil

/**
 * 热品内容布局
 */
abstract class BaseHotView : LinearLayout {
    private var tvTitle: TextView? = null
    private var tvSubtitle: TextView? = null

    /**
     * Row used when more than a day remains: a day count plus a suffix ending in the start or end
     * word.
     */
    private var llDate: LinearLayout? = null
    private var tvDay: TextView? = null
    private var tvDateState: TextView? = null

    /**
     * Row used for countdowns of a day or less; end also sets it to 00 00 00.
     */
    private var llTime: LinearLayout? = null
    private var tvHour: TextView? = null
    private var tvMinute: TextView? = null
    private var tvSecond: TextView? = null
    private var tvTimeStatus: TextView? = null

    /**
     * Split parts of the last countdown of a day or less; the over-a-day and run-out paths leave
     * them unchanged.
     */
    var hour: Long = 0
    var minute: Long = 0
    var second: Long = 0
    private var timeOutListener: TimeOutListener? = null
    /**
     * Stored by setData so that setTime has an item to work from; before setData, setTime does
     * nothing.
     */
    private var homeHot: HomeHot? = null


    constructor(context: Context) : super(context) {
        // Ten dp of padding above and below. inflate must run before initView, because initView
        // looks up views in the inflated layout.
        val padding = DisplayUtil.dp2px(context, 10f)
        setPadding(0, padding, 0, padding)
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        inflate()
        initView()
    }

    /**
     * 加载布局
     */
    abstract fun inflate()

    /**
     * View初始化
     */
    protected open fun initView() {
        tvTitle = findViewById(R.id.tvHotTitle)
        tvSubtitle = findViewById(R.id.tvHotSubtitle)
        llDate = findViewById(R.id.llHotDate)
        tvDay = findViewById(R.id.tvHotDay)
        tvDateState = findViewById(R.id.tvHotDateStatus)
        llTime = findViewById(R.id.llHotTime)
        tvHour = findViewById(R.id.tvHotHour)
        tvMinute = findViewById(R.id.tvHotMinute)
        tvSecond = findViewById(R.id.tvHotSecond)
        tvTimeStatus = findViewById(R.id.tvHotTimeStatus)
    }

    /**
     * 绑定数据
     */
    fun setData(homeHot: HomeHot) {
        this.homeHot = homeHot
        this.homeHot?.let {
            tvTitle?.let {
                it.text = homeHot.mainTitle
            }
            // Non-hot items show the subtitle and hide both countdown rows; hot items hide the
            // subtitle and leave the rows for setTime to show.
            if (!homeHot.isHot()) {
                tvSubtitle?.let {
                    visible(it)
                }
                llDate?.let {
                    gone(it)
                }
                llTime?.let {
                    gone(it)
                }
                tvSubtitle?.text = homeHot.subTitle
            } else {
                tvSubtitle?.let {
                    gone(it)
                }
            }
            bindData(homeHot)
            // Each setData call replaces the click handler. Positions outside 1 to 4 send an empty
            // event name before opening jumpPageUrl.
            setOnClickListener {
                val kindName = when (homeHot.position) {
                    1 -> "Home-FloorFrist"
                    2 -> "Home-FloorSecond"
                    3 -> "Home-FloorThird"
                    4 -> "Home-FloorFourth"
                    else -> ""
                }
                BurialPointManager.send(kindName)
                ToActivity.toScheme(homeHot.jumpPageUrl)
            }
        }
    }

    fun setTime() {
        // Non-hot items return at once. A killStatue of 1 counts down to the end using
        // timeEndBackInt; any other value counts down to the start using timeStartBackInt. Missing
        // values count as 0.
        KLog.d(TAG, "setTime")
        homeHot?.let {
            if (!it.isHot()) {
                return
            }
            it.let {
                if (it.relateMap?.killStatue == 1) {
                    // ts is timeEndBackInt plus getDataTime minus the current elapsedRealtime, so
                    // it drops by one for each millisecond of device uptime between calls and
                    // ignores wall-clock changes.
                    val ts =
                        ((it.relateMap?.timeEndBackInt
                            ?: 0) - SystemClock.elapsedRealtime() + (it.relateMap?.getDataTime
                            ?: 0L))
                    // Less than one second left counts as run out: end zeroes the time row and the
                    // status text becomes the end word.
                    if (ts >= SECOND) {
                        doSetTime(ts, "结束")
                    } else {
                        end(ts)
                        tvTimeStatus?.let {
                            if (it.text != "结束") {
                                it.text = "结束"
                            }
                        }
                    }
                } else {
                    val ts = ((it.relateMap?.timeStartBackInt
                        ?: 0) - SystemClock.elapsedRealtime() + (it.relateMap?.getDataTime ?: 0L))
                    if (ts >= SECOND) {
                        doSetTime(ts, "开始")
                    } else {
                        end(ts)
                        tvTimeStatus?.let {
                            if (it.text != "开始") {
                                it.text = "开始"
                            }
                        }
                    }
                }
            }
        }
    }

    private fun doSetTime(ts: Long, state: String) {
        // Up to a day shows hours, minutes and seconds. For example, ts 3,723,500 gives hour 1,
        // minute 2 and second 3, shown as 01 02 03.
        if (ts <= DAY) {
            hour = (ts % DAY) / HOUR
            minute = (ts % HOUR) / MINUTE
            second = (ts % MINUTE) / SECOND
            llTime?.let {
                visible(it)
            }
            llDate?.let {
                gone(it)
            }
            setText(tvHour, format(hour))
            setText(tvMinute, format(minute))
            setText(tvSecond, format(second))
            setText(tvTimeStatus, state)
        } else {
            llTime?.let {
                gone(it)
            }
            llDate?.let {
                visible(it)
            }
            // Over a day shows whole days only, truncated: ts 200,000,000 gives 2.
            setText(tvDay, (ts / DAY).toString())
            setText(tvDateState, "天后$state")
        }
    }

    /**
     * Assigns only when the text differs, so repeated ticks leave unchanged views alone.
     */
    protected fun setText(textView: TextView?, string: String) {
        textView?.let {
            if (it.text != string) it.text = string
        }
    }


    private fun end(ts: Long) {
        KLog.d(TAG, "end")
        llDate?.let {
            gone(it)
        }
        llTime?.let {
            visible(it)
        }
        tvHour?.let {
            if (tvHour?.text != "00") it.text = "00"
        }
        tvMinute?.let {
            if (it.text != "00") it.text = "00"
        }
        tvSecond?.let {
            if (it.text != "00") it.text = "00"
        }
        // The listener fires only for ts from -12000 to 0 inclusive, and on every call in that
        // window, so a caller polling setTime may be told more than once.
        if (-12000 <= ts && 0 >= ts) {
            timeOutListener?.let {
                it.timeout(this)
            }
        }
    }

    private fun format(long: Long): String {
        // Pads single digits with a leading zero: 5 becomes 05, 12 stays 12.
        return if (long < 10) "0$long" else "$long"
    }

    fun setTimeOutListener(timeOutListener: TimeOutListener?) {
        this.timeOutListener = timeOutListener
    }

    /**
     * 绑定数据，子类实现
     */
    protected abstract fun bindData(homeHot: HomeHot)

    protected fun setProductData(
        product: Product,
        imageView: ImageView?,
        llPrice: LinearLayout?,
        tvPrice: TextView?,
        tvOriginPrice: TextView?,
        isHot: Boolean
    ) {
        imageView?.let {
            whitGlide(it, product.mainPicAddress)
        }
        if (isHot) {
            llPrice?.let {
                visible(it)
            }
            val price1 = product.getPrice1()
            tvPrice?.let {
                it.text = price1
            }
            // Counts price characters with one dot removed; six or more hides the original price.
            // So 1234.5 (5) keeps it, while 12345.6 (6) hides it.
            if ((if (price1.contains(".")) price1.length - 1 else price1.length) >= 6) {
                tvOriginPrice?.let {
                    gone(it)
                }
            } else {
                tvOriginPrice?.let {
                    visible(it)
                }
                tvOriginPrice?.let {
                    it.text = product.getPrice2()
                }
            }
        } else {
            llPrice?.let {
                gone(it)
            }
        }
    }

    companion object {
        private const val TAG = "--BaseHotView--"

        /**
         * Millisecond units used by setTime and doSetTime.
         */
        private const val SECOND = 1000
        private const val MINUTE = 60 * SECOND
        private const val HOUR = 60 * MINUTE
        private const val DAY = 24 * HOUR
    }
}
