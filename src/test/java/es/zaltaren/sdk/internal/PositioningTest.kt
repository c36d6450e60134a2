/*
 * Drives the location manager against a mocked server and checks the indoor positioning session it
 * starts. The tests cover the status sequence, the remote downloads, the session log, the error
 * raised on an empty building list, and reuse of a recent cached location. Setup queues answers
 * for buildings, geofences and metadata before initWith, so they are ready for the first request.
 * start clears the recorded statuses, requests updates and waits on the main looper until the
 * session reports CALCULATING or STOPPED. It then returns the session the manager holds, whose
 * fields the tests inspect directly.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.RecordingListener
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.answer
import es.zaltaren.sdk.awaitMain
import es.zaltaren.sdk.initWith
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus.CALCULATING
import es.zaltaren.sdk.location.LocationStatus.STARTING
import es.zaltaren.sdk.location.LocationStatus.STOPPED
import es.zaltaren.sdk.location.OutdoorLocationOptions
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PositioningTest {
    private val server = MockWebServer()
    /**
     * The listener records every status and error it receives; the two fields below alias its
     * lists.
     */
    private val listener = RecordingListener()
    private val statuses = listener.statuses
    private val errors = listener.errors
    /**
     * Read through a getter, so the manager is fetched at each use and not at construction, which
     * happens before init runs.
     */
    private val manager get() = ZaltarenSdk.locationManager()

    @Before
    fun init() {
        // The geofence test expects b1 and b2 in its query but not b3, so a missing use_gps value
        // or a padded, upper-case TRUE includes a building, while the value yes does not.
        server.answer(
            "/buildings" to """[{"identifier":"b1","customFields":{}},{"identifier":"b2","customFields":{"use_gps":" TRUE "}},
                {"identifier":"b3","customFields":{"use_gps":"yes"}}]""",
            "/geofences" to """[{"identifier":"g1","buildingIdentifier":"b1"}]""",
            "/metadata" to """{"organizationId":"o1","date":"2026-12-01"}"""
        )
        initWith(server)
    }

    @After
    fun stop() = server.shutdown()

    private fun start(request: LocationRequest = LocationRequest()): IndoorPositioningManager {
        statuses.clear()
        manager.requestLocationUpdates(request, listener)
        // Waiting for STOPPED as well as CALCULATING keeps a failed start from hanging the wait.
        awaitMain { CALCULATING in statuses || STOPPED in statuses }
        // The !! means a session object must exist even when the start ends in STOPPED, as in the
        // empty-building test.
        return manager.positioningManager!!
    }

    /**
     * By default this is a fresh indoor fix in building b2; ageMs back-dates its timestamp from
     * the current time.
     */
    private fun location(building: String = "b2", ageMs: Long = 0, indoor: Boolean = true) =
        Location(Coordinate(40.0, -3.0), null, building, "f1", System.currentTimeMillis() - ageMs, indoor)

    @Test
    fun startDownloadsBuildingsAndCalculates() {
        val session = start()
        // There are exactly two statuses, in order, because start cleared the list first.
        assertEquals(listOf(STARTING, CALCULATING), statuses)
        assertEquals("/buildings", server.takeRequest().path)
        // The log is written asynchronously, so the test waits for the line built from the
        // metadata answer before reading the whole file.
        awaitMain { session.sessionLogger.file!!.readText().contains("Remote configuration: organization o1") }
        val log = session.sessionLogger.file!!.readText()
        assertTrue(session.sessionLogger.file!!.name.contains("b1"))
        assertTrue(log.startsWith("Indoor-outdoor started\nLocation Request: "))
        assertTrue(log.contains("3 buildings downloaded\n"))
        // Removing updates ends the session with a final STOPPED status.
        manager.removeUpdates()
        assertEquals(STOPPED, statuses.last())
    }

    @Test
    fun noBuildingsStopsWithError8007() {
        // An empty building list makes the start fail with code 8007, going straight from STARTING
        // to STOPPED.
        server.answer("/buildings" to "[]")
        start()
        assertEquals(8007, errors.single().code)
        assertEquals(listOf(STARTING, STOPPED), statuses)
    }

    @Test
    fun geofencesAreFetchedForTheBuildingsThatUseGps() {
        val session = start(LocationRequest(outdoorLocationOptions = OutdoorLocationOptions(true), useGps = true))
        // Exactly three requests are read, each with a five-second timeout; their order is not
        // fixed, so the check only asks that the geofence query is among them.
        val requests = List(3) { server.takeRequest(5, TimeUnit.SECONDS)!!.path }
        assertTrue(requests.toString(), "/geofences?buildingIds=b1,b2" in requests)
        // Geofences are stored asynchronously after the response arrives, hence the wait.
        awaitMain { session.geofencesFetcher.geofences.isNotEmpty() }
        assertEquals("g1", session.geofencesFetcher.geofences.single().identifier)
    }

    @Test
    fun aRecentIndoorLocationSelectsItsBuilding() {
        // A location delivered before start is kept by the manager, and the next session reuses it
        // to select building b2.
        manager.onLocationChanged(location())
        val session = start()
        assertTrue(session.usedCachedLocation)
        assertEquals("b2", session.selectedBuilding!!.identifier)

        // A fix 31 seconds old and an outdoor fix are both rejected, so neither is reused.
        for (stale in listOf(location(ageMs = 31_000), location(indoor = false))) {
            manager.onLocationChanged(stale)
            assertEquals(false, start().usedCachedLocation)
        }
        manager.onLocationChanged(location())
        // Even a fresh indoor fix is ignored when the request turns off useLocationsCache, or when
        // the global config turns off cached locations.
        assertEquals(false, start(LocationRequest(useLocationsCache = false)).usedCachedLocation)
        SdkInstances.core.settings.config.useCachedLocations = false
        assertEquals(false, start().usedCachedLocation)
    }
}
