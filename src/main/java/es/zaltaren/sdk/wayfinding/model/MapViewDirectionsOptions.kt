package es.zaltaren.sdk.wayfinding.model

import android.os.Parcel
import android.os.Parcelable
import es.zaltaren.sdk.model.MapperInterface
import java.util.ArrayList

/**
 * Allows adding custom parameters (include and exclude tags) to the routing engine requests.
 */
class MapViewDirectionsOptions private constructor(builder: Builder) : Parcelable, MapperInterface {

    /**
     * @return A list of the tags included in the routing engine request, see [Builder.setIncludedTags]
     */
    var includedTags: List<String> = builder.includedTags
        private set

    /**
     * @return A list of the tags excluded in the routing engine request, see [Builder.setExcludedTags]
     */
    var excludedTags: List<String> = builder.excludedTags
        private set

    constructor(parcel: Parcel) : this(
        Builder().apply {
            // Reads must follow the write order in writeToParcel: included tags first, then
            // excluded. Swapping either side silently swaps the two lists.
            setIncludedTags(ArrayList<String>().also(parcel::readStringList))
            setExcludedTags(ArrayList<String>().also(parcel::readStringList))
        }
    )

    /**
     * Builds a MapViewDirectionsOptions instance for the specified parameters.
     */
    class Builder {
        /**
         * @return A list of the tags included in the routing engine request, see [Builder.setIncludedTags]
         */
        var includedTags: List<String> = ArrayList()
            private set

        /**
         * @return A list of the tags excluded in the routing engine request, see [Builder.setExcludedTags]
         */
        var excludedTags: List<String> = ArrayList()
            private set

        /**
         * Sets the tags to be included in the routing engine request.
         * @param includedTags A list of tags.
         * @return A MapViewDirectionsOptions builder object.
         */
        fun setIncludedTags(includedTags: List<String>): Builder =
            apply { this.includedTags = includedTags }

        /**
         * Sets the tags to be excluded in the routing engine request.
         * @param excludedTags A list of tags.
         * @return A MapViewDirectionsOptions builder object.
         */
        fun setExcludedTags(excludedTags: List<String>): Builder =
            apply { this.excludedTags = excludedTags }

        /**
         * Creates a new instance of MapViewDirectionsOptions for the specified params.
         * @return The new instance.
         */
        fun build(): MapViewDirectionsOptions = MapViewDirectionsOptions(this)
    }

    /**
     * Both keys are always present in the map, holding empty lists when no tags were set.
     */
    override fun toMap(): Map<String, Any> {
        return mapOf(
            "includedTags" to includedTags,
            "excludedTags" to excludedTags,
        )
    }

    /**
     * Lists compare element by element in order, so ["a","b"] and ["b","a"] make different
     * options. hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MapViewDirectionsOptions -> false
            else -> this.includedTags == other.includedTags && this.excludedTags == other.excludedTags
        }
    }

    override fun hashCode(): Int {
        var result = includedTags.hashCode()
        result = 31 * result + excludedTags.hashCode()
        return result
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Included tags are written before excluded tags, the order the parcel constructor reads
        // them back.
        parcel.writeStringList(includedTags)
        parcel.writeStringList(excludedTags)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<MapViewDirectionsOptions> {

        override fun createFromParcel(parcel: Parcel) = MapViewDirectionsOptions(parcel)

        override fun newArray(size: Int) = arrayOfNulls<MapViewDirectionsOptions>(size)
    }
}
