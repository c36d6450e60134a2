/*
 * Small helpers: wrap a code and message in an Error, parse proximity UUID strings, and join path
 * parts with "/".
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import java.util.UUID

internal object ErrorFactory {
    fun createError(code: Int, message: String) = Error(code, message)

    /**
     * Parses proximity UUIDs; a malformed one throws IllegalArgumentException.
     */
    fun toIdentifiers(filters: List<String>): List<UUID> = filters.map { UUID.fromString(it) }

    /**
     * joinPath("a", "b", "c") gives "a/b/c"; no slashes are trimmed, so "a/" and "b" give "a//b".
     */
    fun joinPath(vararg parts: String) = parts.joinToString("/")
}
