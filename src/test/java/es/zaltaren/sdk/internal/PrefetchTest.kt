/*
 * Checks that the buildings prefetcher downloads each building's info and models, and that it
 * keeps going past failing buildings. It must also report the highest-priority error it recorded
 * and, when asked, preload floor and geofence images one by one. outcome passes in a Handler that
 * stores whichever of success or failure arrives. It then waits on the main looper until one has
 * arrived, so every asynchronous call here yields either the success text or the Error. paths
 * drains the recorded requests in arrival order, giving the exact call sequence.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.answer
import es.zaltaren.sdk.awaitMain
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.initWith
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefetchTest {
    private val server = MockWebServer()
    /**
     * A real 2x2 RGB PNG, encoded once, so that image endpoints return genuine PNG bytes.
     */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    @Before
    fun init() = initWith(server)

    @After
    fun stop() = server.shutdown()

    /**
     * Each building answers with info that has no floors, and with models holding one access point
     * on floor f-<id>.
     */
    private fun building(id: String) = arrayOf(
        "/buildings/$id/info" to """{"building":{"identifier":"$id","customFields":{}},"floors":[]}""",
        "/buildings/$id/models" to """{"aps":[{"identifier":"ap-$id","floorIdentifier":"f-$id"}]}"""
    )

    /**
     * The map URL points at the mock server, so the floor image downloads are served from it as
     * well.
     */
    private fun floor(id: String, building: String = "b1") = Floor(id, building, URL(server.url("/img/$id.png").toString()))

    private fun outcome(start: (Handler<String>) -> Unit): Any {
        var outcome: Any? = null
        start(object : Handler<String> {
            override fun onSuccess(obj: String) { outcome = obj }
            override fun onFailure(error: Error) { outcome = error }
        })
        awaitMain { outcome != null }
        return outcome!!
    }

    /**
     * The false option is the default case without images; the image tests pass true.
     */
    private fun prefetch(ids: List<String>, options: PrefetchOptions = PrefetchOptions(false)) =
        outcome { BuildingsPrefetcher(ids, options).prefetch(ids, options, it) }

    /**
     * requestCount is the total received since the server started, so this must run at most once
     * per test, with no earlier takeRequest, or takeRequest would block waiting for requests that
     * never come.
     */
    private fun paths() = List(server.requestCount) { server.takeRequest().path }

    @Test
    fun buildingsInfoAndModelsArePrefetched() {
        server.answer(*building("b1"), *building("b2"))
        val ids = mutableListOf("b1", "b2")
        assertEquals("Info downloaded correctly", prefetch(ids))
        // The mutable id list passed in is left with the same contents and order.
        assertEquals(listOf("b1", "b2"), ids)
        // Requests go building by building in the order given: info first, then models.
        assertEquals(listOf("/buildings/b1/info", "/buildings/b1/models", "/buildings/b2/info", "/buildings/b2/models"), paths())
        // After both buildings are prefetched, the model store holds only b2's access point.
        assertEquals(listOf(ModelAp("ap-b2", "f-b2")), SdkInstances.modelApsRepository.dao.getAll())
    }

    @Test
    fun aFailingBuildingDoesNotStopTheOthers() {
        // Building a returns 404 and building b returns 500, while building ok succeeds between
        // them.
        server.answer(*building("ok"), "/buildings/a/info" to 404, "/buildings/b/info" to 500)
        // The 500 is reported, not the earlier 404, and the successful building's models are still
        // stored.
        assertEquals(500, (prefetch(listOf("a", "ok", "b")) as Error).code)
        assertEquals(listOf(ModelAp("ap-ok", "f-ok")), SdkInstances.modelApsRepository.dao.getAll())
    }

    @Test
    fun theRecordedErrorOfHighestPriorityIsReported() {
        // With an empty list, prefetch does nothing except report what was recorded.
        val prefetcher = BuildingsPrefetcher(emptyList(), PrefetchOptions(false))
        // Errors pile up on the same prefetcher, and each report is the highest-priority code so
        // far: 404 replaces 500, 401 replaces 404, a later 500 leaves 401, 4011 replaces 401, 0
        // replaces 4011, 3001 replaces 0, and a later 0 leaves 3001.
        for ((code, reported) in listOf(500 to 500, 404 to 404, 401 to 401, 500 to 401, 4011 to 4011, 0 to 0, 3001 to 3001, 0 to 3001)) {
            prefetcher.recordError(prefetcher, Error(code, "failed"))
            assertEquals(reported, (outcome { prefetcher.prefetch(emptyList(), PrefetchOptions(false), it) } as Error).code)
        }
    }

    @Test
    fun floorImagesArePreloadedOneAfterAnother() {
        val floors = """[{"identifier":"f1","buildingIdentifier":"b1","mapUrl":"${floor("f1").mapUrl.value}"},
            {"identifier":"f2","buildingIdentifier":"b1","mapUrl":"${floor("f2").mapUrl.value}"}]"""
        // The floors endpoint lists two b1 floors, and their map URLs lead back to the mocked
        // images.
        server.answer(*building("b1"), "/floors" to floors, "/img/f1.png" to png, "/img/f2.png" to png)
        assertEquals("Info downloaded correctly", prefetch(listOf("b1"), PrefetchOptions(true)))
        // The two image requests come last, f1 before f2.
        assertEquals(listOf("/img/f1.png", "/img/f2.png"), paths().takeLast(2))
        server.answer(*building("b1"), "/floors" to floors, "/img/f1.png" to 404, "/img/f2.png" to png)
        // The stored cache is cleared so the second run fetches the images from the server again
        // and meets the 404.
        SdkInstances.repositoryFacade.storage.cache.deleteRecursively()
        // A failing first image makes the whole prefetch report that 404.
        assertEquals(404, (prefetch(listOf("b1"), PrefetchOptions(true)) as Error).code)
    }

    @Test
    fun geofencesOfTheFloorsBuildingsThenTheirImages() {
        server.answer("/geofences" to "[]", "/img/g1.png" to png)
        val options = PrefetchOptions(true)
        val done = outcome {
            // Floors f1 and f3 are in b1 and f2 is in b2, so a single geofence query lists b1 and
            // b2 in first-seen order; the g1 floor image is fetched after it.
            BuildingsPrefetcher(emptyList(), options).prefetchBuildingGeofences(
                mutableListOf(floor("f1"), floor("f2", "b2"), floor("f3")), mutableListOf(floor("g1")), options, it)
        }
        assertEquals("Floor images downloaded", done)
        assertEquals(listOf("/geofences?buildingIds=b1,b2", "/img/g1.png"), paths())
    }
}
