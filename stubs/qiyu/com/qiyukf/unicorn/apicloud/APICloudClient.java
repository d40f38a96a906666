// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// the bridge to the APICloud hybrid-app platform, which this app does not run on: nothing to bridge.
package com.qiyukf.unicorn.apicloud;

import android.app.Activity;

public class APICloudClient {
    public static void onActivityCreate(Activity activity) {
    }

    public static void onActivityDestroy() {
    }
}
