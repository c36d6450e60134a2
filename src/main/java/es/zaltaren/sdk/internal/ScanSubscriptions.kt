/*
 * The client serves both as the scanner's subscriber key and as the source of the location each
 * batch is recorded at.
 */
package es.zaltaren.sdk.internal

/**
 * Joins asset tracking to its scanner: each scan that passes the filter is collected at the
 * client's last location, and none while no location is known.
 */
internal object ScanSubscriptions {
    fun start(client: AssetTrackingLocationManager, filter: ScanRequest.Filter) {
        // The client itself is the key in the scanner's map, so calling start twice replaces the
        // first listener rather than adding a second one.
        client.scanner.subscribe(client) { data ->
            val location = client.lastLocation ?: return@subscribe
            BleScanCollector(BleData(data.scans.filter(filter::passes)), client, location).collect()
        }
    }

    fun stop(client: AssetTrackingLocationManager) {
        client.scanner.unsubscribe(client)
    }
}
