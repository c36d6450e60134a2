/*
 * The start point, destination and accessibility mode of one directions query.
 */
package es.zaltaren.sdk.model.directions

import es.zaltaren.sdk.model.cartography.Point

data class DirectionsRequest(val from: Point, val to: Point, val accessibilityMode: AccessibilityMode)
