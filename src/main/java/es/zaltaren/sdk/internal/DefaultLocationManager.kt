/*
 * Passes positioning output to two kinds of receiver: the one app listener set by
 * requestLocationUpdates, and a fixed list of request listeners, here one asset-tracking manager.
 * A request goes to each request listener first, and then a new IndoorPositioningManager is made
 * and started. Each location is cached before anyone is told about it.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.location.Location

/**
 * Starts and stops positioning for the app, and passes what positioning reports to the app's
 * listener and to the request listeners. The positioning engine, which is not part of this
 * project, hands its locations in through [onLocationChanged].
 */
class DefaultLocationManager(private val context: Context) : LocationListener {

    private var listener: LocationListener? = null
    internal var positioningManager: IndoorPositioningManager? = null
        private set
    /**
     * Built in the constructor, so SdkInstances.repositoryFacade must be set before this manager
     * exists; the start time is taken once, here.
     */
    private val requestListeners: List<LocationRequestListener> = listOf(
        AssetTrackingLocationManager(
            System.currentTimeMillis(),
            EnvironmentScansLogger(SdkInstances.repositoryFacade.apiClient),
            this,
            UnifiedScanner(context)
        )
    )

    fun requestLocationUpdates(request: LocationRequest, listener: LocationListener) {
        // Only one app listener is kept, so a second request replaces the first.
        this.listener = listener
        for (requestListener in requestListeners) {
            // A listener that throws is told through onException, and the throw does not stop the
            // other listeners or the start of positioning.
            try {
                requestListener.onFinalLocationRequest(request)
            } catch (e: Exception) {
                requestListener.onException(e)
            }
        }
        // Each call creates and starts a new session and replaces the reference to the previous
        // one.
        positioningManager = IndoorPositioningManager(context, request, this).also { it.start() }
    }

    fun removeUpdates() {
        // Does nothing before the first request; otherwise the session reports STOPPED back
        // through onStatusChanged.
        positioningManager?.stop()
    }

    override fun onLocationChanged(location: Location) {
        // The location is cached first, so a listener that reads CachedLocationHolder during its
        // callback sees this location.
        CachedLocationHolder.cachedLocation = location
        listener?.onLocationChanged(location)
        requestListeners.forEach { it.onLocationChanged(location) }
    }

    override fun onStatusChanged(locationStatus: LocationStatus) {
        listener?.onStatusChanged(locationStatus)
        requestListeners.forEach { it.onStatusChanged(locationStatus) }
    }

    override fun onError(error: Error) {
        listener?.onError(error)
        requestListeners.forEach { it.onError(error) }
    }
}
