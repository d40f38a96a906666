/*
 * Pairs a list of label strings with a list of Products.
 */
package com.solletix.taobaocang.bean

data class GifListBean(
    val labelsList: List<String>,
    val productList: List<Products>
)
