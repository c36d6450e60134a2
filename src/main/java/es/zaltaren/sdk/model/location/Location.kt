package es.zaltaren.sdk.model.location

/**
 * A position of the device; time is in milliseconds since the epoch.
 */
data class Location(
    val coordinate: Coordinate,
    val cartesianCoordinate: CartesianCoordinate?,
    val buildingIdentifier: String,
    val floorIdentifier: String,
    val time: Long,
    val isIndoor: Boolean
)
