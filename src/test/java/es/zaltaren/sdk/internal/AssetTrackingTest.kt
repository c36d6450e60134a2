/*
 * Drives asset tracking end to end under Robolectric. The SDK is inited against a MockWebServer,
 * positioning is requested with asset tracking options, and a location is handed in. iBeacon
 * results are pushed straight into the callbacks registered on the shadow LE scanner. Uploads to
 * /environment_scans are then read back, gunzipped and checked as JSON records. A last test drives
 * GzipRequestInterceptor through a plain OkHttp client.
 */
package es.zaltaren.sdk.internal

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import es.zaltaren.sdk.RecordingListener
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.answer
import es.zaltaren.sdk.awaitMain
import es.zaltaren.sdk.context
import es.zaltaren.sdk.initWith
import es.zaltaren.sdk.location.AssetTrackingOptions
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssetTrackingTest {
    private val server = MockWebServer()
    private val tracked = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")
    private val listener = RecordingListener()
    private val statuses = listener.statuses
    private val adapter get() = context.getSystemService(BluetoothManager::class.java).adapter
    /**
     * These are the callbacks currently registered with startScan; an empty list means no scan is
     * running.
     */
    private val scanCallbacks get() = shadowOf(adapter.bluetoothLeScanner).scanCallbacks

    @Before
    fun init() {
        // Answers /buildings with one building, b1, and accepts uploads with an empty 200. Every
        // other path gets 404.
        server.answer("/buildings" to """[{"identifier":"b1","customFields":{}}]""", "/environment_scans" to "")
        initWith(server)
    }

    @After
    fun stop() = server.shutdown()

    private fun track(options: AssetTrackingOptions) {
        ZaltarenSdk.locationManager().requestLocationUpdates(LocationRequest(assetTrackingOptions = options), listener)
        // Waits for CALCULATING, so positioning is running before any beacon or location arrives.
        awaitMain { LocationStatus.CALCULATING in statuses }
    }

    private fun handInLocation() = ZaltarenSdk.locationManager().onLocationChanged(
        Location(Coordinate(40.0, -3.0), CartesianCoordinate(1.0, 2.0), "b1", "f1", System.currentTimeMillis(), true))

    private fun beacon(uuid: UUID, minor: Int) {
        // The frame is 27 bytes: length 26 for the rest, type 0xFF, company bytes 4C 00, then 02
        // 15, the 16-byte UUID, major 1, the minor and one trailing byte. After the company bytes
        // that leaves 23 bytes, which is more than the 22 the parser needs.
        val frame = ByteBuffer.allocate(27).put(byteArrayOf(26, 0xFF.toByte(), 0x4C, 0x00, 0x02, 0x15))
            .putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).putShort(1).putShort(minor.toShort()).put(-59)
        // The rssi of -60 is the value the uploaded records must show.
        val result = ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(frame.array()), -60, 0)
        scanCallbacks.forEach { it.onScanResult(1, result) }
    }

    private fun nextUpload(timeoutMs: Long = 5000): RecordedRequest? {
        while (true) {
            // Skips other requests such as /buildings, and returns null when nothing arrives
            // within the timeout.
            val request = server.takeRequest(timeoutMs, TimeUnit.MILLISECONDS) ?: return null
            if (request.path == "/environment_scans") return request
        }
    }

    private fun records(upload: RecordedRequest): JSONArray {
        assertEquals("gzip", upload.getHeader("Content-Encoding"))
        return JSONArray(GZIPInputStream(upload.body.inputStream()).readBytes().decodeToString())
    }

    @Test
    fun scansAreUploadedEveryTwoIntervalsAndOnStop() {
        // Tracking is enabled with a 1-second scanning interval, an upload every 2 intervals, and
        // only the tracked UUID recorded.
        track(AssetTrackingOptions(true, 1, 2, listOf(tracked.toString())))
        handInLocation()
        beacon(tracked, 2)
        val first = records(nextUpload()!!).getJSONObject(0)
        assertEquals(tracked.toString(), first.getString("id1"))
        // id2 and id3 are the beacon's major 1 and minor 2. The building, floor and x come from
        // the handed-in location.
        assertEquals(listOf("1", "2", "-60", "b1", "f1"), listOf("id2", "id3", "rssi", "buildingIdentifier", "floorIdentifier").map { first.getString(it) })
        assertEquals(1.0, first.getDouble("x"), 0.0)

        beacon(tracked, 3)
        // Stopping sends the still-pending minor-3 scan as a last upload and unregisters the scan
        // callback.
        ZaltarenSdk.locationManager().removeUpdates()
        assertEquals("3", records(nextUpload()!!).getJSONObject(0).getString("id3"))
        assertTrue(scanCallbacks.isEmpty())
    }

    @Test
    fun otherBeaconsAndScansWithoutLocationAreNotRecorded() {
        track(AssetTrackingOptions(true, 1, 2, listOf(tracked.toString())))
        // This scan is dropped because no location is known yet.
        beacon(tracked, 2)
        handInLocation()
        // This scan is dropped by the UUID filter, so nothing is uploaded within 3 seconds.
        beacon(UUID.randomUUID(), 2)
        assertNull(nextUpload(3000))
    }

    @Test
    fun badOptionsAreReportedAndNoScanStarts() {
        // A filter that is not a UUID and a missing scanning interval are each rejected.
        for (options in listOf(AssetTrackingOptions(true, 1, 2, listOf("not-a-uuid")), AssetTrackingOptions(true, null, 2))) {
            // Cleared so the first status checked belongs to this round's request.
            statuses.clear()
            track(options)
            assertEquals(LocationStatus.BAD_ASSET_TRACKING_OPTIONS, statuses.first())
            assertTrue(scanCallbacks.isEmpty())
        }
    }

    @Test
    fun onlyBodiesMarkedGzipAreCompressed() {
        val client = OkHttpClient.Builder().addInterceptor(GzipRequestInterceptor()).build()
        val url = server.url("/environment_scans")
        val json = "application/json".toMediaType()
        client.newCall(Request.Builder().url(url).post("plain".toRequestBody(json)).build()).execute().close()
        // Without the gzip header, the body passes through untouched.
        assertEquals("plain", server.takeRequest().body.readUtf8())
        client.newCall(Request.Builder().url(url).header("Content-Encoding", "gzip").build()).execute().close()
        // With the header but no body, nothing is added.
        assertEquals(0L, server.takeRequest().bodySize)
        client.newCall(Request.Builder().url(url).header("Content-Encoding", "gzip").post("packed".toRequestBody(json)).build()).execute().close()
        // With both the header and a body, the body arrives gzip-compressed.
        assertEquals("packed", GZIPInputStream(server.takeRequest().body.inputStream()).readBytes().decodeToString())
    }
}
