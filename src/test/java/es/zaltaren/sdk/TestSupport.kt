/*
 * Shared helpers for the Robolectric tests. They init the SDK against a MockWebServer and script
 * its answers per path. They also pump the main looper, where the SDK posts outcomes, until a
 * condition holds. The listener records positioning statuses and errors so tests can assert on
 * them.
 */
package es.zaltaren.sdk

import android.os.Looper
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.location.Location
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val context get() = RuntimeEnvironment.getApplication()

/** Inits the SDK against [server]. */
fun initWith(server: MockWebServer) = ZaltarenSdk.init(context, "KEY", server.url("/").toString().trimEnd('/'))

/** Answers each path (without its query) with its body, or its status when that is an Int; other paths get 404. */
fun MockWebServer.answer(vararg bodies: Pair<String, Any>) {
    dispatcher = object : Dispatcher() {
        // The map is rebuilt for each request. Calling answer() with no pairs makes every path
        // return 404, and a later answer call replaces the whole dispatcher. ByteArray bodies are
        // sent raw.
        override fun dispatch(request: RecordedRequest) = when (val body = bodies.toMap()[request.requestUrl!!.encodedPath] ?: 404) {
            is Int -> MockResponse().setResponseCode(body)
            is ByteArray -> MockResponse().setBody(Buffer().write(body))
            else -> MockResponse().setBody(body.toString())
        }
    }
}

/** Runs the main looper until [condition] holds, while background threads work. */
fun awaitMain(condition: () -> Boolean) {
    // This runs up to 1000 rounds of idling followed by a 10 ms sleep. That gives roughly ten
    // seconds before the final assertion fails.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue("condition not met in time", condition())
}

/**
 * Only floor and x vary; latitude 40.0, longitude -3.0 and y 2.0 are fixed, under Point.toMap's
 * keys.
 */
fun pointJson(building: String, floor: String = "f1", x: Double = 1.0) =
    """{"buildingIdentifier":"$building","floorIdentifier":"$floor","latitude":40.0,"longitude":-3.0,"x":$x,"y":2.0}"""

/** Records what positioning reports to the app. */
class RecordingListener : LocationListener {
    val statuses = mutableListOf<LocationStatus>()
    val errors = mutableListOf<Error>()
    override fun onLocationChanged(location: Location) {}
    override fun onStatusChanged(locationStatus: LocationStatus) { statuses.add(locationStatus) }
    override fun onError(error: Error) { errors.add(error) }
}
