/*
 * Starts one navigation from a viewer request: it registers as a navigation listener and then asks
 * for directions with a route handler that holds this coordinator. Registering first matters
 * because DirectionsManager answers synchronously, inside requestDirections.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.model.directions.DirectionsRequest
import es.zaltaren.sdk.navigation.NavigationListener

/**
 * Runs one navigation that the viewer asked for, and shows its route in the viewer.
 */
internal class NavigationCoordinator(val mapViewController: MapViewControllerImpl) : NavigationListener {
    fun start(request: DirectionsRequest) {
        ZaltarenSdk.navigationManager().addNavigationListener(this)
        SdkInstances.directionsManager.requestDirections(request, NavigationRouteHandler(this))
    }
}
