/*
 * Lets the banner library's ImageLoader draw each banner image through the shared whitGlide
 * helper, passing the path object on unchanged.
 */
package com.solletix.taobaocang.widget;

import android.content.Context;
import android.widget.ImageView;

import com.solletix.taobaocang.base.ExtensionKt;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader{

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ExtensionKt.whitGlide(imageView, path);
    }

}
