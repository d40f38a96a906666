/*
 * The header and the table are two RecyclerViews whose grid managers share one column count, so
 * the table cells line up under their headers; the sheet shows nothing until setData is called.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.SizeTable

/**
 * Size chart sheet: a header row (one cell per column) over the table cells, row by row.
 */
class SizeDialog(val activity: Activity) : BottomDialog(activity, true, true) {
    init {
        setContentView(R.layout.dialog_size)
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    fun setData(brandName: String, headers: List<SizeTable.TableHeader>, table: List<String>) {
        // GridLayoutManager rejects a span count below 1, so with no headers there is still one
        // column; with 4 headers, 12 cells fill 3 rows.
        val columns = Math.max(headers.size, 1)
        findViewById<RecyclerView>(R.id.rv_header).apply {
            layoutManager = GridLayoutManager(activity, columns)
            adapter = SizeTableHeaderAdapter(activity, brandName, headers)
        }
        findViewById<RecyclerView>(R.id.rv_table).apply {
            layoutManager = GridLayoutManager(activity, columns)
            adapter = SizeTableAdapter(activity, table, columns)
        }
    }
}
