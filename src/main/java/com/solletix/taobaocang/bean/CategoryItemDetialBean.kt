/*
 * Holds one third-level category entry: its image URL, id, name and English name.
 */
package com.solletix.taobaocang.bean

data class CategoryItemDetialBean(val imageUrl:String,val thirdCategoryId:String,
                        val thirdCategoryName:String,val thirdCategoryNameEng:String)
