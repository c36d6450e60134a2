/*
 * Lets a component follow positioning beside the app. DefaultLocationManager catches what
 * onFinalLocationRequest throws and passes it to onException.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationRequest

/**
 * A part of positioning that follows each location request and the locations it gives.
 */
interface LocationRequestListener : LocationListener {
    fun onFinalLocationRequest(finalLocationRequest: LocationRequest)

    fun onRequestMerged(mergedRequest: LocationRequest)

    /** Receives what [onFinalLocationRequest] threw. */
    fun onException(e: Exception)
}
