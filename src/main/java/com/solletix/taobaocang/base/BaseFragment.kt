/*
 * Base fragment that inflates its layout, binds views and loads data as soon as the view exists.
 * It then runs delayload once, the first time the fragment is resumed, visible and not hidden.
 * onResume, setUserVisibleHint and onHiddenChanged can each make that true, so each calls
 * lazyLoad, which checks every condition. This covers ViewPager pages and shown or hidden tabs
 * alike.
 */
package com.solletix.taobaocang.base

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.solletix.taobaocang.dialog.ShowFragmentDialog
import com.trello.rxlifecycle2.components.support.RxFragment
import org.greenrobot.eventbus.EventBus

/**
 * Fragment template: onPrepare -> inflate getResId() -> initViewAndEvent -> initData, then
 * delayload once, the first time the fragment is shown to the user (tab or ViewPager page).
 */
abstract class BaseFragment : RxFragment() {
    /**
     * Set in onAttach; a host that is not a FragmentActivity makes the cast throw.
     */
    lateinit var mActivity: FragmentActivity
    /** The pop-up dialog that hosts this fragment, when it is shown in one. */
    lateinit var dialogFragment: ShowFragmentDialog
    private var eventBus = false
    /**
     * Keeps lazyLoad from acting on hint changes that arrive before the view exists or after it is
     * destroyed.
     */
    private var viewCreated = false
    /**
     * Never reset, so delayload runs at most once per fragment instance, even if the view is
     * destroyed and created again.
     */
    private var loaded = false

    abstract fun getResId(): Int
    abstract fun initViewAndEvent()
    abstract fun initData()
    open fun onPrepare() {}
    open fun delayload() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as FragmentActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view is inflated, so flags set here apply from the start.
        onPrepare()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewAndEvent()
        initData()
        // Set last so that lazyLoad waits until initData has run.
        viewCreated = true
    }

    override fun onResume() {
        super.onResume()
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lazyLoad()
    }

    private fun lazyLoad() {
        // Example: an off-screen ViewPager page is resumed with userVisibleHint false and waits.
        // When it is swiped in, setUserVisibleHint(true) passes every check and delayload runs.
        if (viewCreated && !loaded && userVisibleHint && !isHidden && isResumed) {
            loaded = true
            delayload()
        }
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        eventBus = true
    }

    /**
     * token is the window token of a view in this fragment, such as view.windowToken.
     */
    fun hideKeyboard(token: IBinder) {
        (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps lazyLoad from firing while there is no view.
        viewCreated = false
    }

    override fun onDestroy() {
        // Unregisters only if registerEventBus was called.
        if (eventBus) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
