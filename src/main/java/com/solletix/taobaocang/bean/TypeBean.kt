package com.solletix.taobaocang.bean

//获取搜索分类的bean
data class TypeBean(
    val type: String,
    val id: String = "",
    val searchName: String = "",
    val selectedType: String = ""
)
