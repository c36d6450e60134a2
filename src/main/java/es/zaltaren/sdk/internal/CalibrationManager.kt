/*
 * Downloads are handed to the facade's executor, so fetchBleScans returns at once. Results are
 * kept in a concurrent map, keyed by floor identifier, because they may be written from executor
 * threads.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads the BLE scans recorded for calibration, and keeps them by floor.
 */
class CalibrationManager {
    /**
     * Read once at construction, so this manager must be created after init.
     */
    internal val repositoryFacade = SdkInstances.repositoryFacade
    internal val bleScans: MutableMap<String, BleScans> = ConcurrentHashMap()

    fun fetchBleScans(building: Building, floor: Floor, handler: Handler<Any?>) {
        repositoryFacade.executor.execute(BleScansFetcher(this, floor, handler, building))
    }

    internal companion object {
        fun onBleScansFetched(owner: CalibrationManager, scans: BleScans, building: Building, floor: Floor) {
            // A later fetch for the same floor replaces the earlier scans.
            owner.bleScans[floor.identifier] = scans
        }
    }
}
