/*
 * Base screen that owns what its subclasses borrow: a reusable loading dialog, an EventBus
 * registration and a CompositeDisposable of Rx subscriptions. onDestroy releases all three, so
 * subclasses hand subscriptions to addDisposable and need no cleanup of their own.
 */
package com.solletix.taobaocang.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Screen template: onPrepare -> initParms(intent extras) -> setContentView(getResId()) ->
 * initViewAndEvent -> initData.
 */
abstract class BaseActivity : RxAppCompatActivity() {
    /**
     * Lets code inside anonymous objects, where this is the object, reach the screen.
     */
    val mActivity: BaseActivity get() = this
    /** Swipe-to-finish flag (on by default); no swipe-back library is in this build, so it only records the choice. */
    var enableSlidr = true
        private set
    /**
     * Read only once, in onCreate after onPrepare, so changing it later has no effect.
     */
    private var systemUiBlack = false
    /**
     * Records that this screen registered, so onDestroy unregisters only in that case.
     */
    private var eventBus = false
    private var loadingDialog: Dialog? = null
    private val disposables = CompositeDisposable()

    abstract fun getResId(): Int
    abstract fun initViewAndEvent()
    abstract fun initData()
    open fun onPrepare() {}
    open fun initParms(parms: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPrepare()
        // Replaces the whole visibility value with the light-status-bar flag, which takes effect
        // only from API 23.
        if (systemUiBlack) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        initParms(intent.extras)
        // Extras are read before the layout exists, and views are bound before initData, so data
        // loading can fill views directly.
        setContentView(getResId())
        initViewAndEvent()
        initData()
    }

    fun setmEnableSlidr(enable: Boolean) {
        enableSlidr = enable
    }

    /** Dark status-bar icons (for light pages); call from onPrepare. */
    fun setSystemUiBlack(black: Boolean) {
        systemUiBlack = black
    }

    /** Registers this screen's @Subscribe methods; unregistered in onDestroy. */
    fun registerEventBus() {
        // The check avoids EventBus's error on a second registration of the same object. The
        // screen needs at least one @Subscribe method, or EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        eventBus = true
    }

    fun showLaodingDialog() {
        // Built once and reused. It cannot be cancelled, so only hideLoadingDialog closes it.
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        // Not shown while the screen is finishing, because its window may already be going away.
        if (!isFinishing) loadingDialog!!.show()
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /** Disposed when the screen is destroyed. */
    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    fun toast(msg: String?) = com.solletix.taobaocang.base.toast(msg)

    @Suppress("UNCHECKED_CAST")
    fun <T : View> f(id: Int): T = findViewById<View>(id) as T

    override fun onDestroy() {
        // The dialog is dismissed before the window goes. clear disposes every pending
        // subscription, so no callback reaches views after destruction, and the container stays
        // usable.
        hideLoadingDialog()
        if (eventBus) EventBus.getDefault().unregister(this)
        disposables.clear()
        super.onDestroy()
    }
}
