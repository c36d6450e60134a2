/*
 * A single-method interface, so a lambda can serve as a parser.
 */
package es.zaltaren.sdk.internal

/**
 * Turns a downloaded body into the data it holds.
 */
internal fun interface Parser {
    fun parse(body: ByteArray): Any
}
