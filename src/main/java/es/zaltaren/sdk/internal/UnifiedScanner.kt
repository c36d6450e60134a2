/*
 * Scanning starts when the first client subscribes and stops when the last one unsubscribes. The
 * callback parses each result as an iBeacon frame. If the frame is valid, it goes to every
 * listener as a one-scan BleData.
 */
package es.zaltaren.sdk.internal

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The device's BLE scanner: turns iBeacon advertisements into [BleData] for the subscribed
 * clients, and scans only while one is subscribed.
 */
@SuppressLint("MissingPermission")
class UnifiedScanner(private val context: Context) {

    /**
     * This is a concurrent map because the scan callback iterates it while clients subscribe or
     * unsubscribe. Each client has one listener.
     */
    private val subscribers = ConcurrentHashMap<ScannerClient, (BleData) -> Unit>()

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val scan = toBleScan(result) ?: return
            val data = BleData(listOf(scan))
            subscribers.values.forEach { it(data) }
        }
    }

    /**
     * The scanner is looked up on each use. When it is null, start and stop are skipped.
     */
    private val leScanner
        get() = context.getSystemService(BluetoothManager::class.java)?.adapter?.bluetoothLeScanner

    internal fun subscribe(client: ScannerClient, listener: (BleData) -> Unit) {
        // Emptiness is checked before inserting, so startScan runs only for the first subscriber.
        if (subscribers.isEmpty()) leScanner?.startScan(callback)
        subscribers[client] = listener
    }

    internal fun unsubscribe(client: ScannerClient) {
        // Removing an unknown client does nothing. Scanning stops only when a real removal empties
        // the map.
        if (subscribers.remove(client) != null && subscribers.isEmpty()) leScanner?.stopScan(callback)
    }

    /**
     * Reads Apple's iBeacon frame: 0x02 0x15, the proximity UUID, major and minor.
     */
    private fun toBleScan(result: ScanResult): BleScan? {
        val frame = result.scanRecord?.getManufacturerSpecificData(APPLE) ?: return null
        // The frame needs 22 bytes: 2 header bytes, a 16-byte UUID, then a 2-byte major and a
        // 2-byte minor. Longer frames are accepted.
        if (frame.size < 22 || frame[0] != 0x02.toByte() || frame[1] != 0x15.toByte()) return null
        val buffer = ByteBuffer.wrap(frame, 2, 20)
        val uuid = UUID(buffer.long, buffer.long)
        // ByteBuffer reads big-endian. The mask makes major and minor unsigned; for example, bytes
        // FF FF read as -1 and become 65535.
        return BleScan(uuid, buffer.short.toInt() and 0xFFFF, buffer.short.toInt() and 0xFFFF, result.rssi)
    }

    private companion object {
        const val APPLE = 0x004C
    }
}
