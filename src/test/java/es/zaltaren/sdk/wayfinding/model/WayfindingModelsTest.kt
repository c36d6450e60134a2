/*
 * Checks that the wayfinding models survive a Parcel round trip, with and without their optional
 * fields, and that their map and payload forms hold the keys the viewer reads. parcelled writes a
 * value, rewinds the parcel and reads the value back through the type's CREATOR. The equality
 * checks therefore compare two separate copies.
 */
package es.zaltaren.sdk.wayfinding.model

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WayfindingModelsTest {
    private fun <T : Parcelable> parcelled(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Rewinding is required; without it, reading would start at the end of the written data.
        parcel.setDataPosition(0)
        // The parcel is recycled only after the copy has been read from it.
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun modelsComeBackEqualFromAParcel() {
        val named = NavigationPoint.Builder(40.1, -3.2, "f1").setNavigationName("Door").build()
        val unnamed = NavigationPoint.Builder(40.1, -3.2, "f1").build()
        for (point in listOf(named, unnamed)) assertEquals(point, parcelled(point, NavigationPoint.CREATOR))
        for (filter in listOf(SearchFilter.Builder().setText("cafe").setPoiCategoryIdentifier("7").build(), SearchFilter.Builder().build()))
            assertEquals(filter, parcelled(filter, SearchFilter.CREATOR))
        val options = MapViewDirectionsOptions.Builder().setIncludedTags(listOf("a", "b")).setExcludedTags(listOf("c")).build()
        assertEquals(options, parcelled(options, MapViewDirectionsOptions.CREATOR))
        val filter = NavigationFilter.initWithPoiCategoryIdentifier("12")
        assertEquals(filter, parcelled(filter, NavigationFilter.CREATOR))
    }

    @Test
    fun mapsHoldTheKeysTheViewerReads() {
        // The coordinates appear twice, under short and long keys, and navigationName appears only
        // when it is set.
        assertEquals(
            mapOf("lat" to 40.1, "lng" to -3.2, "latitude" to 40.1, "longitude" to -3.2, "floorIdentifier" to "f1", "navigationName" to "Door"),
            NavigationPoint.Builder(40.1, -3.2, "f1").setNavigationName("Door").build().toMap()
        )
        assertEquals(false, NavigationPoint.Builder(40.1, -3.2, "f1").build().toMap().containsKey("navigationName"))
        // Only set fields appear, so a filter with only text maps to that single key.
        assertEquals(mapOf("text" to "cafe"), SearchFilter.Builder().setText("cafe").build().toMap())
        assertEquals(
            mapOf("includedTags" to emptyList<String>(), "excludedTags" to emptyList<String>()),
            MapViewDirectionsOptions.Builder().build().toMap()
        )
        // A numeric category id becomes the Int 12, a non-numeric one keeps the key with a null
        // value, and a parcel holding a null string gives an empty payload.
        assertEquals(mapOf("poiCategoryIdentifier" to 12), NavigationFilter.initWithPoiCategoryIdentifier("12").toPayload())
        assertEquals(mapOf("poiCategoryIdentifier" to null), NavigationFilter.initWithPoiCategoryIdentifier("abc").toPayload())
        val noCategory = Parcel.obtain().apply { writeString(null); setDataPosition(0) }
        assertEquals(emptyMap<String, Any?>(), NavigationFilter.CREATOR.createFromParcel(noCategory).toPayload())
    }
}
