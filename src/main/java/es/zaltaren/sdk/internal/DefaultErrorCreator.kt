/*
 * Turns a failed network call into an Error. A 404 gives Error(404, "HTTP status 404"), and a
 * timeout gives code 0 with the exception's own message.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import java.io.IOException

internal class DefaultErrorCreator {
    /**
     * An HTTP status becomes an Error of that code; a connection that failed, code 0.
     */
    fun create(e: IOException): Error =
        ErrorFactory.createError((e as? ApiClient.StatusException)?.status ?: 0, e.message ?: "Connection failed")
}
