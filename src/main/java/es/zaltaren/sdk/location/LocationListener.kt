/*
 * Callbacks through which positioning reports each new location, status change and error.
 */
package es.zaltaren.sdk.location

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.location.Location

interface LocationListener {
    fun onLocationChanged(location: Location)

    fun onStatusChanged(locationStatus: LocationStatus)

    fun onError(error: Error)
}
