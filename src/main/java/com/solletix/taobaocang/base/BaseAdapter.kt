/*
 * Fixes the holder type to BaseViewHolder, so subclasses give only item type, layout and data.
 */
package com.solletix.taobaocang.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseAdapter<T> : BaseQuickAdapter<T, BaseViewHolder> {
    constructor(layoutResId: Int, data: List<out T>) : super(layoutResId, data)
}
