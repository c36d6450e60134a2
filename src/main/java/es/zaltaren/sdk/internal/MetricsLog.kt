/*
 * Writes metrics messages through DebugLogger, so they reach Logcat like debug messages.
 */
package es.zaltaren.sdk.internal

internal object MetricsLog {
    fun log(message: String, tag: String) = DebugLogger.log(message, tag)
}
