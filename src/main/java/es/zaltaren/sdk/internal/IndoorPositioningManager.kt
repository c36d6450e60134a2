/*
 * Runs one session as a small state flow. start reports STARTING and gives the facade's buildings
 * fetch a BuildingsHandler that holds this session; stop reports STOPPED. No state is kept here:
 * each state goes out through the location manager at once.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.cartography.Building

/**
 * One positioning session: downloads the account's buildings, then selects one and starts the
 * updates; its states and errors go to the location manager's listeners.
 */
internal class IndoorPositioningManager(
    val sessionContext: Context,
    val locationRequest: LocationRequest,
    private val locationManager: DefaultLocationManager
) {
    var buildings: List<Building> = emptyList()
    val geofencesFetcher = GeofencesFetcher()
    val sessionLogger = SessionLogger()
    var prioritizeIndoor = true
    val buildingListHolder: BuildingListHolder? = BuildingListHolder()
    /**
     * Read at construction, so init must have set SdkInstances.core before a session is created.
     */
    val metadataManager: MetadataManager? = MetadataManager(SdkInstances.core.settings)
    var metadataScope: MetadataScope? = null
    var usedCachedLocation = false
    var selectedBuilding: Building? = null
        private set

    fun start() {
        updateState(PositioningState.STARTING)
        val facade = SdkInstances.repositoryFacade
        facade.fetchBuildings(RequestOptions(RequestOptions.Builder()), RepositoryHandler(facade, BuildingsHandler(this)))
    }

    /**
     * Only reports STOPPED; a fetch already sent is not cancelled here.
     */
    fun stop() = updateState(PositioningState.STOPPED)

    fun selectBuilding(building: Building) {
        selectedBuilding = building
        sessionLogger.log("Building selected: " + building.identifier)
    }

    fun startUpdates(fromBuildings: Boolean) = updateState(PositioningState.CALCULATING)

    /**
     * Errors and states go through the location manager, so both the app listener and every
     * request listener get them.
     */
    fun notifyError(error: Error) = locationManager.onError(error)

    fun updateState(state: PositioningState) = locationManager.onStatusChanged(state.status)
}
