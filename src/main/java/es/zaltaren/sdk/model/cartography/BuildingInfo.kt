/*
 * What fetchBuildingInfo returns: one building and its floors.
 */
package es.zaltaren.sdk.model.cartography

data class BuildingInfo(val building: Building, val floors: List<Floor>)
