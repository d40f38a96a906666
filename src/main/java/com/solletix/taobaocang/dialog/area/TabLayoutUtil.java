/*
 * Resizes every tab of a TabLayout to its own text width plus 17 dp on each side. The work is
 * posted to the TabLayout so it runs after pending layout. It reads each tab's text view by
 * reflection and converts dp to pixels with the app's display density.
 */
package com.solletix.taobaocang.dialog.area;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletix.taobaocang.App;

import java.lang.reflect.Field;

public class TabLayoutUtil {
    public static void reflex(final TabLayout tabLayout) {
        //将每个tabView的宽度调整为其文字宽度加固定的左右间距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // For example, at density 2.0 this is (int)(17 × 2 + 0.5) = 34 px, so each tab
                    // gets its text width plus 68 px.
                    int dp10 = dip2px(17);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Clearing padding makes the width set below the only source of spacing.
                        tabView.setPadding(0, 0, 0, 0);

                        int width = 0;
                        width = mTextView.getWidth();
                        // A text view that has not been laid out yet reports 0, so measure(0, 0)
                        // asks for its natural size under unspecified constraints.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab宽度为文字宽度加左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width + dp10 * 2;

                        tabView.setLayoutParams(params);

                        tabView.invalidate();

                    }

                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 根据手机的分辨率从dp的单位转成为px(像素)
     */
    public static int dip2px(float dpValue) {
        final float scale = App.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 17 dp at density 1.5 gives
        // 25.5 + 0.5 = 26 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
