// Stand-in for Banner 1.4.x (com.youth.banner), a library no registry here serves:
// the page animations the app names; Default is the ViewPager's own slide.
package com.youth.banner;

import android.support.v4.view.ViewPager;

public class Transformer {
    public static final ViewPager.PageTransformer Default = (page, position) -> {
    };
}
