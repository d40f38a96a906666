/*
 * Shows a centred dialog with a placeholder image, an optional title and optional content text,
 * and closes when the close icon is tapped. onCreateDialog applies the common_dialog style.
 * onStart, which runs once that dialog exists, centres its window and sets its animation.
 * onCreateView inflates the layout and fills it, leaving the layout's own text wherever the title
 * or text argument is empty.
 */
package com.solletix.taobaocang.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.utils.EmptyUtils

/**
 * Silences the lint check that fragments have only a no-argument constructor, because this one
 * takes its content as constructor arguments.
 */
@SuppressLint("ValidFragment")
class StandImgDialogFragment(var mContext: Context, private val text: String,private val title: String) : DialogFragment(){
    private var mView: View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(context, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The dialog and its window exist here because onCreateDialog has already run.
        val window = dialog!!.window
        window!!.setGravity(Gravity.CENTER)
        window.setWindowAnimations(R.style.dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = View.inflate(context, R.layout.stand_what_layout, null)
        val ivImg = mView?.findViewById<ImageView>(R.id.iv_img)
        val tvContent = mView?.findViewById<TextView>(R.id.tv_content)
        val tvTitle = mView?.findViewById<TextView>(R.id.title)
        val close = mView?.findViewById<ImageView>(R.id.close)

        ivImg?.whitGlide(R.mipmap.tip_zhanwei)
        // An empty argument keeps whatever text the layout defines.
        if(EmptyUtils.isNotEmpty(text)){  tvContent!!.setText(text)}
        if(EmptyUtils.isNotEmpty(title)){ tvTitle!!.setText(title) }

        close!!.clickWithTrigger {
            dismiss()
        }
        return mView
    }
}
