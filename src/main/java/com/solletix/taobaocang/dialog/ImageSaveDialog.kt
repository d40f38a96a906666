/*
 * Bottom sheet with a single save button whose tap reports completion to the given
 * CompleteListener and then closes the sheet.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.clickWithTrigger

class ImageSaveDialog(activity: Activity, var listener: CompleteListener) : BottomDialog(activity, true, true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_dialog_save_img)
        val save = findViewById<Button>(R.id.save)
        save.clickWithTrigger {
            listener.complete()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // Layout is applied after super.show(), pinning the window full width to the bottom with
        // no decor padding. window is asserted non-null here.
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        window!!.decorView.setPadding(0, 0, 0, 0)

        window!!.attributes = lp
    }
}
