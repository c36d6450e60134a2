/*
 * Passes both outcomes unchanged to the wrapped handler; subclasses override one side and call
 * super to keep the forwarding.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

internal open class ForwardingHandler(private val handler: Handler<Any?>) : Handler<Any?> {
    override fun onSuccess(obj: Any?) = handler.onSuccess(obj)

    override fun onFailure(error: Error) = handler.onFailure(error)
}
