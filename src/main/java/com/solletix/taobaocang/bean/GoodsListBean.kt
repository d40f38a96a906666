package com.solletix.taobaocang.bean

/***
 * 描述：商品列表实体类
 */
data class GoodsListBean(
    val labelsList: List<String>,
    val picAddress: String,
    val name: String,
    val productsList: List<Products>
)
