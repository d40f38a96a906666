// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// base of the service window's activity (the app's widget/qy/ServiceMessageActivity).
package com.qiyukf.nim.uikit.common.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragmentActivity extends FragmentActivity {

    /** Puts a view at the top of the content view: the window's title bar. */
    protected void a(View titleView) {
        ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(titleView, 0);
    }

    /** Shows the fragment in the container. */
    protected void a(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
