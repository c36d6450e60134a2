/*
 * Builds an Error from a mutable builder; a builder left unchanged gives code 0.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error

internal class HttpError(builder: HttpErrorFactory.Builder) : Error(builder.code, builder.description)

internal object HttpErrorFactory {
    fun newBuilder() = Builder()

    class Builder {
        var code = 0
        var description = ""
    }
}
