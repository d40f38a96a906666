/*
 * Shows modal dialogs over an activity. One wraps an app fragment in a ShowFragmentDialog with
 * completion and cancel listeners, and the other shows an image dialog built from two URLs. Both
 * use a fading fragment transaction and the same tag.
 */
package com.solletix.taobaocang.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.solletix.taobaocang.P_interface.CancelListener;
import com.solletix.taobaocang.P_interface.CompleteListener;
import com.solletix.taobaocang.base.BaseFragment;
import com.solletix.taobaocang.dialog.ShowFragmentDialog;
import com.solletix.taobaocang.fragment.StandImgDialogFragment;

public class GlobalPopUtils {

    public static void showFragment(Activity mActivity, BaseFragment mFragment, CompleteListener mCompleteListener, CancelListener mCancelListener) {
        ShowFragmentDialog mShowFragmentDialog = new ShowFragmentDialog(mFragment, mActivity, mCompleteListener, mCancelListener);
        // Gives the fragment a reference to its hosting dialog before show commits the
        // transaction.
        mFragment.setDialogFragment(mShowFragmentDialog);

        // The activity must be an AppCompatActivity, or this cast throws ClassCastException.
        FragmentTransaction transaction = ((AppCompatActivity) mActivity).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        mShowFragmentDialog.show(transaction, "dada");
    }

    public static void showImgDialog(Context context, String imgUrl, String cancelUrl) {
        StandImgDialogFragment standImgDialogFragment = new StandImgDialogFragment(context, imgUrl, cancelUrl);
        // Same cast as in showFragment: the context must itself be an AppCompatActivity, not an
        // application context or a wrapped context.
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        standImgDialogFragment.show(transaction, "dada");
    }

}
