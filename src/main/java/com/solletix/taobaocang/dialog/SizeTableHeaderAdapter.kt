/*
 * Binds the size table's header row, one text cell per TableHeader, using its own header layout. A
 * header whose id is "1" shows the brand name followed by 尺码 when a brand name is given, and every
 * other header shows its own name. Cells alternate between two colors by position.
 */
package com.solletix.taobaocang.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.SizeTable

class SizeTableHeaderAdapter(val context: Context, val brandName: String, val data: List<SizeTable.TableHeader>) : RecyclerView.Adapter<SizeVH>() {
    private var color1 = ContextCompat.getColor(context, R.color.size_dialog_color_1)
    private var color2 = ContextCompat.getColor(context, R.color.size_dialog_color_2)
    override fun onCreateViewHolder(parnet: ViewGroup, viewType: Int): SizeVH =
            SizeVH(LayoutInflater.from(context).inflate(R.layout.item_dialog_size_header, parnet, false))

    override fun getItemCount(): Int =
            data.size

    override fun onBindViewHolder(holder: SizeVH, position: Int) {
        holder.tv?.let {
            if (position in (0..(data.size - 1))) {
                data[position].run {
                    // An empty brand name falls back to the header's own name, so the cell never
                    // shows 尺码 alone.
                    if (id == "1" && !TextUtils.isEmpty(brandName)) it.text = brandName + "尺码"
                    else it.text = name
                }
                // Position 0 gets color1, position 1 gets color2, and position 2 gets color1
                // again.
                if (position % 2 == 0) it.setBackgroundColor(color1)
                else it.setBackgroundColor(color2)
            } else {
                it.text = ""
            }
        }
    }

}
