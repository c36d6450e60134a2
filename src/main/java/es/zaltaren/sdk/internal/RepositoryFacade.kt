/*
 * Every fetch goes through submit. It wraps the endpoint, a cache key, the request arguments and a
 * parser into a MapDataTask, and hands that task to MapDataDownloader with the caller's options.
 * Each parser turns the raw body into model objects: JSON arrays become buildings, geofences or
 * floors, JSON objects become building info, models or metadata, and bytes become a bitmap. The
 * executor has one thread, so requests run one at a time in the order they were submitted.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler as MainThreadHandler
import android.os.Looper
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.BuildingInfo
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.utils.Handler
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches the account's cartography: each call runs one [MapDataTask] on [executor], and the
 * handler is told in that thread.
 */
internal class RepositoryFacade(context: Context, config: SdkConfig) {
    val storage = DefaultStorage(context)
    val apiClient = ApiClient(config)
    val mapDataDownloader = MapDataDownloader()
    val floorMetrics = FloorMetrics()
    /**
     * There is one worker thread, so a slow download delays every later fetch.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * RepositoryHandler posts outcomes through this main-looper handler.
     */
    val mainThread = MainThreadHandler(Looper.getMainLooper())

    fun fetchBuildings(options: RequestOptions, handler: Handler<Any?>) =
        submit(ApiEndpoints.BUILDINGS, "buildings.json", emptyArray(), options, handler) { body ->
            JSONArray(String(body)).objects().map { it.toBuilding() }
        }

    /**
     * The cache key joins the ids with commas under geofences; for example, params b1 and b2 give
     * b1,b2.json.
     */
    fun fetchGeofences(params: Array<out String?>, options: RequestOptions, handler: Handler<Any?>) =
        submit(ApiEndpoints.GEOFENCES, ErrorFactory.joinPath("geofences", "${params.joinToString(",")}.json"), params, options, handler) { body ->
            JSONArray(String(body)).objects().map { Geofence(it.getString("identifier"), it.getString("buildingIdentifier")) }
        }

    /**
     * A null params array is sent as an empty one.
     */
    fun fetchFloors(params: Array<out String?>?, options: RequestOptions, handler: Handler<Any?>) =
        submit(ApiEndpoints.FLOORS, "floors.json", params ?: emptyArray(), options, handler) { body ->
            JSONArray(String(body)).objects().map { it.toFloor() }
        }

    fun fetchBuildingInfo(buildingId: String, options: RequestOptions, handler: Handler<BuildingInfo>) =
        submit(ApiEndpoints.BUILDING_INFO, ErrorFactory.joinPath(buildingId, "info.json"), arrayOf(buildingId), options, handler) { body ->
            val info = JSONObject(String(body))
            BuildingInfo(info.getJSONObject("building").toBuilding(), info.getJSONArray("floors").objects().map { it.toFloor() })
        }

    fun fetchModels(buildingId: String, options: RequestOptions, handler: Handler<List<ModelAp>>) =
        submit(ApiEndpoints.MODELS, ErrorFactory.joinPath(buildingId, "models.json"), arrayOf(buildingId), options, handler) { body ->
            JSONObject(String(body)).getJSONArray("aps").objects().map { ModelAp(it.getString("identifier"), it.getString("floorIdentifier")) }
        }

    fun fetchFloorImage(buildingId: String, mapUrl: URL, options: RequestOptions, handler: Handler<Bitmap>) =
        submit("%s", ErrorFactory.joinPath(buildingId, "images", mapUrl.value.substringAfterLast('/')), arrayOf(mapUrl.value), options, handler) { body ->
            BitmapFactory.decodeByteArray(body, 0, body.size) ?: throw IOException("Not an image: ${mapUrl.value}")
        }

    fun fetchMetadata(options: RequestOptions, handler: Handler<Any?>) =
        submit(ApiEndpoints.METADATA, "metadata.json", emptyArray(), options, handler) { body ->
            val metadata = JSONObject(String(body))
            RemoteConfiguration(metadata.getString("organizationId"), metadata.getString("date"))
        }

    /**
     * The cast assumes the parser returns a T, and nothing checks this at runtime. A mismatch
     * surfaces only when the handler uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> submit(endpoint: String, key: String, args: Array<out String?>, options: RequestOptions, handler: Handler<T>, parser: Parser) {
        executor.execute {
            // This runs on the worker before every task, so storage is initialised before
            // storage.cache is read on the next line.
            storage.initialize()
            val task = MapDataTask(apiClient, endpoint, key, storage.cache, null, DefaultErrorCreator(), parser, endpoint)
            mapDataDownloader.downloadMapData(options, handler as Handler<Any?>, task, args, floorMetrics)
        }
    }
}
