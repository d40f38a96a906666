/*
 * Serializable brand record whose fields are all var, so they can be changed after construction.
 */
package com.solletix.taobaocang.bean

import java.io.Serializable

/**
 * Only isSeleted has a default (false); callers must pass every other field.
 */
data class Brand(
    var productBrandId: String,
    var productBrandName: String,
    var productBrandNameEng: String,
    var logoAddress: String,
    var brandId: String,
    var brandName: String,
    var brandNameEng: String,
    var isSeleted :Boolean=false

):Serializable
