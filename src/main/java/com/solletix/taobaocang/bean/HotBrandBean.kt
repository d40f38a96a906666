/*
 * Brand record in which three fields are typed Any; isSeleted defaults to false and stays mutable.
 */
package com.solletix.taobaocang.bean

data class HotBrandBean(var brandId: String, var description: Any, var headAddress: Any, var logoAddress: String, var name: String,
                        var nameCh: String, var netUrl: Any, var shortName: String,var isSeleted:Boolean=false)
