/*
 * Drop-down panel with two sort choices that slides its option group into place and dims the area
 * behind it. Tapping an option marks it, records its index and closes the panel, while tapping the
 * backdrop only closes it. The listener learns the new index through an observable property and
 * hears expandChanged on every open or close. Selecting the first option in onFinishInflate fires
 * no selected callback, because the index already starts at 0.
 */
package com.solletix.taobaocang.widget

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.solletix.taobaocang.R

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.sort_option_layout.view.*

import q.rorbin.badgeview.DisplayUtil

class SortOptionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null) : LinearLayout(context, attrs) {

    /**
     * Holds 0 or 1, or -1 after cancelSelect. The listener fires only on a real change to a value
     * other than -1, so reselecting the same option or cancelling sends no selected call.
     */
    private var preSelectedIndex by Delegates.observable(0) { _, old, new ->
        if(new!=old&&new!=-1){
            selectedListener?.selected(new)
        }
    }
    private var isShowSortOption = false
    /**
     * Slide distance, replaced by 80dp when the layout is set up.
     */
    private var offsetY = 240f

    private var selectedListener: SortOptionListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.sort_option_layout, this)
        offsetY = DisplayUtil.dp2px(context, 80f).toFloat()
    }

    /**
     * Returns the state after toggling, which is true when the panel is now open.
     */
    fun toggleSortOption():Boolean{
        if (isShowSortOption) {
            closeSortOption()
        }else{
            openSortOption()
        }

        return isShowSortOption
    }

    fun setSelectedListener(selectedListener: SortOptionListener?) {
        this.selectedListener = selectedListener
    }

    private fun openSortOption() {
        visibility = View.VISIBLE
        isShowSortOption = true
        // The group ends at translationY 0 after 300 ms, and the listener's start callback dims
        // the backdrop.
        llSortOptionGroup.animate().translationY(-offsetY).translationY(0f).setDuration(300).setListener(openAnimatorListener).start()
        selectedListener?.expandChanged(isShowSortOption,preSelectedIndex!=-1)
    }

    private fun closeSortOption() {
        if (isShowSortOption) {
             // The flag is cleared at once, but the view stays visible until the animation ends
             // and the close listener hides it.
             llSortOptionGroup.animate().translationY(0f).translationY(-offsetY).setDuration(300).setListener(closeAnimatorListener).start()
            isShowSortOption = false
        }
        // Runs even when the panel was already closed, so the listener can receive repeated closed
        // notifications.
        selectedListener?.expandChanged(isShowSortOption,preSelectedIndex!=-1)
    }

    private fun selectedOption1() {
        flSortOption1.isSelected = true
        flSortOption2.isSelected = false
        ivSortOption1.setImageResource(R.mipmap.red_selcetd)
        ivSortOption2.setImageResource(0)
        preSelectedIndex=0
    }

    private fun selectedOption2() {
        flSortOption1.isSelected = false
        flSortOption2.isSelected = true
        ivSortOption1.setImageResource(0)
        ivSortOption2.setImageResource(R.mipmap.red_selcetd)
        preSelectedIndex=1
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        flSortOption1.setOnClickListener {
            selectedOption1()
            closeSortOption()
        }
        flSortOption2.setOnClickListener {
            selectedOption2()
            closeSortOption()
        }
        this.setOnClickListener {
            closeSortOption()
        }
        selectedOption1()
    }

    /**
     * Sets the index to -1, which the observer skips, so only expandChanged, with isSelected
     * false, reports the cleared choice.
     */
    fun cancelSelect() {
        flSortOption1.isSelected = false
        flSortOption2.isSelected = false
        ivSortOption1.setImageResource(0)
        ivSortOption2.setImageResource(0)
        preSelectedIndex = -1
        closeSortOption()
    }

    private val openAnimatorListener = object :Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
            this@SortOptionLayout.setBackgroundColor(Color.parseColor("#90000000"))
        }
    }

    private val closeAnimatorListener = object :Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            this@SortOptionLayout.setBackgroundColor(Color.TRANSPARENT)
            visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }
}
