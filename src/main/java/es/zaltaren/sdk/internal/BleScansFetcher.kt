/*
 * Downloads a floor's calibration BLE scans through the repository's map data downloader and hands
 * the parsed BleScans to CalibrationManager before passing them to the caller's handler. run first
 * wraps the handler in a callback, then builds a storage key and a MapDataTask. It then starts a
 * server-first download for the floor.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler

internal class BleScansFetcher(private val owner: CalibrationManager, private val floor: Floor,
                                      private val handler: Handler<Any?>, private val building: Building) : Runnable {

    override fun run() {
        val repositoryFacade = owner.repositoryFacade
        // Only onSuccess is overridden here; the other callbacks keep ForwardingHandler's
        // behaviour for the wrapped handler.
        val callback = object : ForwardingHandler(handler){
            override fun onSuccess(obj: Any?) {
                obj as BleScans
                // CalibrationManager is updated before the caller's handler is told of success.
                CalibrationManager.onBleScansFetched(owner, obj, building, floor)
                handler.onSuccess(obj)
            }
        }

        // The cache key is built from the building id, the floor id and the file name, so each
        // floor caches its scans under its own key.
        val key = ErrorFactory.joinPath(
                floor.buildingIdentifier,
                floor.identifier,
                "ble_scans.json")
        val storage = repositoryFacade.storage
        // Storage is initialized before storage.cache is read into the task below.
        storage.initialize()
        val bleDataTask = MapDataTask(
                repositoryFacade.apiClient,
                ApiEndpoints.BLE_SCANS,
                key,
                storage.cache,
                handler = null,
                errorCreator = DefaultErrorCreator(),
                parser = BleScansParser(),
                metricsKey = "fetchCalibrationBleScans")

        // SERVER_FIRST prefers the server over the cache, and the floor identifier fills the
        // BLE_SCANS endpoint arguments.
        repositoryFacade
                .mapDataDownloader
                .downloadMapData(
                        options = RequestOptions(RequestOptions.Builder()).withNetworkOptions(NetworkOptionsImpl.Builder()
                                .setCacheStrategy(NetworkOptions.CacheStrategy.SERVER_FIRST)
                                .build()),
                        handler = RepositoryHandler(repositoryFacade, callback),
                        mapDataTask = bleDataTask,
                        endpointArgs = arrayOf(floor.identifier),
                        floorMetrics = repositoryFacade.floorMetrics)
    }

}
