/*
 * The type is quoted as a JSON string, but payloadJson is inserted as is, so it must already be
 * valid JSON. sendMessage and sendError build that JSON with JSONObject.
 */
package es.zaltaren.sdk.internal

import android.webkit.WebView
import org.json.JSONObject

/**
 * Sends messages to the viewer page: each one is posted to the page as {type, payload}.
 */
internal class WebViewBridge(private val webView: WebView) {
    fun send(type: String, payloadJson: String) {
        // WebView's evaluateJavascript must be called on the UI thread.
        webView.evaluateJavascript("window.postMessage({type: ${JSONObject.quote(type)}, payload: $payloadJson}, '*');", null)
    }

    fun sendMessage(type: String, map: Map<String, Any?>) = send(type, JSONObject(map).toString())

    fun sendError(code: Int, message: String?, payload: Any?) =
        sendMessage("app.error", mapOf("code" to code, "message" to message, "payload" to payload))
}
