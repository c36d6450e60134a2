/*
 * Holds an optional POI category identifier, passes it through an Android Parcel and turns it into
 * a request payload. Because the constructor is private, instances come only from
 * initWithPoiCategoryIdentifier or from CREATOR.
 */
package es.zaltaren.sdk.wayfinding.model

import android.os.Parcel
import android.os.Parcelable

class NavigationFilter private constructor(val poiCategoryIdentifier: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiCategoryIdentifier)
    }

    fun toPayload(): Map<String, Any?> {
        val values = mutableMapOf<String, Any?>()
        if (poiCategoryIdentifier != null)
            // The value is parsed to an Int. "12" gives 12, but "abc" keeps the key with a null
            // value. A null identifier leaves the map empty.
            values["poiCategoryIdentifier"] = poiCategoryIdentifier.toIntOrNull()
        return values
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigationFilter) return false

        if (poiCategoryIdentifier != other.poiCategoryIdentifier) return false

        return true
    }

    override fun hashCode(): Int {
        // A null identifier hashes to 0, so two filters without an identifier are equal and hash
        // the same.
        return poiCategoryIdentifier?.hashCode() ?: 0
    }

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigationFilter> {
            // Reads back the single string written by writeToParcel, and that string may be null.
            override fun createFromParcel(parcel: Parcel) = NavigationFilter(parcel.readString())

            override fun newArray(size:Int) : Array<NavigationFilter?>{
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun initWithPoiCategoryIdentifier(poiCategoryIdentifier:String):NavigationFilter{
            return NavigationFilter(poiCategoryIdentifier)
        }
    }

}
