/*
 * Runs one step of a prefetch that goes through buildings one at a time. Each handler covers a
 * single building's models. On success or failure it calls prefetch again with remainingIds, the
 * same options and the same final handler, so one failed building never ends the chain.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.utils.Handler

/**
 * Receives a prefetched building's models: loads their APs into the table, then goes on with the
 * remaining buildings. A failure is recorded and does not stop them.
 */
internal class BuildingModelsHandler(
    private val buildingId: String,
    private val options: PrefetchOptions,
    private val prefetcher: BuildingsPrefetcher,
    private val remainingIds: MutableList<String>,
    private val handler: Handler<String>,
    private val buildingInfo: BuildingInfo
) : Handler<List<ModelAp>> {
    override fun onSuccess(obj: List<ModelAp>) {
        DebugLogger.log("Models of $buildingId downloaded, " + buildingInfo.floors.size + " floors", "fetch_info")
        // The APs are written through the repository that init created before the next building
        // starts.
        ModelApsTableLoader(SdkInstances.modelApsRepository, obj).load()
        prefetcher.prefetch(remainingIds, options, handler)
    }

    override fun onFailure(error: Error) {
        prefetcher.recordError(prefetcher, error)
        prefetcher.prefetch(remainingIds, options, handler)
    }
}
