/*
 * A latitude and longitude pair of doubles, compared by value.
 */
package es.zaltaren.sdk.model.location

data class Coordinate(val latitude: Double, val longitude: Double)
