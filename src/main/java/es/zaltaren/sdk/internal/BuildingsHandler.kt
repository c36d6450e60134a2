/*
 * Handles the result of a buildings download for IndoorPositioningManager. A failure or an empty
 * list reports an error and stops positioning. Otherwise the buildings are stored, and detection
 * geofences are requested for GPS-eligible buildings when the location request allows it. A
 * session log is opened, and metadata is fetched if a metadata manager exists. A fresh cached
 * indoor location may preselect a building before updates are started.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.utils.Handler
import java.util.Locale

internal class BuildingsHandler (val positioningManager: IndoorPositioningManager) : Handler<Any?> {
    /**
     * A failure both notifies the error and moves the manager to STOPPED, so startUpdates is not
     * called on this path.
     */
    override fun onFailure(error: Error) {
        positioningManager.notifyError(error)
        positioningManager.updateState(PositioningState.STOPPED)
    }

    override fun onSuccess(buildings: Any?) {
        // Only the List type is checked at runtime; the element types are not.
        buildings as List<Building>
        // An empty list stops here with error 8007, which the code below depends on when it reads
        // buildings[0].
        if (buildings.isEmpty()) {
            positioningManager.notifyError(
                ErrorFactory.createError(
                    8007,
                    "The user doesn't have buildings"
                )
            )
            positioningManager.updateState(PositioningState.STOPPED)
            return
        }
        positioningManager.buildings = buildings
        if (positioningManager.locationRequest.useGps() && positioningManager.locationRequest.outdoorLocationOptions.useGeofencesInBuildingSelector()) {
            val outdoorBuildings = ArrayList<String>()
            for (building in buildings) {
                var useGpsToDetectThisBuilding: Boolean? = null
                // A building is included when it has no use_gps field, or when that field equals
                // "true" after lowercasing and trimming. For example, " TRUE " qualifies but "yes"
                // does not.
                if (building.customFields.containsKey("use_gps")) {
                    useGpsToDetectThisBuilding = building.customFields["use_gps"]?.lowercase(
                            Locale.ENGLISH
                        )?.trim() == "true"
                }
                if (useGpsToDetectThisBuilding == null) {
                    // this building does not have customfield, lets take it
                    outdoorBuildings.add(building.identifier)
                } else if (useGpsToDetectThisBuilding) {
                    outdoorBuildings.add(building.identifier)
                }
            }
            // fetch detection geofences
            val geofenceParams = arrayOfNulls<String>(1)
            // comma separated list of the building ids
            var joinedIds = ""
            // Joins the ids with commas and no trailing comma: [a, b, c] gives "a,b,c". With no
            // eligible buildings the parameter is an empty string.
            for (i in 0 until outdoorBuildings.size) {
                if (i == outdoorBuildings.lastIndex) {
                    joinedIds += outdoorBuildings[i]
                } else {
                    joinedIds = joinedIds + outdoorBuildings[i] + ","
                }
            }
            geofenceParams[0] = joinedIds
            val geofencesFetcher = positioningManager.geofencesFetcher
            val geofencesHandler = GeofencesHandler(positioningManager)
            val repositoryFacade = SdkInstances.repositoryFacade
            val options = RequestOptions(RequestOptions.Builder()).withNetworkOptions(null)
            val resultHandler = GeofencesResultHandler(geofencesHandler, geofencesFetcher)
            // Geofence results reach the manager's GeofencesHandler through
            // GeofencesResultHandler, which is also given the manager's geofencesFetcher.
            repositoryFacade.fetchGeofences(geofenceParams, options, RepositoryHandler(repositoryFacade, resultHandler))
        }
        // The session log is tied to the first building in the downloaded list.
        positioningManager.sessionLogger.open(
            positioningManager.sessionContext,
            buildings[0].identifier
        )
        positioningManager.sessionLogger.log("Indoor-outdoor started")
        positioningManager.sessionLogger.log("Location Request: " + positioningManager.locationRequest)
        positioningManager.sessionLogger.log(buildings.size.toString() + " buildings downloaded")
        positioningManager.sessionLogger.log("prioritize indoor: " + positioningManager.prioritizeIndoor)
        positioningManager.sessionLogger.log("building detector mode: " + positioningManager.locationRequest.outdoorLocationOptions.buildingDetector)
        positioningManager.buildingListHolder?.buildings = buildings
        // Metadata is synced for every downloaded building id, and fetched only when a metadata
        // manager is present.
        positioningManager.metadataManager?.let { metadataManager ->
            val ids = ArrayList<String>()
            buildings.forEach {
                ids.add(it.identifier)
            }
            metadataManager.syncer.config.buildingIds = ids
            val scope = MetadataScope(SdkInstances.repositoryFacade)
            positioningManager.metadataScope = scope
            val options = RequestOptions(RequestOptions.Builder()).withNetworkOptions(null)
            scope.fetchMetadata(options, MetadataCallback(positioningManager))
        }


        var buildingSelected: Building? = null
        val lastLocation = SdkInstances.locationCache.getCachedLocation()
        // A building is preselected only if the request enables the locations cache, LocationCache
        // returns a location, and the held cached location is indoor.
        if (positioningManager.locationRequest.useLocationsCache() && lastLocation != null && CachedLocationHolder.cachedLocation != null && CachedLocationHolder.cachedLocation!!.isIndoor) {
            // The loop does not break, so if ids repeat, the last matching building wins.
            for (building in positioningManager.buildings) {
                if (building.identifier == lastLocation.buildingIdentifier) {
                    buildingSelected = building
                }
            }
            if (buildingSelected != null) {
                MetricsLog.log(
                    "Used cache location to improve initialization",
                    "time_measurement"
                )
                positioningManager.usedCachedLocation = true
                positioningManager.selectBuilding(buildingSelected)
            }
        } else {
            MetricsLog.log("No cached location", "time_measurement")
        }
        // This is reached on every non-empty result, whether or not a building was preselected.
        positioningManager.startUpdates(true)
    }

}
