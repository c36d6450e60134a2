/*
 * Sends SDK messages to Logcat at debug level, under the tag the caller gives.
 */
package es.zaltaren.sdk.internal

import android.util.Log

internal object DebugLogger {
    fun log(message: String, tag: String) {
        Log.d(tag, message)
    }
}
