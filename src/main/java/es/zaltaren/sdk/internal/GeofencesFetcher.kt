/*
 * Keeps the geofence list in a plain var that GeofencesResultHandler replaces whole on each
 * successful download.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Geofence

/**
 * Holds the last geofences downloaded for building detection.
 */
internal class GeofencesFetcher {
    var geofences: List<Geofence> = emptyList()
}
