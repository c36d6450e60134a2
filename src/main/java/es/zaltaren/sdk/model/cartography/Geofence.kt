/*
 * Holds a geofence identifier and the identifier of its building.
 */
package es.zaltaren.sdk.model.cartography

data class Geofence(val identifier: String, val buildingIdentifier: String)
