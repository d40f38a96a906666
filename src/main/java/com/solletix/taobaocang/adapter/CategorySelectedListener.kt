package com.solletix.taobaocang.adapter

import com.solletix.taobaocang.bean.ThirdCategory

/**
 * Callback for a chosen third-level category.
 */
interface CategorySelectedListener {
    fun selected(thirdCategory: ThirdCategory)
}
