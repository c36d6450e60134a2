/*
 * Unset values stay null. The tests show that a null scanning interval, or a filter that is not a
 * UUID, is reported as BAD_ASSET_TRACKING_OPTIONS and no scan starts.
 */
package es.zaltaren.sdk.location

/**
 * Asset tracking settings: the scanning interval in seconds, the scanning intervals between two
 * uploads, and the proximity UUIDs of the beacons to record (empty: every beacon).
 */
data class AssetTrackingOptions(
    val isEnabled: Boolean? = null,
    private val scanningInterval: Long? = null,
    private val iterationsToUpload: Int? = null,
    val beaconFilters: List<String> = emptyList()
) {
    fun scanningInterval(): Long? = scanningInterval

    fun iterationsToUpload(): Int? = iterationsToUpload
}
