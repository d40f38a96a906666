/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.solletix.taobaocang.bean.event

class RefreshHotEvent
