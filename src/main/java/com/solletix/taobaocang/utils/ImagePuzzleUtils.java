/*
 * Stacks two bitmaps vertically into one RGB_565 bitmap with the top image above. When the widths
 * differ, the bottom image is first scaled to the top image's width.
 */
package com.solletix.taobaocang.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class ImagePuzzleUtils {

    /**
     * 两个Bitmap合成一个大的Bitmap
     */
    public static Bitmap newBitmap(Bitmap topBitmap, Bitmap bottomBitmap) {
        Bitmap bitmap = null;
        int reWidth = topBitmap.getWidth();
        if (bottomBitmap.getWidth() != reWidth) {
            // 按上图宽度等比缩放下图
            int reHeight = (int) (bottomBitmap.getHeight() * reWidth / bottomBitmap.getWidth());
            // RGB_565 has no alpha channel, so the combined bitmap drops any transparency in
            // either input.
            bitmap = Bitmap.createBitmap(reWidth, topBitmap.getHeight() + reHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Bitmap  newBitmap = getNewSizeBitmap(bottomBitmap, reWidth, reHeight);
            canvas.drawBitmap(topBitmap, 0, 0, null);
            canvas.drawBitmap(newBitmap, 0, topBitmap.getHeight(), null);
        } else {
            bitmap = Bitmap.createBitmap(reWidth, topBitmap.getHeight() + bottomBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(topBitmap, 0, 0, null);
            canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
        }
        return bitmap;
    }

    /**
     * Scales a bitmap to exactly width x height through a filtered matrix. The two ratios are
     * independent, so a change in aspect ratio stretches the image.
     */
    public static Bitmap getNewSizeBitmap(Bitmap bitmap, int width, int height) {
        float scaleW = (float) width / bitmap.getWidth();
        float scaleH = (float) height / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

}
