/*
 * Returns the held cached location only when programmatic caching is enabled and the location is
 * at most 30 seconds old.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.location.Location
import java.util.concurrent.TimeUnit

internal class LocationCache() {
    private val cache = LocationCacheState()

    fun getCachedLocation(): Location? {
        if(!cache.isProgramaticCacheEnabled) {
            return null
        }
        val cachedLocation = CachedLocationHolder.cachedLocation
        if(cachedLocation == null) {
            return null
        }

        val ageMs = System.currentTimeMillis() - cachedLocation.time
        // For example, a location 31,000 ms old is rejected, while one exactly 30,000 ms old is
        // still returned.
        if (ageMs > TimeUnit.SECONDS.toMillis(30)) {
            return null
        }
        return cachedLocation
    }
}
