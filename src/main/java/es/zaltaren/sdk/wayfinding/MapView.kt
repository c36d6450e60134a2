package es.zaltaren.sdk.wayfinding

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import es.zaltaren.sdk.R
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.internal.HttpError
import es.zaltaren.sdk.internal.HttpErrorFactory
import es.zaltaren.sdk.internal.JavascriptBridge
import es.zaltaren.sdk.internal.MapViewControllerImpl
import es.zaltaren.sdk.internal.SdkInstances
import es.zaltaren.sdk.internal.TtsEngineInitializer
import es.zaltaren.sdk.internal.WebViewBridge
import org.json.JSONArray
import org.json.JSONObject

/**
 * The Map View.
 */
@SuppressLint("SetJavaScriptEnabled")
class MapView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    //region [Fields]

    private lateinit var mapViewConfiguration: MapViewConfiguration
    private lateinit var mapViewCallback: MapViewCallback
    private lateinit var mapViewControllerImpl: MapViewControllerImpl
    private val webView: WebView
    private val bridge: WebViewBridge
    private val ttsEngine: TtsEngineInitializer

    //endregion

    //region [Public functions]

    init {
        // The layout must hold a WebView with id mapWebView, because the next line looks it up and
        // the property cannot be null.
        inflate(context, R.layout.mapview, this) //Inflate the layout holding the WebView
        webView = findViewById(R.id.mapWebView)
        bridge = WebViewBridge(webView)
        ttsEngine = TtsEngineInitializer(context)
    }

    /**
     * Load the MapView.
     *
     * @param configuration the MapView configuration.
     * @param callback the [MapViewCallback] that will notify when the MapView is
     * successfully loaded or some error occurred.
     */
    fun load(configuration: MapViewConfiguration, callback: MapViewCallback) {
        mapViewConfiguration = configuration
        mapViewCallback = callback
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // This client is set inside load, so it reads the configuration and callback from this
        // call and replaces any client set by an earlier call.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url.toString()
                val isNavigation = isViewerUrl(request?.url)
                // Returning false lets the WebView load viewer pages itself. Returning true below
                // means the link was handled here and the WebView stays on its page.
                if (isNavigation) {
                    return false
                } else {
                    // The controller is assigned after this client is set. It is still ready here,
                    // because URL callbacks only start after loadUrl, which runs last.
                    val externalLinkCallback = mapViewControllerImpl.onExternalLinkClickedCallback
                    if (externalLinkCallback != null) {
                        externalLinkCallback.onExternalLinkClicked(OnExternalLinkClickedResult(url))
                    } else {
                        //No callback set: open the link outside the MapView
                        val linkContext = mapViewControllerImpl.mapView.context
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The check is case-sensitive, so only a lowercase ".pdf" ending gets the
                        // PDF MIME type.
                        if (url.endsWith(".pdf")) {
                            intent.setDataAndType(Uri.parse(url), "application/pdf")
                        } else {
                            intent.data = Uri.parse(url)
                        }
                        try {
                            linkContext.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No installed app opens this link, so the MapView stays on its page.
                        }
                    }
                }
                return true
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // This overload runs for failures of any resource the page loads, so only a
                // failure of the main page is reported to onError.
                super.onReceivedError(view, request, error)
                if (!request.isForMainFrame) return
                val errorCode = error.errorCode
                val errorDescription = error.description.toString()
                val builder = HttpErrorFactory.newBuilder()
                builder.code = errorCode
                builder.description = errorDescription
                val httpError = HttpError(builder)
                callback.onError(httpError)
            }

            // Errors are reported only through the overload above. This one only passes the call
            // on to super.
            @Deprecated("Deprecated override, suggested method already implemented.")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        // This must run before the JS interface is added and the URL is loaded, because both of
        // them need the controller.
        mapViewControllerImpl =
            MapViewControllerImpl(this, bridge, ttsEngine) //Initialize the MapViewController such as the MapView can be synced with the WebView.

        val jsBridge = JavascriptBridge(mapViewControllerImpl)
        // The interface is only visible to the page after the next load, so it must be added
        // before loadUrl.
        webView.addJavascriptInterface(jsBridge, "ZaltarenWebView")


        webView.loadUrl(getUri())
    }

    //endregion

    //region [Private functions]

    internal fun notifyMapViewLoad() {
        // If this is null, nothing is sent and the viewer keeps its own setting. True sends
        // [{"key":"internal.navigationLibrary","value":"webAssembly"}].
        mapViewConfiguration.useViewerNavigation?.let { useViewerNavigation ->
            val navigationLibrary = if (useViewerNavigation) "webAssembly" else "sdk"

            val jsonArray = JSONArray()
            val jsonObject = JSONObject().apply {
                put("key", "internal.navigationLibrary")
                put("value", navigationLibrary)
            }
            jsonArray.put(jsonObject)
            bridge.send("app.set_config_item", jsonArray.toString())
        }
        mapViewCallback.onLoad(mapViewControllerImpl)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The speech engine is shut down on detach. Nothing here creates it again if the view is
        // attached again.
        ttsEngine.tts.stop()
        ttsEngine.tts.shutdown()
    }

    /**
     * Notifies the MapView's visibility changes.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // INVISIBLE is not handled, so ready keeps its last value.
        when (visibility) {
            VISIBLE -> ttsEngine.ready = true
            GONE -> {
                ttsEngine.ready = false
                ttsEngine.tts.stop()
            }
        }
    }
    //endregion

    //region [URL]

    private fun isViewerUrl(url: Uri?): Boolean {
        if (url == null) return false
        val viewer = Uri.parse(mapViewConfiguration.viewerDomain)
        // A URL with no host, such as a mailto: link, is always treated as external.
        val host = url.host ?: return false
        return url.scheme.equals(viewer.scheme, ignoreCase = true) &&
            host.equals(viewer.host, ignoreCase = true) &&
            url.port == viewer.port
    }

    private fun getUri(): String {
        var url = mapViewConfiguration.viewerDomain
        //Append remoteIdentifier if present
        if (mapViewConfiguration.remoteIdentifier.isNotBlank()) {
            url += "/id/${mapViewConfiguration.remoteIdentifier}"
        }

        var params: String
        // The API key is read while holding the same lock as SdkInstances.core, so this read
        // cannot overlap other code that holds that lock.
        synchronized(SdkInstances.core){
            params = "apikey=${SdkInstances.core.settings.config.apiKey}&mode=embed"
        }

        //Append buildingIdentifier if present
        if (mapViewConfiguration.buildingIdentifier.isNotBlank()) {
            params += "&buildingid=${mapViewConfiguration.buildingIdentifier}"
        }
        //Append language if present
        if (mapViewConfiguration.language != null) {
            params += "&lng=${mapViewConfiguration.language}"
        }
        //Append deviceId
        val deviceId = ZaltarenSdk.getDeviceID()
        params += "&deviceId=${deviceId}"

        //Append params to url
        url += "?$params"
        // For example, profile "p1", building "12" and language "es" give
        // "<viewerDomain>/id/p1?apikey=K&mode=embed&buildingid=12&lng=es&deviceId=D".
        return url
    }
    //endregion

    //region [Callback]

    /**
     * Interface that defines callbacks for MapView's successful load or error.
     */
    interface MapViewCallback {
        /**
         * Invoked when an error occurs during MapView loading.
         *
         * @param error the [Error] that has occurred.
         */
        fun onError(error: Error)

        /**
         * Invoked when the MapView is successfully loaded.
         *
         * @param controller the [MapViewController] instance.
         */
        fun onLoad(controller: MapViewController)
    }
    //endregion
}
