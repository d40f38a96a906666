/*
 * Holds a size cell's root view, which must be a TextView or the init cast throws.
 */
package com.solletix.taobaocang.dialog

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class SizeVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tv: TextView? = null
    init {
        this.tv = itemView as TextView
    }

}
