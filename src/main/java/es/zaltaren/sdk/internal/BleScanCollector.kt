/*
 * Turns each BLE scan in bleData into a BleScanRecord stamped with the given location and the
 * tracking manager's timing, and stores it in the manager's environmentScans map.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.location.Location

internal class BleScanCollector(private val bleData: BleData, private val trackingManager: AssetTrackingLocationManager,
                                private val location: Location) {
    fun collect()  {
        val scans = bleData.scans

        scans.forEach { scan ->
            val scanTimeMs = trackingManager.lastScanTime + trackingManager.scanIntervalMs

            val entry = BleScanRecord(
                    scanTimeMs,
                    trackingManager.startTimeMs,
                    location.coordinate.latitude,
                    location.coordinate.longitude,
                    location.cartesianCoordinate?.x,
                    location.cartesianCoordinate?.y,
                    location.buildingIdentifier,
                    location.floorIdentifier,
                    scan.id1.toString(),
                    scan.id2.toString(),
                    scan.id3.toString(),
                    scan.rssi
            )
            // The key is the record's hashCode, so a record that hashes equal to an existing key
            // replaces that entry.
            trackingManager.environmentScans[entry.hashCode()] = entry
        }
    }

}
