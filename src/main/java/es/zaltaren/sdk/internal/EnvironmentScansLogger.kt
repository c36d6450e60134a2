/*
 * Writes a batch of BleScanRecords field by field into a JSON array and posts it in one blocking
 * call. A network failure or an error status is only logged, so the caller never sees it and the
 * batch is not sent again.
 */
package es.zaltaren.sdk.internal

import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uploads asset tracking's scan records as a JSON array, gzip-compressed.
 */
class EnvironmentScansLogger(private val apiClient: ApiClient) {
    fun log(records: Collection<BleScanRecord>) {
        val json = JSONArray()
        for (record in records) {
            json.put(JSONObject()
                .put("scanTimeMs", record.scanTimeMs)
                .put("startTimeMs", record.startTimeMs)
                .put("latitude", record.latitude)
                .put("longitude", record.longitude)
                .put("x", record.x)
                .put("y", record.y)
                .put("buildingIdentifier", record.buildingIdentifier)
                .put("floorIdentifier", record.floorIdentifier)
                .put("id1", record.id1)
                .put("id2", record.id2)
                .put("id3", record.id3)
                .put("rssi", record.rssi))
        }
        try {
            // Blocks until the server answers, so log must not run on the main thread.
            apiClient.post(ApiEndpoints.ENVIRONMENT_SCANS, json.toString())
        } catch (e: IOException) {
            DebugLogger.log("Environment scans not uploaded: " + e.message, "asset_tracking")
        }
    }
}
