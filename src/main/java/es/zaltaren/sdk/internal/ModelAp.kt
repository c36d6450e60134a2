package es.zaltaren.sdk.internal

/**
 * An access point of a building's positioning model, on one of its floors.
 */
data class ModelAp(val identifier: String, val floorIdentifier: String)
