/*
 * Callback that hands a Bitmap to complete(); WxInterface passes one to ImageUtils.createBitmap.
 */
package com.solletix.taobaocang.P_interface;

import android.graphics.Bitmap;

public interface OKBitmapListener {

    void complete(Bitmap bitmap);
}
