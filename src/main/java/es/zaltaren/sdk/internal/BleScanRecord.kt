package es.zaltaren.sdk.internal

/**
 * A beacon seen at a location during asset tracking, as it is uploaded.
 */
data class BleScanRecord(
    val scanTimeMs: Long,
    val startTimeMs: Long,
    val latitude: Double,
    val longitude: Double,
    val x: Double?,
    val y: Double?,
    val buildingIdentifier: String,
    val floorIdentifier: String,
    val id1: String,
    val id2: String,
    val id3: String,
    val rssi: Int
)
