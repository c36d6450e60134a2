/*
 * Answers synchronously on the caller's thread. A request whose two points share a building
 * identifier succeeds with a two-point Route, from and then to; any other request fails with
 * ROUTE_NOT_FOUND. Floors are not compared, so points on different floors of one building still
 * get the straight route.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.directions.DirectionsRequest
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.sdk.utils.Handler

/**
 * A plain stand-in for the routing engine, which is not part of this project: it answers with a
 * route straight from the origin to the destination when both lie in one building, and with an
 * error otherwise.
 */
internal class DirectionsManager {
    fun requestDirections(request: DirectionsRequest, handler: Handler<Any?>) {
        if (request.from.buildingIdentifier == request.to.buildingIdentifier) {
            handler.onSuccess(Route(request, listOf(request.from, request.to)))
        } else {
            handler.onFailure(ErrorFactory.createError(ROUTE_NOT_FOUND, "No route between different buildings"))
        }
    }

    companion object {
        const val ROUTE_NOT_FOUND = 4004
    }
}
