/*
 * By default GPS is off and the locations cache is on. Both flags are private and read through
 * their accessor methods.
 */
package es.zaltaren.sdk.location

data class LocationRequest(
    val assetTrackingOptions: AssetTrackingOptions = AssetTrackingOptions(),
    val outdoorLocationOptions: OutdoorLocationOptions = OutdoorLocationOptions(),
    private val useGps: Boolean = false,
    private val useLocationsCache: Boolean = true
) {
    fun useGps(): Boolean = useGps

    fun useLocationsCache(): Boolean = useLocationsCache
}
