/*
 * Pairs a closest building identifier with an snr float value.
 */
package es.zaltaren.sdk.internal

internal data class RealtimePositionOutdoor(
    val closestBuildingId: String,
    val snr: Float
)
