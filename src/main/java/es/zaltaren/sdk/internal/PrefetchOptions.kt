package es.zaltaren.sdk.internal

/**
 * Prefetch options: with [preloadImages], the floors' images are downloaded too.
 */
class PrefetchOptions(val preloadImages: Boolean) : RequestOptions(Builder())
