/*
 * A plain error value; HttpError reuses its code and message.
 */
package es.zaltaren.sdk.error

/**
 * An error the SDK reports to its handlers and listeners: a code and a readable message.
 */
open class Error(val code: Int, val message: String) {
    override fun toString() = "Error(code=$code, message=$message)"
}
