/*
 * Wraps one OkHttp client for synchronous calls. request builds the URL and the key header, call
 * runs the request and turns a non-success status into StatusException, and get, post and getPois
 * sit on top of them. Every call blocks its thread, so none may run on Android's main thread.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Poi
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray

/**
 * Talks to the API: every request carries the account's API key, and a request body marked with
 * Content-Encoding gzip is compressed on the way out.
 */
class ApiClient internal constructor(private val config: SdkConfig) {

    /**
     * One client serves every request of this instance, so its connection pool is reused.
     */
    private val client = OkHttpClient.Builder().addInterceptor(GzipRequestInterceptor()).build()

    /**
     * Returns the body of [path], relative to the API's URL unless it is an absolute URL.
     */
    fun get(path: String): ByteArray = call(request(path).build())

    fun post(path: String, json: String) {
        // This header is what marks the body for GzipRequestInterceptor; the bytes that call
        // returns are dropped.
        call(request(path).header("Content-Encoding", "gzip").post(json.toRequestBody(JSON)).build())
    }

    /**
     * Fills POIS with the account first and then the building, so "a1" and "b7" give
     * accounts/a1/buildings/b7/pois; a body that is not a JSON array throws JSONException.
     */
    fun getPois(account: String, building: String): List<Poi> =
        JSONArray(String(get(ApiEndpoints.POIS.format(account, building)))).objects().map { it.toPoi() }

    private fun request(path: String) = Request.Builder()
        .url(path.toHttpUrlOrNull() ?: "${config.apiUrl}/$path".toHttpUrl())
        .header(API_KEY_HEADER, config.apiKey)

    /**
     * use closes the response on every path, including the throw below.
     */
    private fun call(request: Request): ByteArray = client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw StatusException(response.code)
        // The whole body is read into memory.
        response.body!!.bytes()
    }

    /** The server answered with an HTTP status that is not a success. */
    class StatusException(val status: Int) : IOException("HTTP status $status")

    companion object {
        const val API_KEY_HEADER = "X-Api-Key"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
