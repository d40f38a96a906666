/*
 * Adds two full-size overlays, an error view and a loading view, on top of its XML children once
 * inflation is done, and switches between them only through visibility. The content children are
 * never hidden; they show whenever both overlays are gone. The loading overlay is added last, so
 * it draws above the error view, and the methods keep no more than one of them visible.
 */
package com.solletix.taobaocang.widget.view.Layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Covers its content with a loading view or an error view (icon + message). hide() ends the
 * loading state and shows the content; an error view stays until the next loading(). Tapping the
 * error view goes back to loading and calls the custom listener (a retry).
 */
class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface CustomErrorViewLayoutClickListenler {
        fun customErrorClick(view: View?)
    }

    private val loadingView = FrameLayout(context).apply {
        setBackgroundColor(Color.WHITE)
        // Clickable so taps during loading stop at the overlay instead of reaching the content
        // beneath.
        isClickable = true
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
    private val errorImage = ImageView(context)
    private val errorText = TextView(context).apply { gravity = Gravity.CENTER }
    private val errorView = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        addView(errorImage)
        addView(errorText)
    }
    private var listener: CustomErrorViewLayoutClickListenler? = null

    init {
        // Setting the listener also makes the error view consume taps; with no custom listener a
        // tap does nothing, and with one it switches to loading first and then passes the tapped
        // view on.
        errorView.setOnClickListener {
            listener?.let { l ->
                loading()
                l.customErrorClick(it)
            }
        }
    }

    /** The overlays go on top of the children inflated from XML. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // loadingView is added after errorView so it sits above it.
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Both start GONE, so the content shows until loading() or showError() is called;
        // visibility set before inflation ends is reset here.
        errorView.visibility = View.GONE
        loadingView.visibility = View.GONE
    }

    fun setCustomErrorViewLayoutClickListenler(l: CustomErrorViewLayoutClickListenler) {
        listener = l
    }

    fun loading() {
        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
    }

    fun hide() {
        // errorView is left as it is, so hide() after showError() keeps the error on screen.
        loadingView.visibility = View.GONE
    }

    fun showError(img: Int, msg: String?) {
        errorImage.setImageResource(img)
        errorText.text = msg
        // Loading is hidden first because the loading overlay draws above the error view and would
        // cover it.
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }
}
