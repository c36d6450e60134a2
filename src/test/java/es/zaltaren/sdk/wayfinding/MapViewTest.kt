package es.zaltaren.sdk.wayfinding

import android.webkit.WebView
import es.zaltaren.sdk.R
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun init() = ZaltarenSdk.init(context, "KEY")

    @Test
    fun loadOpensTheViewerForTheConfiguration() {
        val mapView = MapView(context, null)
        val configuration = MapViewConfiguration.Builder().setProfile("p1").setBuildingIdentifier("12").setLanguage("es").build()
        mapView.load(configuration, object : MapView.MapViewCallback {
            override fun onError(error: Error) {}
            override fun onLoad(controller: MapViewController) {}
        })
        val webView = mapView.findViewById<WebView>(R.id.mapWebView)
        assertEquals(
            "https://map-viewer.example/id/p1?apikey=KEY&mode=embed&buildingid=12&lng=es&deviceId=${ZaltarenSdk.getDeviceID()}",
            shadowOf(webView).lastLoadedUrl
        )
    }
}
