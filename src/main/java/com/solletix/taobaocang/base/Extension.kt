/*
 * Shared helpers for the whole app: Rx scheduling and reply handling, view shortcuts, fragment
 * switching, toasts and Glide loading. A network call chains sMain to run on the io thread, then
 * one of send to send6. All of these go through subscribeAll and differ only in what they do with
 * a failed or non-OK reply. Most extensions have a top-level twin that takes the receiver as its
 * first parameter, for Java callers using ExtensionKt. The @JvmName on each extension keeps the
 * two from compiling to the same JVM signature.
 */
@file:JvmName("ExtensionKt")

package com.solletix.taobaocang.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.socks.library.KLog
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.trello.rxlifecycle2.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/* ---------- RxJava / network ---------- */

/** Work on the io thread, results on the main thread; bound to the lifecycle of [p] when given. */
fun <T> Observable<T>.sMain(p: LifecycleProvider<*>? = null): Observable<T> {
    // observeOn follows subscribeOn, so the request runs on io while every callback, errors
    // included, arrives on the main thread, where views may be touched.
    val o = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    // bindToLifecycle is applied last, so the stream ends at the provider's matching end event and
    // no callback runs after it. Without a provider, the call outlives the screen.
    return if (p == null) o else o.compose(p.bindToLifecycle<T>())
}

fun <T> sMain(o: Observable<T>): Observable<T> = o.sMain()

fun <T> sMain(o: Observable<T>, a: BaseActivity): Observable<T> = o.sMain(a)

/**
 * The message every send variant reports when the request itself fails.
 */
const val NET_ERROR_MSG = "网络不给力"

/**
 * Subscribes and hands every outcome to [block]: the response with its code and message, or on a
 * network failure a null response, code -1 and [NET_ERROR_MSG].
 */
private fun <T> Observable<BaseResponse<T>>.subscribeAll(block: (BaseResponse<T>?, Int, String?) -> Unit, sub: (Disposable) -> Unit) {
    // Each variant passes its own sub to receive the Disposable in onSubscribe. onComplete does
    // nothing because the reply was already handled in onNext.
    subscribe(object : Observer<BaseResponse<T>> {
        override fun onSubscribe(d: Disposable) = sub(d)
        override fun onNext(t: BaseResponse<T>) = block(t, t.code, t.msg)
        // The throwable itself is not passed on: every stream error becomes (null, -1,
        // NET_ERROR_MSG).
        override fun onError(e: Throwable) = block(null, -1, NET_ERROR_MSG)
        override fun onComplete() {}
    })
}

/**
 * A null reply, which is how subscribeAll reports a network failure, is never OK, and that is what
 * lets the callers below use r!!. Because toast skips null or empty text, a non-OK reply without a
 * message shows nothing.
 */
private fun isOk(r: BaseResponse<*>?) = r != null && r.code == EmptyUtils.CODE_OK

/** Calls [success] only for an OK response; otherwise toasts the server's message (or the network error). */
@JvmName("sendExt")
fun <T> Observable<BaseResponse<T>>.send(success: (BaseResponse<T>) -> Unit) = send2(success)

fun <T> send(o: Observable<BaseResponse<T>>, success: (BaseResponse<T>) -> Unit) = o.send(success)

/** send plus the Disposable of the subscription. */
@JvmName("send2Ext")
fun <T> Observable<BaseResponse<T>>.send2(success: (BaseResponse<T>) -> Unit, sub: (Disposable) -> Unit = {}) =
        subscribeAll({ r, _, msg -> if (isOk(r)) success(r!!) else toast(msg) }, sub)

/**
 * Java twin of send2; the default sub ignores the Disposable.
 */
fun <T> send2(o: Observable<BaseResponse<T>>, success: (BaseResponse<T>) -> Unit, sub: (Disposable) -> Unit = {}) = o.send2(success, sub)

/** Always calls [block], on success, on a server error and on a network failure (null response). */
fun <T> Observable<BaseResponse<T>>.send3(block: (BaseResponse<T>?, Int, String?) -> Unit) = send4(block)

/** send3 plus the Disposable of the subscription. */
fun <T> Observable<BaseResponse<T>>.send4(success: (BaseResponse<T>?, Int, String?) -> Unit, sub: (Disposable) -> Unit = {}) =
        subscribeAll(success, sub)

/** [success] for an OK response; otherwise the message is toasted and [error] is called. */
fun <T> Observable<BaseResponse<T>>.send5(success: (BaseResponse<T>) -> Unit, error: () -> Unit) =
        subscribeAll({ r, _, msg ->
            if (isOk(r)) success(r!!) else {
                // The toast comes first, then error runs, for a server refusal and a network
                // failure alike.
                toast(msg)
                error()
            }
        }, {})

/** Background call: [success] for an OK response, anything else is dropped silently. */
fun <T> Observable<BaseResponse<T>>.send6(success: (BaseResponse<T>) -> Unit) =
        subscribeAll({ r, _, _ -> if (isOk(r)) success(r!!) }, {})

/* ---------- views ---------- */

/** Click listener that drops clicks coming within [time] ms of the last accepted one. */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // last belongs to this one listener, so each view keeps its own window. With time 600, a click
    // at 1000 ms is taken, one at 1400 is dropped (400 < 600) and one at 1700 is taken (700 ≥
    // 600).
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // now < last accepts the click when the wall clock has been set back, so the view does not
        // stay blocked until the clock catches up.
        if (now - last >= time || now < last) {
            last = now
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

fun <T : View> T.click(block: (T) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    setOnClickListener { block(it as T) }
}

@JvmName("visibleExt")
fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("goneExt")
fun View.gone() {
    visibility = View.GONE
}

@JvmName("invisibleExt")
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** true: VISIBLE, false: GONE. */
@JvmName("visibilityExt")
fun View.visibility(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun visible(v: View) = v.visible()
fun gone(v: View) = v.gone()
fun invisible(v: View) = v.invisible()
fun visibility(v: View, show: Boolean) = v.visibility(show)

/** Visible when the list is empty, else gone (the "no data" view). */
@JvmName("checkEmptyVisibilityExt")
fun View.checkEmptyVisibility(list: Collection<*>?) = visibility(list == null || list.isEmpty())

fun checkEmptyVisibility(v: View, list: Collection<*>?) = v.checkEmptyVisibility(list)

/**
 * Unchecked: the view's real type is not compared with T here.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> View.f(id: Int): T = findViewById<View>(id) as T

fun SwipeRefreshLayout.hide() {
    isRefreshing = false
}

fun SwipeRefreshLayout.show() {
    isRefreshing = true
}

@JvmName("initExt")
fun SwipeRefreshLayout.init(offset: Int = 100) {
    setColorSchemeResources(R.color.colorPrimary)
    // The end position is offset times the display density truncated to an integer, so offset 100
    // on a 3.0 display gives 300 px. false leaves the spinner unscaled.
    setProgressViewEndTarget(false, offset * resources.displayMetrics.density.toInt())
}

fun init(l: SwipeRefreshLayout) = l.init()

/**
 * Without an explicit manager, the list is a vertical LinearLayoutManager.
 */
@JvmName("initExt")
fun RecyclerView.init(adapter: RecyclerView.Adapter<*>, lm: RecyclerView.LayoutManager = LinearLayoutManager(context)) {
    layoutManager = lm
    this.adapter = adapter
}

fun init(rv: RecyclerView, adapter: RecyclerView.Adapter<*>, lm: RecyclerView.LayoutManager = LinearLayoutManager(rv.context)) = rv.init(adapter, lm)

/** Error view by cause: 2 a failed load, 3 missing data, 4 nothing to show, anything else the network error. */
fun LoadingLayout.error(type: Int = 1) = when (type) {
    // The default type 1 falls into the else branch, so error() with no argument shows the network
    // message.
    2 -> showError(R.mipmap.tip_order, "加载失败，点击重试")
    3 -> showError(R.mipmap.tip_order, "数据异常")
    4 -> showError(R.mipmap.tip_order, "暂无数据")
    else -> showError(R.mipmap.tip_zhanwei, "网络不给力，点击重试")
}

/** The empty view when the list is empty, else the content. */
fun LoadingLayout.checkEmpty(list: Collection<*>?) = if (list == null || list.isEmpty()) error(4) else hide()

fun BaseQuickAdapter<*, *>.setLoadView() = setLoadMoreView(SimpleLoadMoreView())

/** Adds [f] into container [id] the first time, shows it afterwards. */
fun addFragment(a: FragmentActivity, f: Fragment, id: Int) {
    // Other fragments in the container are not hidden, so a tab switch also needs hideFragment on
    // the current one. commitAllowingStateLoss lets the switch go through after
    // onSaveInstanceState, where commit would throw, but the change is lost if state is restored.
    val t = a.supportFragmentManager.beginTransaction()
    (if (f.isAdded) t.show(f) else t.add(id, f)).commitAllowingStateLoss()
}

@JvmName("addFragmentExt")
fun FragmentActivity.addFragment(f: Fragment, id: Int) = addFragment(this, f, id)

/**
 * Same as addFragment, but for fragments nested in this one, through the child manager.
 */
fun Fragment.addFragment(f: Fragment, id: Int) {
    val t = childFragmentManager.beginTransaction()
    (if (f.isAdded) t.show(f) else t.add(id, f)).commitAllowingStateLoss()
}

/**
 * Hides without removing, so the fragment keeps its view and state until addFragment shows it
 * again.
 */
fun hideFragment(a: FragmentActivity, f: Fragment) {
    a.supportFragmentManager.beginTransaction().hide(f).commitAllowingStateLoss()
}

fun Fragment.hideFragment(f: Fragment, id: Int) {
    childFragmentManager.beginTransaction().hide(f).commitAllowingStateLoss()
}

/* ---------- toasts and text ---------- */

fun toast(msg: String?) {
    // Uses the application context, so a toast can outlive the screen that asked for it; null or
    // empty text shows nothing.
    if (!msg.isNullOrEmpty()) Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show()
}

@JvmName("toastExt")
fun String?.toast() = toast(this)

fun toastCenter(msg: String?) {
    if (msg.isNullOrEmpty()) return
    val t = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT)
    t.setGravity(Gravity.CENTER, 0, 0)
    t.show()
}

@JvmName("toastCenterExt")
fun String?.toastCenter() = toastCenter(this)

/** Centred toast with an icon above the message. */
fun toastImg(msg: String, img: Int) {
    // Needs the app to have started, because it reads App.getInstance.
    val ctx = App.getInstance()
    val v = LinearLayout(ctx)
    v.orientation = LinearLayout.VERTICAL
    v.gravity = Gravity.CENTER
    // Alpha CC over black gives a translucent dark box, and the -1 below is opaque white text.
    v.setBackgroundColor(0xCC000000.toInt())
    v.addView(ImageView(ctx).apply { setImageResource(img) })
    v.addView(TextView(ctx).apply { text = msg; setTextColor(-1) })
    val t = Toast(ctx)
    t.view = v
    t.setGravity(Gravity.CENTER, 0, 0)
    t.duration = Toast.LENGTH_SHORT
    t.show()
}

@JvmName("toastImgExt")
fun String.toastImg(img: Int) = toastImg(this, img)

/**
 * Leading and trailing whitespace is dropped, so a field holding only spaces reads as empty.
 */
fun TextView.toText(): String = text.toString().trim()

@Suppress("DEPRECATION")
fun String.toHtml(): Spanned = Html.fromHtml(this)

/**
 * Null and empty give false; a string of spaces counts as not empty.
 */
fun isNotEmpty(s: CharSequence?): Boolean = s != null && s.isNotEmpty()

/**
 * Separated by commas by default: [1, 2, 3] gives "1,2,3", and an empty collection gives "".
 */
fun <T> Collection<T>.joinToString(separator: String = ",", prefix: String = "", postfix: String = ""): String =
        joinTo(StringBuilder(), separator, prefix, postfix).toString()

fun log(msg: Any?) = KLog.d("taobaocang", msg)

/* ---------- images (Glide) ---------- */

private val goodsHolder get() = RequestOptions().placeholder(R.mipmap.default_goods).error(R.mipmap.default_goods)

/** Qiniu thumbnail of [url] scaled to cover w x h. */
private fun qn(url: String?, w: Int, h: Int) = if (url.isNullOrEmpty()) url else "$url?imageView2/1/w/$w/h/$h"

/**
 * goodsHolder is a getter, so each load gets fresh options with the goods picture as both
 * placeholder and error image.
 */
@JvmName("whitGlideExt")
fun ImageView.whitGlide(src: Any?) {
    Glide.with(context).load(src).apply(goodsHolder).into(this)
}

fun whitGlide(iv: ImageView, url: Any?) = iv.whitGlide(url)

/**
 * Same as whitGlide, with a cross-fade from the placeholder to the loaded picture.
 */
fun ImageView.whitGlideAnimal1(src: Any?) {
    Glide.with(context).load(src).apply(goodsHolder).transition(DrawableTransitionOptions.withCrossFade()).into(this)
}

/**
 * qn appends the scaling query, so a.jpg with 200 and 100 becomes a.jpg?imageView2/1/w/200/h/100.
 * A null or empty url is passed on unchanged.
 */
@JvmName("whitGlideQNExt")
fun ImageView.whitGlideQN(url: String?, w: Int, h: Int) = whitGlide(qn(url, w, h))

fun whitGlideQN(iv: ImageView, url: String?, w: Int, h: Int) = iv.whitGlideQN(url, w, h)

@JvmName("whitGlideQNAnimal1Ext")
fun ImageView.whitGlideQNAnimal1(url: String?, w: Int, h: Int) = whitGlideAnimal1(qn(url, w, h))

fun whitGlideQNAnimal1(iv: ImageView, url: String?, w: Int, h: Int) = iv.whitGlideQNAnimal1(url, w, h)

/** Topic banner: the thumbnail keeps the picture's proportions within w x h. */
fun ImageView.whitGlideQNZhuanTi(url: String?, w: Int, h: Int) =
        whitGlideAnimal1(if (url.isNullOrEmpty()) url else "$url?imageView2/2/w/$w/h/$h")

/**
 * Same scaling as whitGlideQN, with the goods picture passed explicitly as the holder.
 */
@JvmName("whitGlideQnDefaultGoodsExt")
fun ImageView.whitGlideQnDefaultGoods(url: String?, w: Int, h: Int) = whitGlideWithHolder(qn(url, w, h), R.mipmap.default_goods)

fun whitGlideQnDefaultGoods(iv: ImageView, url: String?, w: Int, h: Int) = iv.whitGlideQnDefaultGoods(url, w, h)

/**
 * The given holder serves as both placeholder and error image.
 */
@JvmName("whitGlideWithHolderExt")
fun ImageView.whitGlideWithHolder(url: String?, holder: Int) {
    Glide.with(context).load(url).apply(RequestOptions().placeholder(holder).error(holder)).into(this)
}

fun whitGlideWithHolder(iv: ImageView, url: String?, holder: Int) = iv.whitGlideWithHolder(url, holder)
