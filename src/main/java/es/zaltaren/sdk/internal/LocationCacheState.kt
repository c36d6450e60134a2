/*
 * Reads the cached-location switch from the live config on every access, so a change to
 * useCachedLocations shows at once.
 */
package es.zaltaren.sdk.internal

internal class LocationCacheState {
    val isProgramaticCacheEnabled: Boolean
        get() = SdkInstances.core.settings.config.useCachedLocations
}
