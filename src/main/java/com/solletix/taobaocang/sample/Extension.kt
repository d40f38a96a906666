package com.solletix.taobaocang.sample

import android.widget.EditText

/** The trimmed text of the field. */
fun EditText.string(): String = text.toString().trim()
