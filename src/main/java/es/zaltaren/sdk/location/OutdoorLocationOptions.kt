/*
 * By default, geofences are not used for building selection and the detector is "auto".
 */
package es.zaltaren.sdk.location

data class OutdoorLocationOptions(
    private val useGeofencesInBuildingSelector: Boolean = false,
    val buildingDetector: String = "auto"
) {
    fun useGeofencesInBuildingSelector(): Boolean = useGeofencesInBuildingSelector
}
