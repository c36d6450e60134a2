/*
 * Checks that POIs are parsed from a mocked building endpoint, and that POI categories convert to
 * their stored-data form and back. Each test gets a fresh MockWebServer, which initWith wires in
 * before the test body runs and which is shut down afterwards. Answers queued with server.answer
 * serve the requests made by the code under test. The list test then reads the recorded request to
 * check its API key header. The category test needs no server and runs the suspend converter
 * inside runBlocking.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.answer
import es.zaltaren.sdk.initWith
import es.zaltaren.sdk.model.I18nString
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.PoiCategory
import es.zaltaren.sdk.pointJson
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoiTest {
    /**
     * JUnit builds a new instance for every test, so each test has its own server with its own
     * answers and recorded requests.
     */
    private val server = MockWebServer()

    @Before
    fun init() = initWith(server)

    @After
    fun stop() = server.shutdown()

    @Test
    fun poiListOfABuilding() {
        // The position comes from pointJson with building b1, floor f2 and 7.5; the coordinate
        // assertion further down pins the latitude 40, longitude -3 and y 2 that this JSON must
        // carry.
        server.answer("/accounts/acc/buildings/b1/pois" to """[{"identifier":"p1","name":"Cafe","infoHtml":"<b>Open</b>",
            "categoryIdentifier":"c1","categoryIdentifiers":["c1","c2"],"customFields":{"floor_label":"G"},"position":${pointJson("b1", "f2", 7.5)}}]""")
        val result = PoiListRequest("acc", "b1").execute()
        // hasData follows whether data is non-empty: this one-element list gives true, while the
        // empty array below gives false even though that call also succeeds.
        assertTrue(result.hasData)
        val poi = result.data.single()
        assertEquals(listOf("p1", "Cafe", "<b>Open</b>", "c1"), listOf(poi.identifier, poi.name, poi.infoHtml, poi.categoryIdentifier))
        assertEquals(listOf("c1", "c2"), poi.categoryIdentifiers)
        assertEquals(mapOf("floor_label" to "G"), poi.customFields)
        assertEquals(listOf("b1", "f2"), listOf(poi.position.buildingIdentifier, poi.position.floorIdentifier))
        assertEquals(listOf(40.0, -3.0, 7.5, 2.0), with(poi.position) { listOf(coordinate.latitude, coordinate.longitude, cartesianCoordinate.x, cartesianCoordinate.y) })
        // takeRequest returns the first recorded request, the list call above; the expected header
        // value is the key used by the shared setup.
        assertEquals("KEY", server.takeRequest().getHeader(ApiClient.API_KEY_HEADER))

        // Serves an empty JSON array on the same path to cover the empty case.
        server.answer("/accounts/acc/buildings/b1/pois" to "[]")
        val empty = PoiListRequest("acc", "b1").execute()
        assertTrue(empty.data.isEmpty())
        assertFalse(empty.hasData)
    }

    @Test
    fun categoriesConvertToStoredDataAndBack() {
        // Every optional field is set, so the round trip below has to carry both icon URLs, both
        // base64 icons, isPublic false and the custom fields.
        val withIcons = PoiCategory.Builder().identifier("c1").code("food").name(I18nString.Builder("Food").build())
            .unselectedIcon(URL("https://icons.example/u.png")).selectedIcon(URL("https://icons.example/s.png"))
            .unselectedIconBase64("dQ==").selectedIconBase64("cw==").isPublic(false).customFields(mapOf("k" to "v")).build()
        // Here the name is given as a plain string, and none of the icon fields is set.
        val plain = PoiCategory.Builder().identifier("c2").code("shop").name("Shops").build()
        // convert is a suspend function, hence runBlocking; it keeps input order, so data[0] is c1
        // and data[1] is c2.
        val data = runBlocking { PoiCategoryConverter(listOf(withIcons, plain)).convert() }
        assertEquals(
            PoiCategoryData("KEY", "c1", "food", "Food", "https://icons.example/u.png", "https://icons.example/s.png", "dQ==", "cw==", false, mapOf("k" to "v")),
            data[0]
        )
        assertEquals("c2", data[1].identifier)

        // The extra entry copies c2 under identifier c3 with two icon fields nulled; plain never
        // set those fields, so c3 must map back equal to plain.
        val back = PoiCategoryMapper.convert(data + data[1].copy(identifier = "c3", unselectedIconUrl = null, selectedIconBase64 = null))
        // zip pairs each mapped category with its expected source, and c3 is paired with plain a
        // second time.
        for ((category, original) in back.zip(listOf(withIcons, plain, plain))) {
            assertEquals(
                listOf(original.code, original.name, original.unselectedIconUrl, original.selectedIconUrl, original.unselectedIconBase64,
                    original.selectedIconBase64, original.isPublic, original.customFields),
                listOf(category.code, category.name, category.unselectedIconUrl, category.selectedIconUrl, category.unselectedIconBase64,
                    category.selectedIconBase64, category.isPublic, category.customFields)
            )
        }
        // Identifiers are checked separately because the field lists above leave them out.
        assertEquals(listOf("c1", "c2", "c3"), back.map { it.identifier })
    }
}
