/*
 * Implements the UnicornGifImageLoader callback by handing the GIF URL and target view to the
 * shared whitGlide helper.
 */
package com.solletix.taobaocang.widget;

import android.widget.ImageView;

import com.solletix.taobaocang.base.ExtensionKt;
import com.qiyukf.unicorn.api.UnicornGifImageLoader;

public class GlideGifImagerLoader implements UnicornGifImageLoader{

    @Override
    public void loadGifImage(String url, ImageView imageView,String tag) {
        // Nothing is loaded if either the URL or the tag is null; the tag is otherwise unused.
        if(url != null && tag != null){
            ExtensionKt.whitGlide(imageView, url);
        }
    }
}
