/*
 * Keeps the API's relative paths in one place. Templates with %s are filled by String.format, in
 * ApiClient.getPois and MapDataTask.run. POIS takes the account and then the building, and
 * GEOFENCES takes a comma-joined list such as FilterEncoder.encode makes.
 */
package es.zaltaren.sdk.internal

/**
 * Paths of the API, relative to its URL; a %s is filled with the request's arguments.
 */
internal object ApiEndpoints {
    const val BUILDINGS = "buildings"
    const val GEOFENCES = "geofences?buildingIds=%s"
    const val FLOORS = "floors"
    const val BUILDING_INFO = "buildings/%s/info"
    const val MODELS = "buildings/%s/models"
    const val METADATA = "metadata"
    const val BLE_SCANS = "calibration/floors/%s/ble_scans"
    const val ENVIRONMENT_SCANS = "environment_scans"
    const val POIS = "accounts/%s/buildings/%s/pois"
}
