/*
 * Handles viewer messages by type, on the main thread where JavascriptBridge posts them. A ready
 * page notifies the MapView, a navigation request starts its own NavigationCoordinator, and a
 * speak request goes to text-to-speech. Unknown types are ignored.
 */
package es.zaltaren.sdk.internal

import android.speech.tts.TextToSpeech
import es.zaltaren.sdk.model.directions.AccessibilityMode
import es.zaltaren.sdk.model.directions.DirectionsRequest
import es.zaltaren.sdk.wayfinding.MapView
import es.zaltaren.sdk.wayfinding.MapViewController
import es.zaltaren.sdk.wayfinding.OnExternalLinkClickedCallback
import org.json.JSONObject

/**
 * Keeps a [MapView] in step with its viewer page, acting on the messages the page sends.
 */
internal class MapViewControllerImpl(
    val mapView: MapView,
    val messageBridge: WebViewBridge,
    private val ttsEngine: TtsEngineInitializer
) : MapViewController {

    override var onExternalLinkClickedCallback: OnExternalLinkClickedCallback? = null

    fun onMessage(type: String, payload: JSONObject) {
        // from and to must be full points, or toPoint throws; accessibilityMode defaults to
        // CHOOSE_SHORTEST when absent, and a name that is not known makes valueOf throw
        // IllegalArgumentException.
        when (type) {
            "app.map_is_ready" -> mapView.notifyMapViewLoad()
            "navigation.requested" -> NavigationCoordinator(this).start(
                DirectionsRequest(
                    payload.getJSONObject("from").toPoint(),
                    payload.getJSONObject("to").toPoint(),
                    AccessibilityMode.valueOf(payload.optString("accessibilityMode", AccessibilityMode.CHOOSE_SHORTEST.name))
                )
            )
            "ui.speak_aloud_text" -> if (ttsEngine.ready) {
                // Nothing is spoken before the engine is ready, and the text is not kept for
                // later; QUEUE_FLUSH cuts off any speech in progress, and the utterance id is the
                // message type.
                ttsEngine.tts.speak(payload.getString("text"), TextToSpeech.QUEUE_FLUSH, null, "ui.speak_aloud_text")
            }
        }
    }
}
