/*
 * Turns the body of a floor's BLE scan download into BleScans, with one BleScan per array object.
 */
package es.zaltaren.sdk.internal

import java.util.UUID
import org.json.JSONArray

internal class BleScansParser : Parser {
    override fun parse(body: ByteArray) = BleScans(JSONArray(String(body)).objects().map {
        // A missing field or a malformed id1 throws, so one bad entry fails the whole parse.
        BleScan(UUID.fromString(it.getString("id1")), it.getInt("id2"), it.getInt("id3"), it.getInt("rssi"))
    })
}
