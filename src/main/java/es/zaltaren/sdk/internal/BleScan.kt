/*
 * Holds one parsed beacon sighting, and a list wrapper for a batch of them.
 */
package es.zaltaren.sdk.internal

import java.util.UUID

/**
 * One iBeacon seen: its proximity UUID, major, minor and signal strength.
 */
internal data class BleScan(val id1: UUID, val id2: Int, val id3: Int, val rssi: Int)

internal data class BleData(val scans: List<BleScan>)
