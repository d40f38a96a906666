/*
 * Hosts the SDK's customer-service chat fragment in an activity. The static start method packs a
 * title and ConsultSource into the intent. onCreate reads them back, or builds a title and source
 * from an IMMessage extra or the app label, and makes sure the source has lifecycle options. It
 * then installs a listener that hides the keyboard and finishes the activity, and mounts a
 * ServiceMessageFragment. Back presses and results after a restore are routed to that fragment,
 * and APICloudClient is notified on create and destroy.
 */
package com.solletix.taobaocang.widget.qy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletix.taobaocang.R;
import com.qiyukf.nim.uikit.common.activity.BaseFragmentActivity;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleListener;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.qiyukf.unicorn.apicloud.APICloudClient;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class ServiceMessageActivity extends BaseFragmentActivity {
    private ServiceMessageFragment fragment;

    /**
     * Set when the activity is rebuilt from saved state, so onActivityResult forwards one result
     * to the fragment and then clears it.
     */
    private Boolean restored = false;

    private TextView textView;
    private ImageView imageView;

    public static void start(Context context, String title, ConsultSource source) {
        Intent intent = new Intent();
        intent.putExtra("source", source);
        intent.putExtra("title", title);
        intent.setClass(context, ServiceMessageActivity.class);
        // CLEAR_TOP reuses an existing instance in the task by removing the activities stacked
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // requires NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysf_message_activity);
        APICloudClient.onActivityCreate(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        a(linearLayout);
        String sessionTitle = null;
        ConsultSource sourceObj = null;
        Intent intent = this.getIntent();
        // Extras written by start take priority; the title can still be null if the caller passed
        // null.
        if (intent.hasExtra("source")) {
            sessionTitle = intent.getStringExtra("title");
            sourceObj = (ConsultSource) intent.getSerializableExtra("source");
        } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            // Reached when the intent carries a serialized IMMessage instead: the app label
            // becomes the title, and the message's session id is stored as the new source's
            // shopId.
            sessionTitle = this.getAppName();
            sourceObj = new ConsultSource("com.qiyukf.notification", this.getString(R.string.ysf_service_source_title_notification), (String) null);
            IMMessage message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN");
            sourceObj.shopId = message.getSessionId();
        } else {
            // With neither extra present, only the title is set, and the source falls through to
            // the empty default below.
            sessionTitle = this.getAppName();
        }

        // A source with all-null fields keeps the fragment arguments non-null on every launch
        // path.
        if (sourceObj == null) {
            sourceObj = new ConsultSource(null, null, null);
        }

        // A caller-supplied source may already carry options, so only a missing one is created;
        // the listener is replaced either way.
        if (sourceObj.sessionLifeCycleOptions == null) {
            sourceObj.sessionLifeCycleOptions = new SessionLifeCycleOptions();
        }

        sourceObj.sessionLifeCycleOptions.setSessionLifeCycleListener(this.sessionLifeCycleListener);
        fragment = new ServiceMessageFragment();
        fragment.setArguments(sessionTitle, sourceObj, null);
        a(R.id.message_fragment_container, fragment);

    }

    private String getAppName() {
        try {
            Context context = this.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to the default title resource when the package lookup fails.
            return this.getString(R.string.ysf_service_title_default);
        }
    }

    /**
     * Reached by the SDK through the options attached in onCreate; the keyboard is hidden before
     * finish so it does not stay up after the window closes.
     */
    private SessionLifeCycleListener sessionLifeCycleListener = () -> {
        // 关闭窗口
        hideKeyboard(ServiceMessageActivity.this);
        finish();
    };

    @Override
    public void onBackPressed() {
        // The keyboard is hidden on every back press, including those that only pop a fragment.
        hideKeyboard(ServiceMessageActivity.this);
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            // 如果还有保存到返回栈中的fragment，则先pop掉
            super.onBackPressed();
        } else {
            // The fragment's onBackPressed returns true when it handled the press; the activity
            // finishes only when it returns false or no fragment exists.
            if (fragment == null || !fragment.onBackPressed()) {
                finish();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first result after a state restore is forwarded by hand, because the flag is
        // cleared before the call.
        if (restored && fragment != null) {
            restored = false;
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with onActivityCreate in onCreate and runs before super.onDestroy.
        APICloudClient.onActivityDestroy();
        super.onDestroy();
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view has focus, since the window token comes from the focused view;
        // HIDE_NOT_ALWAYS keeps a keyboard open if it was shown with SHOW_FORCED.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
