/*
 * Builds the building filter for requests: fromList keeps each floor's building once, in the order
 * first seen, and encode joins the ids with commas.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Floor

internal object FilterEncoder {
    /** The buildings of the floors, each once. */
    fun fromList(floors: List<Floor>): List<String> = floors.map { it.buildingIdentifier }.distinct()

    /**
     * ["b1", "b2"] gives "b1,b2".
     */
    fun encode(ids: List<String>) = ids.joinToString(",")
}
