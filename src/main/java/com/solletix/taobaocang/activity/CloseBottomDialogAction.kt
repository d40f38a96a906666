/*
 * Click action that dismisses its BottomDialog on any click, without reading the view.
 */
package com.solletix.taobaocang.activity

import android.view.View

import com.solletix.taobaocang.dialog.BottomDialog

class CloseBottomDialogAction(private val dialog: BottomDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
