package com.solletix.taobaocang.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Environment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.solletix.taobaocang.App
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.P_interface.OKBitmapListener
import com.solletix.taobaocang.P_interface.OkFileListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.sMain
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a resource or a web address into a Bitmap for an OKBitmapListener, shrinks a picked file
 * to a JPEG for an OkFileListener, and saves a bitmap or an ImageView's picture into the public
 * gallery. Every result arrives through a listener; saveImageToGallery also returns the saved
 * path.
 */
object ImageUtils {
    @JvmStatic
    fun createBitmap(ctx: Context, resId: Int, l: OKBitmapListener) = l.complete(BitmapFactory.decodeResource(ctx.resources, resId))

    /** Loads the picture at [url] and hands it over once it is there; when it can't be loaded, the default share picture. */
    @JvmStatic
    fun createBitmap(ctx: Context, url: String?, l: OKBitmapListener) {
        // Glide calls onResourceReady on success and onLoadFailed otherwise, so the listener gets
        // a bitmap in either case.
        Glide.with(ctx).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = l.complete(resource)
            override fun onLoadFailed(errorDrawable: Drawable?) = createBitmap(ctx, R.mipmap.share_img2, l)
        })
    }

    /**
     * Same as createBitmap with an address.
     */
    @JvmStatic
    fun createBitmap2(ctx: Context, url: String?, l: OKBitmapListener) = createBitmap(ctx, url, l)

    /** Compresses [file] to a JPEG in the cache (off the main thread) before it is uploaded. */
    @JvmStatic
    fun flowablePic(ctx: Context, file: File, l: OkFileListener) {
        Observable.fromCallable {
            // "photo.png" becomes "c_photo.jpg" in the cache folder; a later file with the same
            // name overwrites it.
            val out = File(ctx.cacheDir, "c_" + file.name.substringBeforeLast('.') + ".jpg")
            // For a file BitmapFactory can't decode, decodeFile gives null and the compress call
            // throws, so the error path hands back the original file.
            FileOutputStream(out).use { BitmapFactory.decodeFile(file.path).compress(Bitmap.CompressFormat.JPEG, 80, it) }
            out
        }.sMain().subscribe({ l.complete(it) }, { l.complete(file) })
    }

    /** Saves [bmp] under Pictures, adds it to the gallery and returns its path. */
    @JvmStatic
    fun saveImageToGallery(bmp: Bitmap, l: CompleteListener): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "taobaocang")
        dir.mkdirs()
        val f = File(dir, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // The scan adds the new file to the media store, so gallery apps list it.
        MediaScannerConnection.scanFile(App.getInstance(), arrayOf(f.path), null, null)
        l.complete()
        return f.path
    }

    /**
     * A drawable that is missing or isn't a BitmapDrawable saves nothing and never calls the
     * listener.
     */
    @JvmStatic
    fun saveImageView(iv: ImageView, l: CompleteListener) {
        (iv.drawable as? BitmapDrawable)?.bitmap?.let { saveImageToGallery(it, l) }
    }
}
