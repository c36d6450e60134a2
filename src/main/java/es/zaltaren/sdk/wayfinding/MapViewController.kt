package es.zaltaren.sdk.wayfinding

/**
 * Controls a loaded [MapView].
 */
interface MapViewController {
    /**
     * Receives the links the viewer opens outside its own domain; when null, they open outside the app.
     */
    var onExternalLinkClickedCallback: OnExternalLinkClickedCallback?
}
