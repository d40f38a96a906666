package com.solletix.taobaocang.bean

/**
 * Posted once goods were added to the store; fragmentId names the screen that asked.
 */
data class AddStoreEvent(val fragmentId: Int)
