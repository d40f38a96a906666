/*
 * Opens CategorySortResultActivity in store mode, passing a fixed searchName string.
 */
package com.solletix.taobaocang.activity

import android.widget.TextView

import com.solletix.taobaocang.utils.ToActivity

object AddProductClickAction : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        ToActivity.to(CategorySortResultActivity::class.java, "searchName" to "添加商品", "isStore" to true)

    }

}
