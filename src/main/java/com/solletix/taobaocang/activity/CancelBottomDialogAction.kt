/*
 * Click action that dismisses the BottomDialog given at construction; the clicked view is not
 * read.
 */
package com.solletix.taobaocang.activity

import android.view.View

import com.solletix.taobaocang.dialog.BottomDialog

class CancelBottomDialogAction(private val dialog: BottomDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
