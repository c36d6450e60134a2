/*
 * One link of the prefetch chain: it turns the floor list into the next step and passes a failure
 * straight to the prefetch's final handler.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler

/**
 * Receives the floors to prefetch and downloads their images; no floors completes at once.
 */
internal class FloorsHandler(
    private val prefetcher: BuildingsPrefetcher,
    private val options: PrefetchOptions,
    private val handler: Handler<String>
) : Handler<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(obj: Any?) {
        // The unchecked cast only checks List at runtime, so an element of the wrong type fails
        // later, where a Floor is read.
        val floors = (obj as List<Floor>).toMutableList()
        if (floors.isEmpty()) {
            // Ends the prefetch with a message instead of calling downloadFloorImages with nothing
            // to download.
            handler.onSuccess("No floor images")
        } else {
            prefetcher.downloadFloorImages(floors, options, handler)
        }
    }

    override fun onFailure(error: Error) = handler.onFailure(error)
}
