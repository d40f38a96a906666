/*
 * Runs the splash screen: it passes any deep link on, refreshes the region address file in the
 * background, and picks where the user goes next. A first launch goes to the guide screen.
 * Otherwise a position-6 advert is requested while a short fallback timer runs. A returned advert
 * cancels that timer and either shows the image with a three-step skip countdown or leaves at
 * once. Each normal exit goes through jumpToActivity, which routes by the stored token and
 * finishes the splash.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send2
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.event.SchemeBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.SchememManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.update.DownLoadObserver
import com.solletix.taobaocang.widget.update.DownloadManager
import com.socks.library.KLog
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_splash.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    /**
     * Receives the advert request subscription from send2; timerDisposable holds the fallback
     * timer so a returned advert response can cancel it.
     */
    var adverDisposable: Disposable? = null
    var timerDisposable: Disposable? = null

    override fun onPrepare() {
        setmEnableSlidr(false)
    }

    override fun initViewAndEvent() {

        // Runs before the brought-to-front check, so a deep link is still handed to SchememManager
        // even when the splash closes at once.
        handleScheme()

        // Launched again while the task already exists: just close the splash
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            KLog.d(TAG, "initViewAndEvent")
            finish()
            return
        }

        // Skipping logs an event and leaves directly.
        tv_jump_over.clickWithTrigger {
            BurialPointManager.send("Home-SkipBanner")
            jumpToActivity()
        }
        BurialPointManager.send("Home-Start")
    }

    override fun initData() {
    }

    override fun getResId() = R.layout.activity_splash
    /**
     * The first-launch check and the advert request run on every resume, not only on creation.
     */
    override fun onResume() {
        super.onResume()
        updateAddressFile()
        // Defaults to true when unset, so a fresh install is sent to the guide screen.
        var join_first2 = SPUtils[mActivity, "join_first2", true] as Boolean//是否是第一次进APP
        if (join_first2) {

            ToActivity.to(GuideAcivity::class.java)
            finish()
        } else {
            jumpAdver()
        }

    }

    private fun updateAddressFile() {
        send(sMain(HttpApi.start().getRegionFileName())) {
            val downLoadUrl = it.data?.downLoadUrl
            if (EmptyUtils.isNotEmpty(downLoadUrl)) {

                // When a downloaded file is recorded, its name after the last "/" is compared with
                // the server's fileName. For example, a stored ".../a.json" against a server
                // "b.json" deletes the old file and downloads the new one.
                val file = SPUtils[mActivity, "address_file_id", ""] as String
                if (EmptyUtils.isNotEmpty(file)) {
                    if (file.substringAfterLast("/") != it.data?.fileName) {
                        val file1 = File(file)
                        if (file1.exists()) {
                            file1.delete()
                        }
                        downAddressFile(it.data?.downLoadUrl ?: "")
                    }
                } else {
                    // With no recorded download, the first bundled asset under "address" is
                    // compared with the server name instead.
                    val list = assets.list("address")
                    if (EmptyUtils.isNotEmpty(list)) {
                        if (list[0] != it.data?.fileName) {
                            downAddressFile(it.data?.downLoadUrl ?: "")
                        }
                    }

                }

            }
        }

    }

    private fun downAddressFile(downLoadUrl: String) {
        DownloadManager.getInstance().download(downLoadUrl, object : DownLoadObserver() {
            override fun onComplete() {
                // Records the absolute path under filesDir as address_file_id, which the next
                // updateAddressFile compares against.
                downloadInfo?.let {

                    val file =
                        File(App.getInstance().filesDir, downloadInfo.fileName)
                    SPUtils.put(
                        App.getInstance(),
                        "address_file_id",
                        file.absolutePath
                    )
                }
            }
        })
    }

    private fun jumpAdver() {
        val map = HashMap<String, String>()
        map["position"] = "6"
        send2(sMain(HttpApi.start().getAdvertByPostionV2(map), this), { data ->
            if (EmptyUtils.isNotEmpty(timerDisposable)) {
                timerDisposable?.dispose()
            }
            val list = data.data
            if (EmptyUtils.isNotEmpty(list)) {
                // Only the first item at position 6 is shown; break stops the search.
                for (datum in list!!) {
                    if (datum.position == 6) {
                        tv_jump_over.visible()
                        Glide.with(mActivity).load(datum.advertImageUrl)
                            .transition(
                                DrawableTransitionOptions.with(
                                    DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(
                                        true
                                    ).build()
                                )
                            )
                            .into(iv_advertising)
                        iv_advertising.clickWithTrigger(4000) {
                            BurialPointManager.send("Home-StartBanner")
                            send(sMain(HttpApi.start().updateAdvertClickCount(datum.id.toString()))){}
                            // Posted as a sticky event so the jump URL is still delivered after
                            // this activity finishes and the next screen registers.
                            EventBus.getDefault().postSticky(SchemeBean(datum.advertJumpUrl))
                            jumpToActivity()
                        }
                        break
                    }
                }
                // interval emits 0, 1, 2 at 0 s, 1 s and 2 s; take(3) and 3 - it give "3S", "2S",
                // "1S". It completes right after the third item, so it navigates about two seconds
                // after the advert loads, and an error navigates too.
                sMain(Observable.interval(0L, 1L, TimeUnit.SECONDS), this@SplashActivity)
                    .take(3).map {
                        3 - it
                    }.subscribe(object : Observer<Long> {
                        override fun onComplete() {
                            jumpToActivity()
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: Long) {
                            tv_jump_over.text ="跳过\n"+t+"S"
                        }

                        override fun onError(e: Throwable) {
                            onComplete()
                        }
                    })
            } else {
                // An empty or null advert list leaves immediately.
                jumpToActivity()
            }
        }, {
            adverDisposable = it
        })
        // Fallback: take(2) completes on the second emission at about one second and navigates
        // unless the advert callback disposed it first. Errors are ignored here.
        sMain(Observable.interval(0L, 1L, TimeUnit.SECONDS), this@SplashActivity)
            .take(2).map {
                2 - it
            }.subscribe(object : Observer<Long> {
                override fun onComplete() {
                    jumpToActivity()
                }

                override fun onSubscribe(d: Disposable) {
                    timerDisposable = d
                }

                override fun onNext(t: Long) {
                }

                override fun onError(e: Throwable) {}
            })

    }



    /**
     * Shared exit for skip, advert tap, countdown and fallback.
     */
    internal fun jumpToActivity() {
        if (isLogin()) {
            ToActivity.toHome()
        } else {
            ToActivity.toLogin()
        }
        finish()
    }

    private fun handleScheme() {
        val data = intent.data
        if (data != null) {
            SchememManager.start(this, data)
        }
    }

    /**
     * Login state rests only on whether the saved sp_token is non-empty.
     */
    private fun isLogin() =
            isNotEmpty(SPUtils[App.getInstance(), "sp_token", ""] as String)

    companion object {
        private const val TAG = "--SplashActivity--"
    }
}
