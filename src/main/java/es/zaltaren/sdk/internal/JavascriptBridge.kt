/*
 * Takes messages from the web page. WebView calls postMessage on its own thread, not the main one,
 * so the JSON is parsed there and only the controller call is posted to the main looper.
 */
package es.zaltaren.sdk.internal

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import org.json.JSONObject

/**
 * The page's way to the SDK: it posts {"type":…, "payload":{…}}, which the controller gets on
 * the main thread.
 */
internal class JavascriptBridge(private val controller: MapViewControllerImpl) {
    private val mainThread = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(message: String) {
        // Malformed JSON or a missing type throws JSONException here, before anything is posted.
        val json = JSONObject(message)
        val type = json.getString("type")
        // A message without a payload gets an empty object, so the controller never receives null.
        val payload = json.optJSONObject("payload") ?: JSONObject()
        mainThread.post { controller.onMessage(type, payload) }
    }
}
