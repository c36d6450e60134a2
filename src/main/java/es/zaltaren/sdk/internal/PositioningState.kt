/*
 * Each internal positioning state carries the public LocationStatus reported for it.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.LocationStatus

internal enum class PositioningState(val status: LocationStatus) {
    STARTING(LocationStatus.STARTING),
    CALCULATING(LocationStatus.CALCULATING),
    STOPPED(LocationStatus.STOPPED)
}
