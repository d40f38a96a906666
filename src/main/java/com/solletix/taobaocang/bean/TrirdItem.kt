package com.solletix.taobaocang.bean

import java.io.Serializable

//我的品牌
class TrirdItem(
    val brandId: String,
     var categoryId: String
) : Serializable
