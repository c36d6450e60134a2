/*
 * Tests fetching a floor's BLE calibration scans. CalibrationManager downloads them from
 * /calibration/floors/<floor>/ble_scans, parses them into BleScans, and keeps them by floor. It
 * also stores the raw body in the cache folder and falls back to that file when the server fails.
 * The last test runs MapDataTask directly to show that a stored body is served without a request.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.answer
import es.zaltaren.sdk.awaitMain
import es.zaltaren.sdk.context
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.initWith
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler
import java.io.File
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalibrationTest {
    private val server = MockWebServer()
    private val body = """[{"id1":"f7826da6-4fa2-4e98-8024-bc5b71e0893e","id2":1,"id3":2,"rssi":-70}]"""
    private val building = Building("b1", emptyMap())
    private val floor = Floor("f1", "b1", URL("https://maps.example/f1.png"))
    /**
     * The scans are stored under the cache folder by building, then by floor.
     */
    private val stored get() = File(context.cacheDir, "zaltaren/b1/f1/ble_scans.json")

    @Before
    fun init() = initWith(server)

    @After
    fun stop() = server.shutdown()

    /** Fetches the floor's scans; returns what the handler got, with the manager's scans when it got them. */
    private fun fetch(): Pair<Any?, BleScans?> {
        // A fresh manager is used for each call, so the kept scans come only from this fetch.
        val manager = CalibrationManager()
        var outcome: Pair<Any?, BleScans?>? = null
        manager.fetchBleScans(building, floor, object : Handler<Any?> {
            // This is read during delivery, so it shows what the manager holds once the handler is
            // told.
            override fun onSuccess(obj: Any?) { outcome = obj to manager.bleScans["f1"] }
            override fun onFailure(error: Error) { outcome = error to null }
        })
        awaitMain { outcome != null }
        return outcome!!
    }

    @Test
    fun scansAreDownloadedStoredAndKeptByFloor() {
        server.answer("/calibration/floors/f1/ble_scans" to body)
        val (scans, kept) = fetch()
        assertEquals(BleScans(listOf(BleScan(UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e"), 1, 2, -70))), scans)
        // The manager keeps the very object the handler receives.
        assertSame(scans, kept)
        assertEquals(body, stored.readText())
        assertEquals("KEY", server.takeRequest().getHeader(ApiClient.API_KEY_HEADER))
    }

    @Test
    fun aFailingServerFallsBackToTheStoredScans() {
        // With nothing stored yet, one 503 comes back as an Error with that code.
        server.enqueue(MockResponse().setResponseCode(503))
        assertEquals(503, (fetch().first as Error).code)
        server.answer("/calibration/floors/f1/ble_scans" to body)
        val first = fetch().first
        // Every path now answers 404, yet the stored body still yields equal scans.
        server.answer()
        assertEquals(first, fetch().first)
        stored.delete()
        server.shutdown()
        // With no stored file and no server, the fetch fails with code 0.
        assertEquals(0, (fetch().first as Error).code)
    }

    @Test
    fun cacheFirstServesTheStoredBodyWithoutTheServer() {
        stored.parentFile!!.mkdirs()
        stored.writeText(body)
        val task = MapDataTask(SdkInstances.repositoryFacade.apiClient, ApiEndpoints.BLE_SCANS, "b1/f1/ble_scans.json",
            File(context.cacheDir, "zaltaren"), null, DefaultErrorCreator(), BleScansParser(), "test")
        // With null options, the task answers from the stored file and the server gets no request.
        assertEquals(-70, (task.run(null, arrayOf("f1")) as BleScans).scans.single().rssi)
        assertEquals(0, server.requestCount)
    }
}
