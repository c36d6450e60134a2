/*
 * toMap sends only the points, in order, each flattened by Point.toMap; the request is left out.
 */
package es.zaltaren.sdk.model.directions

import es.zaltaren.sdk.model.MapperInterface
import es.zaltaren.sdk.model.cartography.Point

/**
 * The points to walk through, in order, to answer a request.
 */
class Route(val request: DirectionsRequest, val points: List<Point>) : MapperInterface {
    override fun toMap(): MutableMap<String, Any> = mutableMapOf("points" to points.map { it.toMap() })
}
