package es.zaltaren.sdk.configuration.network

/**
 * Immutable options whose private constructor leaves Builder as the only way to make them; a
 * builder that is not changed gives CACHE_FIRST.
 */
class NetworkOptionsImpl private constructor(override val cacheStrategy: NetworkOptions.CacheStrategy) : NetworkOptions {

    class Builder {
        private var cacheStrategy = NetworkOptions.CacheStrategy.CACHE_FIRST

        /**
         * Returns the builder itself, so calls chain.
         */
        fun setCacheStrategy(cacheStrategy: NetworkOptions.CacheStrategy) = apply { this.cacheStrategy = cacheStrategy }

        fun build(): NetworkOptions = NetworkOptionsImpl(cacheStrategy)
    }
}
