package es.zaltaren.sdk.configuration.network

/**
 * Tells a data request how to weigh the server against the cache; MapDataTask.run reads its one
 * setting, the cache strategy.
 */
interface NetworkOptions {
    val cacheStrategy: CacheStrategy

    /**
     * SERVER_FIRST asks the server and falls back to the cache; CACHE_FIRST serves the cache when
     * it holds the data.
     */
    enum class CacheStrategy {
        SERVER_FIRST,
        CACHE_FIRST
    }
}
