/*
 * A plain x and y pair of doubles, compared by value.
 */
package es.zaltaren.sdk.model.location

data class CartesianCoordinate(val x: Double, val y: Double)
