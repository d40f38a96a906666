/*
 * Binds a flat list of strings as the body cells of a size table, one text cell per item. A cell's
 * background depends on its column within the row, found as position modulo columnCount, so
 * columns alternate between a colored and a transparent background.
 */
package com.solletix.taobaocang.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.solletix.taobaocang.R

class SizeTableAdapter(val context: Context, val data: List<String>, private val columnCount: Int) : RecyclerView.Adapter<SizeVH>() {
    private var color1: Int = ContextCompat.getColor(context, R.color.size_dialog_color_3)
    private var color2: Int = 0 // 透明
    override fun onCreateViewHolder(parnet: ViewGroup, viewType: Int): SizeVH =
            SizeVH(LayoutInflater.from(context).inflate(R.layout.item_dialog_size, parnet, false))

    override fun getItemCount(): Int =
            data.size

    override fun onBindViewHolder(holder: SizeVH, position: Int) {
        holder.tv?.let {
            if (position in (0..(data.size - 1))) {
                it.text = data[position]
                // Example with columnCount 4: position 6 is column 2, which is even, so it gets
                // color1; position 5 is column 1, so it is transparent. columnCount must not be
                // zero.
                if (position % columnCount % 2 == 0) it.setBackgroundColor(color1)
                else it.setBackgroundColor(color2)
            } else {
                it.text = ""
            }
        }
    }

}
