/*
 * A Float property delegate that copies every changed value onto the alpha of the tv_title text
 * inside VipFragment's view.
 */
package com.solletix.taobaocang.fragment

import android.widget.TextView
import com.solletix.taobaocang.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

private class TitleAlphaObservable(
    private val initialValue: Float,
    value: Float,
    private val fragment: VipFragment
) : ObservableProperty<Float>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
        // Unchanged values skip the lookup; view!! needs the fragment's view to exist already.
        if (newValue != oldValue) {
            fragment.view!!.findViewById<TextView>(R.id.tv_title).alpha = newValue
        }
    }

}
