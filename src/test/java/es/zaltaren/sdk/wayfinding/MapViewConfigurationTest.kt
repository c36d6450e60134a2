/*
 * Pins the checks that MapViewConfiguration.Builder.build runs on the viewer domain and on the map
 * target, and shows that the deprecated setters write the same fields as the current ones.
 */
package es.zaltaren.sdk.wayfinding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapViewConfigurationTest {
    /**
     * build signals a rejection with IllegalArgumentException; the helper returns its message so
     * callers can match on a substring.
     */
    private fun rejected(builder: MapViewConfiguration.Builder) =
        assertThrows(IllegalArgumentException::class.java) { builder.build() }.message!!

    @Test
    fun buildRejectsBadDomainsAndMissingTarget() {
        // A malformed domain is rejected, and so is a plain http domain.
        assertTrue(rejected(MapViewConfiguration.Builder().setProfile("p").setViewerDomain("not a url")).contains("Not a valid URL"))
        val plain = MapViewConfiguration.Builder().setProfile("p").setViewerDomain("http://viewer.example")
        assertTrue(rejected(plain).contains("no https"))
        // Debug mode lets the same http domain through unchanged.
        assertEquals("http://viewer.example", plain.setDebugMode(true).build().viewerDomain)
        // A builder with neither a profile nor a building identifier is rejected, while a building
        // identifier alone is enough.
        assertTrue(rejected(MapViewConfiguration.Builder()).contains("profile or buildingIdentifier"))
        assertEquals("12", MapViewConfiguration.Builder().setBuildingIdentifier("12").build().buildingIdentifier)
    }

    @Test
    @Suppress("DEPRECATION")
    fun deprecatedSettersWriteTheSameFields() {
        // setRemoteIdentifier fills the profile and setBaseUrl fills viewerDomain; reading the old
        // or the new name gives the same value.
        val configuration = MapViewConfiguration.Builder().setRemoteIdentifier("r1").setBaseUrl("https://other.example").build()
        assertEquals("r1", configuration.profile)
        assertEquals("r1", configuration.remoteIdentifier)
        assertEquals("https://other.example", configuration.viewerDomain)
        assertEquals("https://other.example", configuration.baseUrl)
    }
}
