/*
 * Wraps the caller's handler. A success is logged with its detail under the fetch_info tag, and
 * the caller gets a fixed message instead. Failures pass straight through.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * Reports the end of a prefetch whose floor images were downloaded.
 */
internal class PrefetchCompletionHandler(private val handler: Handler<String>) : Handler<String> {
    override fun onSuccess(obj: String) {
        DebugLogger.log("Buildings info and floor images prefetched: $obj", "fetch_info")
        handler.onSuccess("Info downloaded correctly")
    }

    override fun onFailure(error: Error) = handler.onFailure(error)
}
