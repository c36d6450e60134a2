/*
 * Exercises MapView under Robolectric: the viewer URL it loads, the messages the page posts
 * through the JavaScript bridge, load errors, link handling, navigation requests and
 * text-to-speech. The view is built lazily with the test context after the SDK is initialised with
 * key KEY. The shadow of its inner WebView exposes the last loaded URL, the last evaluated script
 * and the registered bridge. load supplies a callback that records the controller or the error
 * into fields. postFromPage feeds a message to the bridge and then idles the main looper, so the
 * handlers it posts run before the assertions.
 */
package es.zaltaren.sdk.wayfinding

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import es.zaltaren.sdk.R
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.context
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.internal.HttpError
import es.zaltaren.sdk.internal.DirectionsManager
import es.zaltaren.sdk.internal.JavascriptBridge
import es.zaltaren.sdk.internal.NavigationCoordinator
import es.zaltaren.sdk.pointJson
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MapViewTest {
    private val mapView by lazy { MapView(context, null) }
    private val webView: ShadowWebView by lazy { shadowOf(mapView.findViewById<WebView>(R.id.mapWebView)) }
    private var loaded: MapViewController? = null
    private var error: Error? = null

    @Before
    fun init() = ZaltarenSdk.init(context, "KEY")

    private fun load(builder: MapViewConfiguration.Builder = MapViewConfiguration.Builder().setProfile("p1")) =
        mapView.load(builder.build(), object : MapView.MapViewCallback {
            override fun onError(error: Error) { this@MapViewTest.error = error }
            override fun onLoad(controller: MapViewController) { loaded = controller }
        })

    /**
     * The bridge hands messages to the main looper, so idling it is what makes their effects
     * visible.
     */
    private fun postFromPage(message: String) {
        (webView.getJavascriptInterface("ZaltarenWebView") as JavascriptBridge).postMessage(message)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A minimal request; only the URL and the main-frame flag matter to the tests below.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Returns true when the view takes over the link itself, or false when the WebView loads it.
     */
    private fun click(url: String) = webView.webViewClient.shouldOverrideUrlLoading(mapView.findViewById(R.id.mapWebView), request(url))

    @Test
    fun loadOpensTheViewerForTheConfiguration() {
        load(MapViewConfiguration.Builder().setProfile("p1").setBuildingIdentifier("12").setLanguage("es"))
        // The query carries the key, embed mode, the building id, the language and the device id,
        // in that order.
        assertEquals(
            "https://map-viewer.example/id/p1?apikey=KEY&mode=embed&buildingid=12&lng=es&deviceId=${ZaltarenSdk.getDeviceID()}",
            webView.lastLoadedUrl
        )
    }

    @Test
    fun mapIsReadyFromThePageCallsOnLoad() {
        load()
        postFromPage("""{"type":"app.map_is_ready"}""")
        assertTrue(loaded != null)
        // With useViewerNavigation left unset, map-ready calls onLoad but sends no script back to
        // the page.
        assertNull(webView.lastEvaluatedJavascript)
    }

    @Test
    fun viewerNavigationIsSentAsAConfigItemBeforeLoad() {
        // The setting true maps to webAssembly and false maps to sdk.
        for ((setting, value) in listOf(true to "webAssembly", false to "sdk")) {
            load(MapViewConfiguration.Builder().setProfile("p1").setUseViewerNavigation(setting))
            postFromPage("""{"type":"app.map_is_ready"}""")
            assertTrue(webView.lastEvaluatedJavascript.contains(""""app.set_config_item""""))
            assertTrue(webView.lastEvaluatedJavascript.contains("""[{"key":"internal.navigationLibrary","value":"$value"}]"""))
        }
    }

    @Test
    fun receivedErrorReachesTheCallbackAsHttpError() {
        load()
        val failure = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // An error on a subresource that is not the main frame is ignored; only main-frame errors
        // reach onError, as an HttpError carrying the WebView's code and description.
        webView.webViewClient.onReceivedError(mapView.findViewById(R.id.mapWebView), request("https://icons.example/a.png", false), failure)
        assertNull(error)
        webView.webViewClient.onReceivedError(mapView.findViewById(R.id.mapWebView), request("https://map-viewer.example/x"), failure)
        assertTrue(error is HttpError)
        assertEquals(-2, error!!.code)
        assertEquals("net::ERR_NAME_NOT_RESOLVED", error!!.message)
    }

    @Test
    fun linksOutsideTheViewerGoToTheCallbackOrAnotherApp() {
        load()
        // The same host on the default port stays in the WebView, while a different port counts as
        // outside and opens an ACTION_VIEW intent with no MIME type.
        assertFalse(click("https://map-viewer.example/id/p2"))
        assertTrue(click("https://map-viewer.example:8443/id/p2"))
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://map-viewer.example:8443/id/p2", opened.dataString)
        assertNull(opened.type)

        // A lowercase .pdf ending adds the application/pdf type, and an upper-case ending gets
        // none.
        click("https://docs.example/guide.pdf")
        assertEquals("application/pdf", shadowOf(context).nextStartedActivity.type)
        click("https://docs.example/guide.PDF")
        assertNull(shadowOf(context).nextStartedActivity.type)
        // Once startActivity can no longer resolve the intent, the link is still consumed and no
        // activity starts.
        shadowOf(context).checkActivities(true)
        assertTrue(click("nohandler:x"))
        assertNull(shadowOf(context).nextStartedActivity)

        var clicked: String? = null
        // loaded is reset so the non-null check below proves this map-ready produced a new
        // controller.
        loaded = null
        postFromPage("""{"type":"app.map_is_ready"}""")
        loaded!!.onExternalLinkClickedCallback = object : OnExternalLinkClickedCallback {
            override fun onExternalLinkClicked(result: OnExternalLinkClickedResult) { clicked = result.url }
        }
        // When a controller has an external-link callback, outside links go to it and not to
        // another app; the http scheme on the viewer host counts as outside.
        assertTrue(click("http://map-viewer.example/id/p2"))
        assertEquals("http://map-viewer.example/id/p2", clicked)
        assertNull(shadowOf(context).nextStartedActivity)
    }

    /**
     * The page asks for a route from a b1 point to a point on floor f2 with value 5.0; the reply
     * script wraps its payload between "payload: " and the closing "}, '*')", and the raw script
     * is kept under sent.
     */
    private fun requestNavigation(toBuilding: String): JSONObject {
        load()
        postFromPage("""{"type":"navigation.requested","payload":{"from":${pointJson("b1")},"to":${pointJson(toBuilding, "f2", 5.0)},"accessibilityMode":"ONLY_ACCESSIBLE"}}""")
        val message = webView.lastEvaluatedJavascript
        return JSONObject(message.substringAfter("payload: ").substringBeforeLast("}, '*')")).put("sent", message)
    }

    @Test
    fun navigationRequestedByTheViewerStartsTheRoute() {
        val route = requestNavigation("b1")
        assertTrue(route.getString("sent").contains(""""navigation.start""""))
        assertEquals("ONLY_ACCESSIBLE", route.getString("type"))
        val points = route.getJSONArray("points")
        // The first point's floor f1 comes from pointJson's default.
        assertEquals(listOf("f1", "f2"), (0 until points.length()).map { points.getJSONObject(it).getString("floorIdentifier") })
        assertEquals(5.0, points.getJSONObject(1).getDouble("x"), 0.0)
        // Starting the route registers a NavigationCoordinator as the only navigation listener.
        assertTrue(ZaltarenSdk.navigationManager().navigationListeners.single() is NavigationCoordinator)
    }

    @Test
    fun navigationBetweenBuildingsSendsTheErrorAndStopsListening() {
        val error = requestNavigation("b2")
        assertTrue(error.getString("sent").contains(""""app.error""""))
        // A route across buildings fails with ROUTE_NOT_FOUND, which is sent to the page as
        // app.error, and the listener is removed again.
        assertEquals(DirectionsManager.ROUTE_NOT_FOUND, error.getInt("code"))
        assertTrue(ZaltarenSdk.navigationManager().navigationListeners.isEmpty())
    }

    /**
     * The latest TTS instance; each MapView creates its own.
     */
    private val tts get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    private fun speak(text: String) = postFromPage("""{"type":"ui.speak_aloud_text","payload":{"text":"$text"}}""")

    /**
     * A new MapView is built only to read which engine its TTS asked for; mRequestedEngine is read
     * by reflection.
     */
    private fun requestedEngine(): String? {
        MapView(context, null)
        return ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mRequestedEngine")
    }

    @Test
    fun viewerTextIsSpokenAloud() {
        load()
        speak("Turn left")
        assertEquals("Turn left", tts.lastSpokenText)
    }

    @Test
    fun speechFollowsTheViewsVisibilityAndEndsOnDetach() {
        load()
        speak("One")
        // Hiding the window stops speech and drops text that arrives while hidden, and showing it
        // again resumes speaking.
        mapView.dispatchWindowVisibilityChanged(View.GONE)
        assertTrue(tts.isStopped)
        speak("Two")
        assertEquals("One", tts.lastSpokenText)
        mapView.dispatchWindowVisibilityChanged(View.VISIBLE)
        speak("Three")
        assertEquals("Three", tts.lastSpokenText)

        // Attaching the view to an activity leaves the TTS alive; replacing the content detaches
        // the view, which shuts the TTS down.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(mapView)
        assertFalse(tts.isShutdown)
        activity.setContentView(View(activity))
        assertTrue(tts.isShutdown)
    }

    @Test
    fun googleEngineIsChosenOnSamsungWhenInstalled() {
        // The engine package is requested only for the manufacturer set here, and only when its
        // service is installed; any other manufacturer gets the default engine.
        ShadowBuild.setManufacturer("SAMSUNG")
        assertNull(requestedEngine())
        val google = ComponentName("com.google.android.tts", "com.google.android.tts.Service")
        val packageManager = shadowOf(context.packageManager)
        packageManager.addServiceIfNotPresent(google)
        // The TTS intent filter is what lets the package manager find the installed engine
        // service.
        packageManager.addIntentFilterForService(google, IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        assertEquals("com.google.android.tts", requestedEngine())
        ShadowBuild.setManufacturer("Pixelmaker")
        assertNull(requestedEngine())
    }

    @Test
    fun successfulInitSetsTheDefaultLanguage() {
        // Touching the lazy property creates the view and its TTS.
        mapView
        // A failed init leaves the language unset, and a successful one sets the default locale.
        tts.onInitListener.onInit(TextToSpeech.ERROR)
        assertNull(tts.currentLanguage)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(Locale.getDefault(), tts.currentLanguage)
    }
}
