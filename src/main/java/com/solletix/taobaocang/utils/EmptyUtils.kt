/*
 * Emptiness checks for common value types, and the check every server reply goes through: the code
 * first, then the body. A failing code toasts the server's message.
 */
package com.solletix.taobaocang.utils

import android.widget.Toast
import com.solletix.taobaocang.App
import com.solletix.taobaocang.bean.BaseResponse

class EmptyUtils {

    companion object {
        /** The code the shop server sends with a successful reply. */
        const val CODE_OK = 0

        /**
         * Any type not listed here, numbers included, is never empty.
         */
        fun isEmpty(o: Any?): Boolean = when (o) {
            null -> true
            is CharSequence -> o.isEmpty()
            is Collection<*> -> o.isEmpty()
            is Map<*, *> -> o.isEmpty()
            is Array<*> -> o.isEmpty()
            else -> false
        }

        fun isNotEmpty(o: Any?): Boolean = !isEmpty(o)

        /**
         * True when the reply code is OK and the result is there. A failing code shows the
         * server's message.
         */
        fun checkHttpResult(result: Any?, code: Int = (result as? BaseResponse<*>)?.code ?: -1): Boolean {
            // Without an explicit code, the code is read from the reply; a reply that isn't a
            // BaseResponse gets -1 and fails.
            if (code != CODE_OK) {
                showMsg(result)
                return false
            }
            return result != null
        }

        /** A list reply passes on an OK code alone: a missing list counts as empty. */
        fun checkHttpListResult(result: Any?, code: Int): Boolean {
            if (code != CODE_OK) showMsg(result)
            return code == CODE_OK
        }

        private fun showMsg(result: Any?) {
            val msg = (result as? BaseResponse<*>)?.msg
            // A failing reply without a message shows nothing.
            if (isNotEmpty(msg)) Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
