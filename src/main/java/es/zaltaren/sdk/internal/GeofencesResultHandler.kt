/*
 * Stores the downloaded geofences in the fetcher before forwarding them, so the next handler
 * already finds them there.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.utils.Handler

internal class GeofencesResultHandler(handler: Handler<Any?>, private val fetcher: GeofencesFetcher) : ForwardingHandler(handler) {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(obj: Any?) {
        fetcher.geofences = obj as List<Geofence>
        super.onSuccess(obj)
    }
}
