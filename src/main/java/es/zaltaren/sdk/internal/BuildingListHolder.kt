/*
 * A mutable holder for a list of buildings, empty until something assigns it.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building

internal class BuildingListHolder {
    var buildings: List<Building> = emptyList()
}
