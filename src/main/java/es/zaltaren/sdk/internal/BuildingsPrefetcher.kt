/*
 * Prefetches building data in a chain of asynchronous callbacks. Building ids are taken one at a
 * time: first the building info, then its models. A failed info fetch records the error and goes
 * back to prefetch with the remaining ids. When no ids remain, prefetch reports the recorded
 * error, or fetches floors for image preloading, or reports success. Floor images are downloaded
 * one after another, and the first failure stops the chain. lastError is shared across the whole
 * chain and keeps the highest-priority error seen.
 */
package es.zaltaren.sdk.internal

import android.graphics.Bitmap
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler

class BuildingsPrefetcher(private val buildingIds : List<String>, private val options : PrefetchOptions) {

    private lateinit var callback : Handler<String>
    /**
     * Replaced only by an error of equal or higher priority; see recordError.
     */
    private var lastError : Error? = null

    fun prefetchBuildingGeofences(
        withGeofences: MutableList<Floor>,
        geofenceBuildingFloors: MutableList<Floor>,
        options: PrefetchOptions,
        handler: Handler<String>
    ) {
        // The floors in withGeofences are turned into one encoded filter parameter. The result
        // goes to GeofencesHandler along with geofenceBuildingFloors.
        val params = arrayOf(FilterEncoder.encode(FilterEncoder.fromList(withGeofences)))

        DebugLogger.log(
            "Thread prefetchDownloadBuildingSelectorGeofences: " + Thread.currentThread().name,
            "thread_info"
        )

        SdkInstances.repositoryFacade.fetchGeofences(params, options,
            GeofencesHandler(this, geofenceBuildingFloors, options, handler))
    }

    fun prefetch(buildingIds: List<String>, options: PrefetchOptions, handler: Handler<String>) {
        // An empty list is the end of the chain, so any recorded error is reported here instead of
        // success.
        if (buildingIds.isEmpty()) {
            if (lastError != null) {
                handler.onFailure(lastError!!)
                DebugLogger.log("Buildings info prefetch failed. Error: $lastError", "fetch_info")
            } else if (options.preloadImages) {
                SdkInstances.repositoryFacade.fetchFloors(null, options,
                    FloorsHandler(this, options, PrefetchCompletionHandler(handler)))
            } else {
                DebugLogger.log("Buildings info prefetched correctly", "fetch_info")
                handler.onSuccess("Info downloaded correctly")
            }
        } else {
            // Copies the ids so that fetchBuildingInfo can consume the list without changing the
            // caller's list.
            fetchBuildingInfo(buildingIds.toMutableList(), options, handler)
        }
    }

    fun fetchBuildingInfo(
        buildingIds: MutableList<String>, options: PrefetchOptions,
        handler: Handler<String>
    ) {
        // An empty list returns without calling the handler.
        if (buildingIds.isEmpty()) {
            return
        }

        val buildingId = buildingIds[0]
        // remove drops the first match, which is the element at index 0 that was just read.
        buildingIds.remove(buildingId)
        DebugLogger.log("Start prefetch of building: $buildingId", "fetch_info")

        DebugLogger.log(
            "Thread fetchBuildingInfoAndModels: " + Thread.currentThread().name,
            "thread_info"
        )

        SdkInstances.repositoryFacade.fetchBuildingInfo(buildingId, options,
            object : Handler<BuildingInfo> {
                override fun onFailure(error: Error) {
                    recordError(this@BuildingsPrefetcher, error)
                    // Failure does not stop the chain; the remaining ids continue, and the error
                    // surfaces once the list is empty.
                    prefetch(buildingIds, options, handler)
                }

                override fun onSuccess(buildingInfo: BuildingInfo) {
                    // The remaining ids and the handler are passed on to BuildingModelsHandler.
                    SdkInstances.repositoryFacade.fetchModels(buildingId, options,
                        BuildingModelsHandler(buildingId, options, this@BuildingsPrefetcher, buildingIds, handler, buildingInfo))
                }
            })
    }

    fun downloadFloorImages(
        floors: MutableList<Floor>, options: PrefetchOptions,
        handler: Handler<String>
    ) {
        // An empty list returns without calling the handler, so callers must pass at least one
        // floor to get a callback.
        if (floors.isEmpty()) {
            return
        }

        val floor = floors[0]
        floors.removeAt(0)
        DebugLogger.log("Thread downloadFloorImages: " + Thread.currentThread().name, "thread_info")

        SdkInstances.repositoryFacade.fetchFloorImage(floor.buildingIdentifier, floor.mapUrl, options,
            object : Handler<Bitmap> {
                override fun onFailure(error: Error) {
                    recordError(this@BuildingsPrefetcher, error)
                    // This reports lastError, which can be an earlier error with higher priority
                    // rather than this one. For example, after a 3001 failure, a later 401 failure
                    // still reports the 3001 error.
                    handler.onFailure(lastError!!)
                }

                override fun onSuccess(obtained: Bitmap) {
                    // Only the download of the last floor reports success.
                    if (floors.isEmpty()) {
                        handler.onSuccess("Floor images downloaded")
                    } else {
                        downloadFloorImages(floors, options, handler)
                    }
                }
            })
    }

    internal fun recordError(prefetcher: BuildingsPrefetcher, error: Error) {
        // With no recorded error the threshold is 0, so the first error is always stored. A stored
        // 401 (priority 2) is replaced by a 3001 (priority 5), while a later 4011 (priority 3)
        // does not replace the 3001.
        val recordedPriority = prefetcher.lastError?.let { prefetcher.errorPriority(it) } ?: 0

        if (prefetcher.errorPriority(error) >= recordedPriority) {
            prefetcher.lastError = error
        }
    }

    /**
     * A higher value wins in recordError. Codes not listed get 1.
     */
    fun errorPriority(error: Error): Int = when (error.code) {
        0 -> 4
        401 -> 2
        3001 -> 5
        4011 -> 3
        else -> 1
    }
}
