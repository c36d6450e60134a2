/*
 * Both outcomes are posted through the facade's main-looper handler instead of being called
 * directly. The calling background thread therefore returns at once, and outcomes arrive in the
 * order they were posted.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * Hands the outcome of a facade call to [handler] on the main thread.
 */
internal class RepositoryHandler(private val facade: RepositoryFacade, handler: Handler<Any?>) : ForwardingHandler(handler) {
    override fun onSuccess(obj: Any?) {
        facade.mainThread.post { super.onSuccess(obj) }
    }

    override fun onFailure(error: Error) {
        facade.mainThread.post { super.onFailure(error) }
    }
}
