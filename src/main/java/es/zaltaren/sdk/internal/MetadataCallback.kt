/*
 * Logs the result of the remote configuration fetch to the session log; neither outcome changes
 * positioning.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

internal class MetadataCallback(private val positioningManager: IndoorPositioningManager) : Handler<Any?> {
    override fun onSuccess(obj: Any?) {
        // Throws ClassCastException if the result is not a RemoteConfiguration.
        obj as RemoteConfiguration
        positioningManager.sessionLogger.log("Remote configuration: organization " + obj.organizationId + ", date " + obj.date)
    }

    override fun onFailure(error: Error) {
        positioningManager.sessionLogger.log("Remote configuration not downloaded: $error")
    }
}
