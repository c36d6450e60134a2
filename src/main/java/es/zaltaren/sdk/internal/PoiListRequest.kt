/*
 * Fetches the POIs of one building for an account through the api and converts each response entry
 * into a Poi. The Poi gets a Point that carries both latitude/longitude and cartesian x/y, plus
 * the identifier, name, HTML info, categories and custom fields.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Poi
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import java.util.ArrayList
import org.json.JSONException

class PoiListRequest(
    private val accountIdentifier: String,
    private val buildingId: String
) : ApiRequest() {

    /**
     * Declared to throw JSONException.
     */
    @Throws(JSONException::class)
    override fun execute(): FetchResult<Collection<Poi>> {
        val responsePois =
            api.getPois(
                accountIdentifier,
                buildingId
            )
        // Sized to the response, since every entry yields exactly one Poi.
        val pois: MutableCollection<Poi> = ArrayList(responsePois.size)
        for (responsePoi in responsePois) {
            val position = responsePoi.position
            val coord = position.coordinate
            val poi = Poi.Builder(
                Point(
                    position.buildingIdentifier,
                    position.floorIdentifier,
                    Coordinate(coord.latitude, coord.longitude),
                    CartesianCoordinate(
                        position.cartesianCoordinate.x,
                        position.cartesianCoordinate.y
                    )
                )
            )
                .identifier(responsePoi.identifier)
                .name(responsePoi.name)
                .infoHtml(responsePoi.infoHtml)
                .categoryIdentifier(responsePoi.categoryIdentifier)
                .categoryIdentifiers(responsePoi.categoryIdentifiers)
                .customFields(responsePoi.customFields)
                .build()
            pois.add(poi)
        }
        // The flag is true only when at least one POI came back. An empty response gives an empty
        // collection and false.
        return FetchResult(pois, responsePois.isNotEmpty())
    }
}
