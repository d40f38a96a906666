package com.solletix.taobaocang.bean

import java.util.ArrayList

/**
 * @param list  数据
 */
data class ListBean<T>(
    val list: ArrayList<T>,
    val total: Int,
    val totalCount: Int,
)
