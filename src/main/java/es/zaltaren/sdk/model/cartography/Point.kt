/*
 * A position on a building's floor, in both geographic and floor-plane coordinates.
 */
package es.zaltaren.sdk.model.cartography

import es.zaltaren.sdk.model.MapperInterface
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate

data class Point(
    val buildingIdentifier: String,
    val floorIdentifier: String,
    val coordinate: Coordinate,
    val cartesianCoordinate: CartesianCoordinate
) : MapperInterface {
    /**
     * Flattens the point into six top-level keys; for example, latitude 40.0 and x 1.0 sit beside
     * the two identifiers. The tests' pointJson uses the same keys.
     */
    override fun toMap(): Map<String, Any> = mapOf(
        "buildingIdentifier" to buildingIdentifier,
        "floorIdentifier" to floorIdentifier,
        "latitude" to coordinate.latitude,
        "longitude" to coordinate.longitude,
        "x" to cartesianCoordinate.x,
        "y" to cartesianCoordinate.y
    )
}
