/*
 * Hosts a given BaseFragment inside a frameless dialog that slides in from the bottom with the
 * popup animation and spans the screen width. The fragment is added as a child when the view is
 * created. Closing through the close view or dismiss notifies CompleteListener first, while
 * dismissNoComplete notifies CancelListener instead.
 */
package com.solletix.taobaocang.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solletix.taobaocang.P_interface.CancelListener;
import com.solletix.taobaocang.P_interface.CompleteListener;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.base.BaseFragment;

@SuppressLint("ValidFragment")
public class ShowFragmentDialog extends DialogFragment {
    private BaseFragment fragment;
    private Context context;
    private View view;
    /**
     * Both listeners are called with no null check, so each must be supplied.
     */
    private final CompleteListener completeListener;
    private final CancelListener cancelListener;

    public ShowFragmentDialog(BaseFragment fragment, Activity context, CompleteListener completeListener, CancelListener cancelListener) {
        this.fragment = fragment;
        this.context = context;
        this.completeListener = completeListener;
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);//窗口底部
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.popup_window_anim); //窗口动画
        //设置布局的大小
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is the display's pixel width; height is reused from the attributes just set,
        // MATCH_PARENT.
        window.setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context, R.style.style_dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the layout must contain R.id.frame for addFragment and
        // R.id.v_close for the close action.
        view = View.inflate(context,R.layout.pop_fragment,null);
        view. findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addFragment(fragment);
        return view;
    }

    @Override
    public void dismiss() {
        // Notifies completion before the dialog closes, including closes from the v_close view.
        completeListener.complete();
        super.dismiss();
    }

    public void dismissNoComplete() {
        cancelListener.cancel();
        // Calls the parent dismiss directly to skip the completion callback above.
        super.dismiss();
    }

    protected void addFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The tag is the class name string, so at most one child per fragment class is added; a
        // second call finds it and shows it instead.
        Fragment f = manager.findFragmentByTag(fragment.getClass().toString());
        if (f != null) {
            ft.show(f);
        } else {
            try {
                ft.add(R.id.frame, fragment, fragment.getClass().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Allows committing after state is saved, accepting that this transaction may be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

}
