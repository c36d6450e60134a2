/*
 * Counts a download, runs it synchronously and delivers its outcome to up to two handlers.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

internal class MapDataDownloader {
    /**
     * Runs the task in the calling thread and tells the handler, and the task's own handler when
     * it has one, what came of it.
     */
    fun downloadMapData(
        options: RequestOptions,
        handler: Handler<Any?>,
        mapDataTask: MapDataTask,
        endpointArgs: Array<out String?>,
        floorMetrics: FloorMetrics
    ) {
        // Counted before the run, so failed downloads are counted too.
        floorMetrics.count(mapDataTask.metricsKey)
        val result = mapDataTask.run(options.networkOptions, endpointArgs)
        for (receiver in listOfNotNull(handler, mapDataTask.handler)) {
            // The task returns either data or an Error, so this type test decides success; both
            // receivers get the same result, the caller's handler first.
            if (result is Error) receiver.onFailure(result) else receiver.onSuccess(result)
        }
    }
}
