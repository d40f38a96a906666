/*
 * Pairs two Brand lists with a shortName; it can be serialized because Brand is Serializable.
 */
package com.solletix.taobaocang.bean

import java.io.Serializable

data class BrandData(
    val brandList: List<Brand>,
    val bandList: List<Brand>,
    val shortName: String
):Serializable
