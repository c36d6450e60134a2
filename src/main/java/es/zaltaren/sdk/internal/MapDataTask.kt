/*
 * Serves one piece of map data from a file named key under cache, or from the API, and parses
 * either source the same way. Only the raw body is stored, and only after it parses. A network
 * failure comes back as an Error value, which MapDataDownloader tells apart by type, but a parse
 * failure throws.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.utils.Handler
import java.io.File
import java.io.IOException

/**
 * Downloads one piece of map data and keeps its body under [key] in [cache]. The endpoint is a
 * format string that the arguments of each run fill.
 */
internal class MapDataTask(
    private val apiClient: ApiClient,
    private val endpoint: String,
    private val key: String,
    private val cache: File,
    val handler: Handler<Any?>?,
    private val errorCreator: DefaultErrorCreator,
    private val parser: Parser,
    val metricsKey: String
) {
    /**
     * Returns the parsed data, or the Error when neither the server nor the cache can give it.
     * Without network options the strategy is CACHE_FIRST.
     */
    fun run(networkOptions: NetworkOptions?, endpointArgs: Array<out String?>): Any {
        val stored = File(cache, key)
        // With options null or CACHE_FIRST and the file present, no request is made; only
        // SERVER_FIRST goes to the network while a file exists.
        if (networkOptions?.cacheStrategy != NetworkOptions.CacheStrategy.SERVER_FIRST && stored.exists()) {
            return parser.parse(stored.readBytes())
        }
        return try {
            // String.format fills each %s in order, and a null argument is written as "null".
            val body = apiClient.get(endpoint.format(*endpointArgs))
            parser.parse(body).also {
                // Written only after a successful parse, so a new body that does not parse leaves
                // the old file in place.
                stored.parentFile?.mkdirs()
                stored.writeBytes(body)
            }
        } catch (e: IOException) {
            // On a network failure a stored file is used, even under SERVER_FIRST; with no file,
            // the exception becomes an Error.
            if (stored.exists()) parser.parse(stored.readBytes()) else errorCreator.create(e)
        }
    }
}
