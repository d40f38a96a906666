/*
 * Presents bottom-sheet share menus and carries out WeChat shares of images, web links and
 * mini-program cards. Each sharedDialog variant first checks that WeChat is installed. It then
 * inflates its own layout into a BottomDialog and, on a tap, forwards to the matching listener
 * method before dismissing. Wrappers such as sharedImage and shardLink supply that listener
 * themselves. They route friend and moments taps to doShareImage, which sends an explicit
 * ACTION_SEND intent, or to doShareLink, which builds a WXMediaMessage and hands it to
 * doRealShareLink for the SDK request. Image paths become MediaStore content URIs before sending,
 * and link thumbnails are compressed toward 64 KB.
 */
package com.solletix.taobaocang.utils

import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.solletix.taobaocang.App
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.P_interface.OKBitmapListener
import com.solletix.taobaocang.P_interface.ShareClickListner
import com.solletix.taobaocang.P_interface.ShareClickListner2
import com.solletix.taobaocang.P_interface.ShareClickListner3
import com.solletix.taobaocang.P_interface.ShareClickListner4
import com.solletix.taobaocang.P_interface.ShareClickListner5
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.dialog.BottomDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Holds no fields, so every call builds its own dialog, intent or request and calls share no
 * state.
 */
object ShareUtils {

    /**
     * Shows the three-option menu. Type 1 hides moments, type 2 hides copy link, and any other
     * value, including the default 0, shows all three. If WeChat is missing only a toast appears,
     * so the listener is never called.
     */
    fun sharedDialog(context: Activity, clickListner: ShareClickListner?,type:Int=0) {
        if(!DeviceUtils.isInstallWechat(context)){
            toast("请先安装微信")
            return
        }
        val mDialog = BottomDialog(context, true, true)
        val popLayout = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null)
        mDialog.setContentView(popLayout)
        val friend = popLayout.findViewById<LinearLayout>(R.id.friend)
        val moments = popLayout.findViewById<LinearLayout>(R.id.moments)
        val copy_link = popLayout.findViewById<LinearLayout>(R.id.copy_link)
        when(type){
            1-> moments.gone()
            2-> copy_link.gone()
        }


        val closeBtn = popLayout.findViewById<View>(R.id.btn_cancel)
        // Cancel calls no listener method. The isShowing check keeps it from dismissing a dialog
        // that is already closed.
        closeBtn.clickWithTrigger {
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
        }
        // Each option calls the listener first and dismisses afterwards, so the callback runs
        // while the sheet is still up; with a null listener the tap only closes the sheet.
        friend.clickWithTrigger {
            clickListner?.cilickFriendList()
            mDialog.dismiss()
        }
        moments.clickWithTrigger {
            clickListner?.cilickFriendCircle()
            mDialog.dismiss()
        }
        copy_link.clickWithTrigger {
            clickListner?.copyLink()
            mDialog.dismiss()
        }
        mDialog.show()
    }
    /**
     * Options ll_sd1 to ll_sd3 map to copy link, friend and save image in that order. This variant
     * looks up no cancel button.
     */
    fun sharedDialog2(context: Activity, clickListner: ShareClickListner2?) {
        if(!DeviceUtils.isInstallWechat(context)){
            toast("请先安装微信")
            return
        }
        val mDialog = BottomDialog(context, true, true)
        val popLayout = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog2, null)
        mDialog.setContentView(popLayout)
        val sd1 = popLayout.findViewById<LinearLayout>(R.id.ll_sd1)
        val sd2 = popLayout.findViewById<LinearLayout>(R.id.ll_sd2)
        val sd3 = popLayout.findViewById<LinearLayout>(R.id.ll_sd3)
        sd1.clickWithTrigger {
            clickListner?.copyLink()
            mDialog.dismiss()
        }
        sd2.clickWithTrigger {
            clickListner?.cilickFriendList()
            mDialog.dismiss()
        }
        sd3.clickWithTrigger {
            clickListner?.cilickSaveImage()
            mDialog.dismiss()
        }
        mDialog.show()
    }

    fun sharedDialog3(context: Activity, clickListner: ShareClickListner3?) {
        if(!DeviceUtils.isInstallWechat(context)){
            toast("请先安装微信")
            return
        }
        val mDialog = BottomDialog(context, true, true)
        val popLayout = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog3, null)
        mDialog.setContentView(popLayout)
        val sd1 = popLayout.findViewById<LinearLayout>(R.id.ll_sd1)
        val sd2 = popLayout.findViewById<LinearLayout>(R.id.ll_sd2)
        val sd3 = popLayout.findViewById<LinearLayout>(R.id.ll_sd3)
        val sd4 = popLayout.findViewById<LinearLayout>(R.id.ll_sd4)
        val closeBtn = popLayout.findViewById<View>(R.id.btn_cancel)
        closeBtn.clickWithTrigger {
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
        }
        // ll_sd1 to ll_sd4 map to friend, moments, QR and save image, with a cancel button as in
        // sharedDialog.
        sd1.clickWithTrigger {
            clickListner?.cilickFriendList()
            mDialog.dismiss()
        }
        sd2.clickWithTrigger {
            clickListner?.cilickFriendCircle()
            mDialog.dismiss()
        }
        sd3.clickWithTrigger {
            clickListner?.cilickQR()
            mDialog.dismiss()
        }
        sd4.clickWithTrigger {
            clickListner?.cilickSaveImage()
            mDialog.dismiss()
        }
        mDialog.show()
    }
    fun sharedDialog4(context: Activity, clickListner: ShareClickListner4?) {
        if(!DeviceUtils.isInstallWechat(context)){
            toast("请先安装微信")
            return
        }
        val mDialog = BottomDialog(context, true, true)
        val popLayout = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog4, null)
        mDialog.setContentView(popLayout)
        val sd1 = popLayout.findViewById<LinearLayout>(R.id.ll_sd1)
        val sd2 = popLayout.findViewById<LinearLayout>(R.id.ll_sd2)
        val sd3 = popLayout.findViewById<LinearLayout>(R.id.ll_sd3)
        val sd4 = popLayout.findViewById<LinearLayout>(R.id.ll_sd4)
        // Same ids as sharedDialog3, but here they map to copy link, friend, save image and QR
        // image, and no cancel button is wired.
        sd1.clickWithTrigger {
            clickListner?.copyLink()
            mDialog.dismiss()
        }
        sd2.clickWithTrigger {
            clickListner?.cilickFriendList()
            mDialog.dismiss()
        }
        sd3.clickWithTrigger {
            clickListner?.cilickSaveImage()
            mDialog.dismiss()
        }
        sd4.clickWithTrigger {
            clickListner?.cilickQRImage()
            mDialog.dismiss()
        }
        mDialog.show()
    }
    /**
     * Takes no type parameter, so friend, moments and download are always visible.
     */
    fun sharedDialog5(context: Activity, clickListner: ShareClickListner5?) {
        if(!DeviceUtils.isInstallWechat(context)){
            toast("请先安装微信")
            return
        }
        val mDialog = BottomDialog(context, true, true)
        val popLayout = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog5, null)
        mDialog.setContentView(popLayout)
        val friend = popLayout.findViewById<LinearLayout>(R.id.friend)
        val moments = popLayout.findViewById<LinearLayout>(R.id.moments)
        val download = popLayout.findViewById<LinearLayout>(R.id.download)
        friend.clickWithTrigger {
            clickListner?.cilickFriendList()
            mDialog.dismiss()
        }
        moments.clickWithTrigger {
            clickListner?.cilickFriendCircle()
            mDialog.dismiss()
        }
        download.clickWithTrigger {
            clickListner?.downloadImage()
            mDialog.dismiss()
        }

        val closeBtn = popLayout.findViewById<View>(R.id.btn_cancel)
        closeBtn.clickWithTrigger {
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
        }
        mDialog.show()
    }

    /**
     * 直接单个图片分享
     */
    fun sharedImage(mActivity: Activity, imageUris: String) {
        // Passes type 2 so copy link is hidden. Friend maps to doShareImage type 1 and moments to
        // type 2.
        sharedDialog(mActivity, object : ShareClickListner {

            override fun cilickFriendList() {
                doShareImage(1, mActivity, imageUris)
            }

            override fun cilickFriendCircle() {
                doShareImage(2, mActivity, imageUris)
            }

            override fun copyLink() {
                toast("暂不支持")
            }
        },2)
    }

    /**
     * 生成分享图：底图下方画上链接的二维码，存入相册后回调图片路径
     */
    fun shareGenerateImage(mActivity: Activity, resId: Int, linkUrl: String, complete: (String) -> Unit) {
        // The base image is copied as a mutable ARGB_8888 bitmap because Canvas needs a mutable
        // target to draw on.
        ImageUtils.createBitmap(mActivity, resId, OKBitmapListener { bg ->
            val image = bg.copy(Bitmap.Config.ARGB_8888, true)
            // The QR side is a third of the width. For a 900 by 1600 image that gives 300, drawn
            // at x 300 and y 1240, so it is centred with its bottom edge 60 px (0.2 of the side)
            // above the image bottom.
            val size = image.width / 3
            Canvas(image).drawBitmap(QRUtils.generateBitmap(linkUrl, size, size), (image.width - size) / 2f, image.height - size * 1.2f, null)
            // The gallery path returned by saveImageToGallery is what reaches complete; the
            // CompleteListener passed in has an empty body.
            complete(ImageUtils.saveImageToGallery(image, CompleteListener { }))
        })
    }

    /**
     * 以生成的图片作封面直接分享链接
     */
    fun shareGenerateImage(mActivity: Activity, path: String, title: String, description: String, linkUrl: String) {
        // Decodes the file at path as the thumbnail and opens the link menu with the default type,
        // so all options show.
        shardLink(mActivity, BitmapFactory.decodeFile(path), title, description, linkUrl)
    }

    /**
     * 分享生成的大图
     */
    fun shareBigImg(mActivity: Activity, path: String) {
        sharedImage(mActivity, path)
    }

    fun sharedImage5(mActivity: Activity, clickListner: ShareClickListner5?) {
       sharedDialog5(mActivity,clickListner)
    }

    /**
     * Type 1 targets WeChat's chat share screen and type 2 its moments screen; any other value
     * only toasts. The stream URI comes from getImageContentUri, which may insert a MediaStore row
     * for the file.
     */
    fun doShareImage(type: Int, mActivity: Activity, path: String) {
        val imageContentUri = getImageContentUri(mActivity, File(path))
        val intent = Intent()
        val comp: ComponentName? = if (type == 1) {
            //好友
            ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        } else if (type == 2) {
            //朋友圈
            ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
        } else {
            toast("暂不支持")
            return
        }
        intent.component = comp
        intent.putExtra("Kdescription", "")
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, imageContentUri)
        // The MIME type is fixed to image/jpeg whatever the file's real format is.
        intent.type = "image/jpeg"
        mActivity.startActivity(Intent.createChooser(intent, "分享图片"))
    }

    /**
     * 微信图片分享适配
     */
    fun getImageContentUri(mActivity: Activity, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = mActivity.contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Images.Media._ID),
        MediaStore.Images.Media.DATA + "=? ", arrayOf(filePath), null
        )
        return if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used if the same path is indexed more than once.
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/images/media")
            Uri.withAppendedPath(baseUri, "" + id)
        } else {
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                return mActivity.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )
            } else {
                null
            }
        }
    }

    /**
     * 微信分享小程序商品
     */
    fun sharedShop(title: String, storeId: String, userName: String, imgBitmap: Bitmap) {
        // Checks for WeChat through the application instance because no Activity is passed in.
        if(!DeviceUtils.isInstallWechat(App.getInstance())){
            toast("请先安装微信")
            return
        }
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "http://web.store.example/aboutus.html" // 兼容低版本的网页链接
        // 0 selects the release build, as the inline note lists.
        miniProgramObj.miniprogramType = 0// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName // 小程序原始id
        miniProgramObj.withShareTicket = true
        // storeId is appended to the page path without escaping; rouseShop opens the same path.
        miniProgramObj.path = "/pages/index/main?storeId=$storeId" // 小程序页面路径

        val msg = WXMediaMessage(miniProgramObj)
        msg.description = "示例商城"// 小程序消息desc
        msg.title = title // 小程序消息title


        // Scaling to the bitmap's own width and height keeps its size. The PNG written here has no
        // byte cap, unlike the link thumbnail from bitmapToByteArray.
        val scaleBitmap = Bitmap.createScaledBitmap(imgBitmap, imgBitmap.width, imgBitmap.height, true)
        val output = ByteArrayOutputStream()
        scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        msg.thumbData = output.toByteArray() // 小程序消息封面图片

        val req = SendMessageToWX.Req()
        req.transaction = "示例商城"
        req.message = msg
        // Always sent to a chat session, never to moments.
        req.scene = SendMessageToWX.Req.WXSceneSession

        App.getWxapi().sendReq(req)
    }

    /**
     * 唤醒小程序
     *
     */
    fun rouseShop(storeId: String, userName: String) {
        if(!DeviceUtils.isInstallWechat(App.getInstance())){
            toast("请先安装微信")
            return
        }
        // A separate API handle is created here instead of App.getWxapi().
        val iwxapi = WXAPIFactory.createWXAPI(App.getInstance(), "YOUR_WX_APP_ID")

        val req = WXLaunchMiniProgram.Req()
        req.userName = userName // 填小程序原始id
        req.path = "/pages/index/main?storeId=$storeId" // 拉起小程序页面的可带参路径,不填默认拉起小程序首页
        req.miniprogramType =
            WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        // Opens the release build of the mini program at the store page.
        iwxapi.sendReq(req)
    }

    /**
     * type 1：隐藏朋友圈   2：隐藏复制链接
     */
    fun shardLink(
    context: Activity,
    imgBitmap: Bitmap,
    title: String,
    description: String,
    linkUrl: String,
    type: Int = 0
    ) {
        // type is forwarded to sharedDialog, so 1 hides moments and 2 hides copy link. Copy link
        // puts the raw linkUrl on the clipboard, while the share buttons send it through
        // doShareLink.
        sharedDialog(context,object:ShareClickListner{
            override fun cilickFriendList() {
                doShareLink(linkUrl,1,title,description,imgBitmap)
            }

            override fun cilickFriendCircle() {
                doShareLink(linkUrl,2,title,description,imgBitmap)
            }

            override fun copyLink() {
                DeviceUtils.copyLink(App.getInstance(),linkUrl)
                toast("链接复制成功")
            }
        },type)
    }

    /**
     * 分享H5链接到微信
     */
    fun doShareLink(
    linkUrl: String,
    type: Int,
    title: String = "示例商城",
    description: String = "一站式奢侈品B2B平台",
    imgBitmap: Bitmap? = null
    ) {
        if(!DeviceUtils.isInstallWechat(App.getInstance())){
            toast("请先安装微信")
            return
        }
        val webpage = WXWebpageObject()
        // An empty link falls back to a fixed page; otherwise the link first passes through
        // CommonUtils.formatLink.
        if(EmptyUtils.isNotEmpty(linkUrl)){
            webpage.webpageUrl = CommonUtils.formatLink(linkUrl)
        }else{
            webpage.webpageUrl = "http://web.store.example/aboutus.html"
        }
        val msg = WXMediaMessage(webpage)
        // An empty title or description is replaced with the same defaults as the parameters, so
        // passing an empty string behaves like omitting it.
        if(EmptyUtils.isNotEmpty(title)){
            msg.title = title
        }else{
            msg.title = "示例商城"
        }
        if(EmptyUtils.isNotEmpty(description)){
            msg.description = description
        }else{
            msg.description = "一站式奢侈品B2B平台"
        }
        // Without a thumbnail, share_img2 is loaded and the request is sent only once the listener
        // receives that bitmap. msg is captured and completed inside the callback.
        if(imgBitmap==null){
            ImageUtils.createBitmap(App.getInstance(),R.mipmap.share_img2,object :OKBitmapListener{
                override fun complete(bitmap: Bitmap) {
                    doRealShareLink(bitmap,msg,type)
                }
            })
        }else{
            doRealShareLink(imgBitmap,msg,type)
        }
    }

    private fun doRealShareLink(imgBitmap:Bitmap,msg:WXMediaMessage,type: Int ) {
        // isRecycle false leaves the caller's bitmap usable after encoding.
        msg.thumbData = bitmapToByteArray(imgBitmap, 64, false)
        val req = SendMessageToWX.Req()
        req.transaction = ""
        req.message = msg
        // Type 1 goes to a chat, 2 to moments, and any other value to favourites.
        if (type == 1) {
            //好友
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else if (type == 2) {
            //朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        } else {
            //收藏
            req.scene = SendMessageToWX.Req.WXSceneFavorite
        }
        App.getWxapi().sendReq(req)
    }

    /**
     * First tries lossless PNG. While the bytes exceed maxBk KB (64 gives 65536 bytes), it
     * re-encodes as JPEG at 100, 95 and so on down to 10, stopping at the first size that fits.
     * The loop ends when quality reaches 5, so a bitmap still too large at quality 10 comes back
     * above the limit.
     */
    private fun bitmapToByteArray(bitmap: Bitmap, maxBk: Int, isRecycle: Boolean): ByteArray {
        val result: ByteArray
        val output = ByteArrayOutputStream()
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            var quality = 100
            while (output.toByteArray().size > maxBk * 1024 && quality != 5) {
                output.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
                quality -= 5
            }
            // Recycling happens only after the last compress, so the bitmap is never encoded after
            // being freed.
            if (isRecycle) {
                bitmap.recycle()
            }
            result = output.toByteArray()
        } finally {
            try {
                output.close()
            } catch (ignored: Exception) {
            }
        }
        return result
    }

}
