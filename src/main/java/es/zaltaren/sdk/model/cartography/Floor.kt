/*
 * Holds a floor, the building it belongs to, and its map image URL.
 */
package es.zaltaren.sdk.model.cartography

import es.zaltaren.sdk.model.URL

data class Floor(val identifier: String, val buildingIdentifier: String, val mapUrl: URL)
