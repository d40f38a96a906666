/*
 * Gives all three TextWatcher callbacks empty default bodies, so a Kotlin object can override just
 * the one it needs, as RxView does with afterTextChanged.
 */
package com.solletix.taobaocang.widget.listener

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher whose methods do nothing unless overridden.
 */
interface SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
