package es.zaltaren.sdk.internal

/**
 * What a request fetched, and whether it holds any data.
 */
data class FetchResult<T>(val data: T, val hasData: Boolean)
