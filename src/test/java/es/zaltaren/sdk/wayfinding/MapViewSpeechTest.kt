package es.zaltaren.sdk.wayfinding

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.webkit.WebView
import es.zaltaren.sdk.R
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.context
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.internal.JavascriptBridge
import java.util.Locale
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
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MapViewSpeechTest {
    private val mapView by lazy {
        MapView(context, null).apply {
            load(MapViewConfiguration.Builder().setProfile("p1").build(), object : MapView.MapViewCallback {
                override fun onError(error: Error) {}
                override fun onLoad(controller: MapViewController) {}
            })
        }
    }
    private val tts get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    @Before
    fun init() = ZaltarenSdk.init(context, "KEY")

    private fun speak(text: String) {
        val bridge = shadowOf(mapView.findViewById<WebView>(R.id.mapWebView)).getJavascriptInterface("ZaltarenWebView") as JavascriptBridge
        bridge.postMessage("""{"type":"ui.speak_aloud_text","payload":{"text":"$text"}}""")
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun requestedEngine(): String? {
        MapView(context, null)
        return ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mRequestedEngine")
    }

    @Test
    fun viewerTextIsSpokenAloud() {
        speak("Turn left")
        assertEquals("Turn left", tts.lastSpokenText)
    }

    @Test
    fun speechFollowsTheViewsVisibilityAndEndsOnDetach() {
        speak("One")
        mapView.dispatchWindowVisibilityChanged(View.GONE)
        assertTrue(tts.isStopped)
        speak("Two")
        assertEquals("One", tts.lastSpokenText)
        mapView.dispatchWindowVisibilityChanged(View.VISIBLE)
        speak("Three")
        assertEquals("Three", tts.lastSpokenText)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(mapView)
        assertFalse(tts.isShutdown)
        activity.setContentView(View(activity))
        assertTrue(tts.isShutdown)
    }

    @Test
    fun googleEngineIsChosenOnSamsungWhenInstalled() {
        ShadowBuild.setManufacturer("SAMSUNG")
        assertNull(requestedEngine())
        val google = ComponentName("com.google.android.tts", "com.google.android.tts.Service")
        val packageManager = shadowOf(context.packageManager)
        packageManager.addServiceIfNotPresent(google)
        packageManager.addIntentFilterForService(google, IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        assertEquals("com.google.android.tts", requestedEngine())
        ShadowBuild.setManufacturer("Pixelmaker")
        assertNull(requestedEngine())
    }

    @Test
    fun successfulInitSetsTheDefaultLanguage() {
        mapView
        tts.onInitListener.onInit(TextToSpeech.ERROR)
        assertNull(tts.currentLanguage)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(Locale.getDefault(), tts.currentLanguage)
    }
}
