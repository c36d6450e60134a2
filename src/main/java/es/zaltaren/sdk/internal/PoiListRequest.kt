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

    @Throws(JSONException::class)
    override fun execute(): FetchResult<Collection<Poi>> {
        val dotties =
            api.getPois(
                accountIdentifier,
                buildingId
            )
        // Sized to the response, since each entry yields exactly one Poi.
        val pois: MutableCollection<Poi> = ArrayList(dotties.size)
        for (dotty in dotties) {
            val gPoint = dotty.position
            val coord = gPoint.coordinate
            // Copies both the geographic and the cartesian coordinates into a new Point with the
            // same building and floor.
            val poi = Poi.Builder(
                Point(
                    gPoint.buildingIdentifier,
                    gPoint.floorIdentifier,
                    Coordinate(coord.latitude, coord.longitude),
                    CartesianCoordinate(
                        gPoint.cartesianCoordinate.x,
                        gPoint.cartesianCoordinate.y
                    )
                )
            )
                .identifier(dotty.identifier)
                .name(dotty.name)
                .infoHtml(dotty.infoHtml)
                .categoryIdentifier(dotty.categoryIdentifier)
                .categoryIdentifiers(dotty.categoryIdentifiers)
                .customFields(dotty.customFields)
                .build()
            pois.add(poi)
        }
        // The flag is true only when at least one POI came back; an empty response gives an empty
        // collection and false.
        return FetchResult(pois, dotties.isNotEmpty())
    }
}
