/*
 * Extension functions that map org.json objects to the SDK's models, for API bodies and viewer
 * messages alike. The get* calls throw JSONException when a field is missing, while the opt* calls
 * return a default. Which of the two a field uses shows whether it is required or optional.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.cartography.Poi
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import org.json.JSONArray
import org.json.JSONObject

// Reads the models from the API's and the viewer's JSON.

internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

/**
 * A null object, as optJSONObject returns for a missing key, gives an empty map; getString turns
 * values that are not strings into text.
 */
internal fun JSONObject?.toStringMap(): Map<String, String> =
    this?.keys()?.asSequence()?.associateWith { getString(it) } ?: emptyMap()

/**
 * All six fields are required; each point carries both geographic and Cartesian coordinates.
 */
internal fun JSONObject.toPoint() = Point(
    getString("buildingIdentifier"),
    getString("floorIdentifier"),
    Coordinate(getDouble("latitude"), getDouble("longitude")),
    CartesianCoordinate(getDouble("x"), getDouble("y"))
)

internal fun JSONObject.toBuilding() = Building(getString("identifier"), optJSONObject("customFields").toStringMap())

/**
 * mapUrl is wrapped in the SDK's URL type as given.
 */
internal fun JSONObject.toFloor() = Floor(getString("identifier"), getString("buildingIdentifier"), URL(getString("mapUrl")))

internal fun JSONObject.toPoi(): Poi {
    // A missing category array becomes an empty list of categoryIdentifiers.
    val categories = optJSONArray("categoryIdentifiers") ?: JSONArray()
    // position is required and parsed with toPoint; optString never returns null, so absent text
    // fields do not come back as null.
    return Poi.Builder(getJSONObject("position").toPoint())
        .identifier(getString("identifier"))
        .name(optString("name"))
        .infoHtml(optString("infoHtml"))
        .categoryIdentifier(optString("categoryIdentifier"))
        .categoryIdentifiers((0 until categories.length()).map { categories.getString(it) })
        .customFields(optJSONObject("customFields").toStringMap())
        .build()
}
