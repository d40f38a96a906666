/*
 * Displays a swipeable full-screen gallery of image paths passed in a bundle, with a
 * "current/total" counter. initParms stores the paths, a 1-based selected position and a flag.
 * initViewAndEvent then removes "add" placeholder entries, keeping the position on the same image.
 * After that it builds one PhotoView per remaining path and hands views and paths to
 * PhotoDetailAdapater. A long press opens a save dialog whose completion asks for storage
 * permission through requestPermission, which either saves that view's image or shows a hint to
 * open settings.
 */
package com.solletix.taobaocang.activity

import android.Manifest
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.github.chrisbanes.photoview.PhotoView
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.PhotoDetailAdapater
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.dialog.ImageSaveDialog
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.JumpPermissionManagement
import com.solletix.taobaocang.widget.PhotoViewPager
import com.luck.picture.lib.permissions.RxPermissions
import kotlinx.android.synthetic.main.activity_photo_detail.*

/**
 * 图片查看界面
 */
class PictureDetialActivity : BaseActivity() {
    private var pic_list:ArrayList<String>?=null
    private var selectedPosition:Int =0
    private var isUseWater:Boolean =false
    override fun onPrepare() {
        setSystemUiBlack(true)
    }

    override fun initParms(parms: Bundle?) {
        pic_list =parms?.getStringArrayList("picList")
        try {
            // The position is stored 1-based, so a bundle position of 2 becomes 3, and the pager
            // later gets selectedPosition - 1. A null parms makes !! throw, the catch drops it,
            // and the defaults remain.
            selectedPosition =parms!!.getInt("position", 0)+1
            isUseWater = parms!!.getBoolean("isUseWater")
        }catch (e:Exception){ }
    }

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger {
            finish()
        }

        val list = ArrayList<View>()
        // walk backwards so removing the "add" placeholder does not disturb the iteration
        pic_list?.let { pics ->
            for (index in pics.indices.reversed()) {
                if ("add"== pics[index]){
                    // Example: for [a, add, b] with selectedPosition 3 (b), the placeholder at
                    // index 1 is below 3. The position drops to 2, which still points at b after
                    // it shifts to index 1.
                    if (index<selectedPosition){
                        selectedPosition--
                    }
                    pics.removeAt(index)
                }
            }
        }

        // Views are created in pic_list order, so view i and path i share an index when passed to
        // the adapter.
        pic_list?.forEach {
            val view = PhotoView(mActivity)
            view.setOnLongClickListener {
                ImageSaveDialog(mActivity, object : CompleteListener {
                    override fun complete() {

                        requestPermission(view)
                    }
                }).show()
                // Returning true consumes the long press.
                true
            }
            list.add(view)
        }
        tv_bottom.text = "${selectedPosition.toString()}/${pic_list?.size}"
        val adapater = PhotoDetailAdapater(list,pic_list)
        vp_content.adapter = adapater
        vp_content.currentItem = selectedPosition-1
        vp_content.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The pager position is 0-based, so 1 is added for the counter.
                tv_bottom.text = "${(position+1).toString()}/${pic_list?.size}"
            }

        })

    }

    override fun initData() {

    }

    override fun getResId(): Int {
        return R.layout.activity_photo_detail
    }
    fun requestPermission(imageView: ImageView) {
        // The subscription is handed to addDisposable. RxPermissions emits true only when both
        // permissions are granted.
        addDisposable(RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({ aBoolean ->
                    if (aBoolean) {
                        // Saves from the long-pressed PhotoView itself, not from its path string.
                        ImageUtils.saveImageView(imageView,object : CompleteListener {
                            override fun complete() {

                                toast("保存成功")
                            }
                        })
                    } else {
                        JumpPermissionManagement.showHintDialog(this,"储存权限尚未开启，请前往设置中心手动开启")
                    }
                }) { })

    }
}
