// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// loads a picture in the service window; the app's widget/GlideGifImagerLoader implements it.
package com.qiyukf.unicorn.api;

import android.widget.ImageView;

public interface UnicornGifImageLoader {
    void loadGifImage(String url, ImageView imageView, String tag);
}
