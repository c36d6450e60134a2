/*
 * Holds the configuration chain that init builds: Settings wraps SdkConfig, Core wraps Settings,
 * and positioning reaches the config through SdkInstances.core.settings. The two var fields can
 * change after init.
 */
package es.zaltaren.sdk.internal

/**
 * The account's settings: the API key and URL, whether cached locations may be used, and the
 * buildings whose metadata is synced.
 */
internal class SdkConfig(val apiKey: String, val apiUrl: String) {
    var useCachedLocations = true
    var buildingIds: List<String> = emptyList()
}

internal class Settings(val config: SdkConfig)

internal class Core(val settings: Settings)

internal class MetadataManager(val syncer: Settings)
