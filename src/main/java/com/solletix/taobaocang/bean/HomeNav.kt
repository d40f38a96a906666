/*
 * Wraps one mutable list of navigation icons; both the property and the list can change.
 */
package com.solletix.taobaocang.bean

import java.util.ArrayList

data class HomeNav(
        var iconList: ArrayList<HomeNavItem>
)
