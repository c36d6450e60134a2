/*
 * Holds a building's identifier and string custom fields, compared by value.
 */
package es.zaltaren.sdk.model.cartography

data class Building(val identifier: String, val customFields: Map<String, String>)
