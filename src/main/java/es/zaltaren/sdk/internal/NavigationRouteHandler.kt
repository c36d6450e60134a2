/*
 * Relays a route request's outcome to the map view. A failure sends the error code and removes the
 * navigation listener; a success sends a navigation.start message.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.sdk.utils.Handler

internal class NavigationRouteHandler(private val host: NavigationCoordinator): Handler<Any?> {

    override fun onFailure(error: Error) {
        host.mapViewController.messageBridge.sendError(error.code, null, null)
        ZaltarenSdk.navigationManager().removeNavigationListener(host)
    }

    override fun onSuccess(route: Any?) {
        route as Route

        // The route's map gets a "type" entry set to the accessibility mode name before sending,
        // so toMap must return a mutable map.
        host.mapViewController.messageBridge.sendMessage("navigation.start", with(route.toMap()) {
            this["type"] = route.request.accessibilityMode.name
            this
        })
    }
}
