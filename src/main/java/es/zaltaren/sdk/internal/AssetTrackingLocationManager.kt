/*
 * Tracks assets by collecting BLE scans while an enabled final location request is active, and
 * hands them to the environment-scans logger in batches. onFinalLocationRequest reads the asset
 * options, starts a scan subscription and launches a loop that counts one iteration per scanning
 * interval. When the count reaches the configured number, the loop uploads. Uploading swaps
 * environmentScans for a fresh map, so scans added afterwards go into the next batch. A STOPPED
 * status ends the subscription and the loop and flushes what is left, and an exception turns
 * tracking off and reports bad options to the default manager.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.location.Location
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AssetTrackingLocationManager(
    internal val startTimeMs: Long,
    private val environmentScansLogger: EnvironmentScansLogger,
    private val defaultLocationManager: DefaultLocationManager,
    unifiedScanner: UnifiedScanner
): ScannerClient(unifiedScanner),
        LocationRequestListener, CoroutineScope {

    override fun onStatusChanged(locationStatus: LocationStatus) {
        when(locationStatus) {
            LocationStatus.STARTING -> {
                // A new session starts with no known location.
                lastLocation = null
            }
            LocationStatus.STOPPED -> {
                // Only acts if the final request enabled tracking. The subscription is stopped and
                // the loop cancelled before the last flush is launched in its own coroutine.
                if (trackingEnabled) {
                    lastLocation = null
                    ScanSubscriptions.stop(this)
                    scanJob?.cancel()
                    launch { uploadEnvironmentScans() }
                }
            }
            else -> {}
        }
    }

    override fun onError(error: Error) {
    }

    override fun onException(e: Exception) {
        // Once tracking is off, a later STOPPED status skips the stop-and-flush branch.
        trackingEnabled = false
        defaultLocationManager.onStatusChanged(LocationStatus.BAD_ASSET_TRACKING_OPTIONS)
    }

    override fun onLocationChanged(location: Location) {
        lastLocation = location
    }

    /**
     * The context has no Job, so each launch here starts an independent coroutine on the IO
     * dispatcher, and the loop stops only through scanJob.cancel().
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    private var scanJob: Job? = null
    internal var lastScanTime: Long = 0
    internal var scanIntervalMs: Long = 0
    private var iterationsToUpload: Int = 0
    private var iterationCount: Int = 0
    private var trackingEnabled: Boolean = false
    internal var lastLocation: Location? = null
    /**
     * Keyed by Int. It is replaced with a new map on each upload rather than cleared.
     */
    var environmentScans: MutableMap<Int, BleScanRecord> = ConcurrentHashMap()

    override fun onFinalLocationRequest(finalLocationRequest: LocationRequest) {
        lastLocation = null
        // A null isEnabled counts as disabled.
        trackingEnabled = finalLocationRequest.assetTrackingOptions.isEnabled == true
        if (!trackingEnabled){
            return
        }
        val assetOptions = finalLocationRequest.assetTrackingOptions
        // The interval is given in seconds; for example 5 becomes 5000 ms. Both options must be
        // non-null when tracking is enabled, or !! throws.
        scanIntervalMs = assetOptions.scanningInterval()!! * 1000
        iterationsToUpload = assetOptions.iterationsToUpload()!!
        iterationCount = 0
        lastScanTime = System.currentTimeMillis()

        // An empty filter list means every beacon is scanned.
        val scanFilter = if (finalLocationRequest.assetTrackingOptions.beaconFilters.isNotEmpty()) {
            ScanRequest.Filter.Identifiers(ErrorFactory.toIdentifiers(finalLocationRequest.assetTrackingOptions.beaconFilters))
        } else {
            ScanRequest.Filter.All
        }

        ScanSubscriptions.start(this, scanFilter)

        // Counts one iteration per scanning interval and uploads the collected
        // scans once the configured number of iterations is reached.
        scanJob = launch {
            // With 5000 ms and 3 iterations to upload, a batch is sent about every 15 s. If
            // iterationsToUpload is zero or negative, the count never equals it and the loop never
            // uploads.
            while (isActive) {
                delay(scanIntervalMs)
                iterationCount++
                lastScanTime = System.currentTimeMillis()
                if (iterationCount == iterationsToUpload) {
                    uploadEnvironmentScans()
                    iterationCount = 0
                }
            }
        }
    }

    override fun onRequestMerged(mergedRequest: LocationRequest) {
        // There's no need to do anything on request merged.
    }

    // Swaps the collected scans for an empty map and hands them to the logger.
    private suspend fun uploadEnvironmentScans(){
        // The old map is kept before the swap so that its values can be logged. An empty map
        // returns early and stays in place.
        val scanMap = environmentScans
        if(scanMap.isEmpty()) return
        environmentScans = ConcurrentHashMap()
        environmentScansLogger.log(scanMap.values)
    }

}
