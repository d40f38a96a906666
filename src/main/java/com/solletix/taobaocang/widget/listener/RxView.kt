/*
 * Runs one callback over the current texts of three EditTexts whenever any of them changes.
 */
package com.solletix.taobaocang.widget.listener

import android.text.Editable
import android.widget.EditText

object RxView {
    /**
     * Calls block with the texts of the three fields now and after every edit of any of them.
     */
    fun textChanges3(e1: EditText, e2: EditText, e3: EditText, block: (CharSequence, CharSequence, CharSequence) -> Unit) {
        // A single watcher is shared by all three fields; it ignores which one changed and always
        // reads all three.
        val watcher = object : SimpleTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                block(e1.text, e2.text, e3.text)
            }
        }
        listOf(e1, e2, e3).forEach { it.addTextChangedListener(watcher) }
        block(e1.text, e2.text, e3.text)
    }
}
