/*
 * One shared slot for the newest location; @Volatile makes a write on one thread visible to
 * readers on any other.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.location.Location

/**
 * The last location the positioning engine handed in.
 */
internal object CachedLocationHolder {
    @Volatile
    var cachedLocation: Location? = null
}
