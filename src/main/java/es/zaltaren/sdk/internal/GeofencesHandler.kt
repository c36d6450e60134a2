/*
 * Serves two callers, picked by constructor. The positioning form only logs geofences and reports
 * errors. The prefetch form goes on to the floor images or ends the chain. Fields that a
 * constructor does not set are null, and the null checks in both methods pick the path; the empty
 * floor list of the positioning form is never read.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler

/**
 * Receives downloaded geofences: for positioning, it logs them to the session; for a prefetch,
 * it then downloads the given floors' images.
 */
internal class GeofencesHandler private constructor(
    private val positioningManager: IndoorPositioningManager?,
    private val prefetcher: BuildingsPrefetcher?,
    private val floors: MutableList<Floor>,
    private val options: PrefetchOptions?,
    private val handler: Handler<String>?
) : Handler<Any?> {

    constructor(positioningManager: IndoorPositioningManager) : this(positioningManager, null, mutableListOf(), null, null)

    constructor(prefetcher: BuildingsPrefetcher, floors: MutableList<Floor>, options: PrefetchOptions, handler: Handler<String>) :
        this(null, prefetcher, floors, options, handler)

    override fun onSuccess(obj: Any?) {
        // Throws ClassCastException if the result is not a list; the smart cast lets size be read
        // below.
        obj as List<*>
        positioningManager?.sessionLogger?.log(obj.size.toString() + " geofences downloaded")
        // Only the prefetch constructor sets all three, so this is true only for that form.
        if (prefetcher != null && handler != null && options != null) {
            // With no floors given, the prefetch ends here with a message.
            if (floors.isEmpty()) {
                handler.onSuccess("Geofences downloaded")
            } else {
                prefetcher.downloadFloorImages(floors, options, handler)
            }
        }
    }

    /**
     * Each form reports to its own receiver; the other one is null and skipped.
     */
    override fun onFailure(error: Error) {
        positioningManager?.notifyError(error)
        handler?.onFailure(error)
    }
}
