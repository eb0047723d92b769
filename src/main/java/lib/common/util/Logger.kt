/*
 * Forwards debug messages to android.util.Log under the given tag.
 */
package lib.common.util

import android.util.Log

object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
