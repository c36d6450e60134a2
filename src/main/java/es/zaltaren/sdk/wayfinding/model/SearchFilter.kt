package es.zaltaren.sdk.wayfinding.model

import android.os.Parcel
import android.os.Parcelable
import es.zaltaren.sdk.model.MapperInterface

/**
 * Allows filtering the results of a search for the SDK in certain ways.
 */
class SearchFilter private constructor(builder: Builder) : Parcelable, MapperInterface {

    /**
     * Gets the text to be searched.
     * @return The text to be searched.
     */
    var text: String? = builder.text
        private set

    /**
     * Gets the poiCategoryIdentifier to filter.
     * @return The poiCategoryIdentifier to filter.
     */
    var poiCategoryIdentifier: String? = builder.poiCategoryIdentifier
        private set

    constructor(parcel: Parcel) : this(
        Builder().apply {
            // Fields come back in write order, text then category. A null read leaves the builder
            // default, which is also null.
            parcel.readString()?.let { setText(it) }
            parcel.readString()?.let { setPoiCategoryIdentifier(it) }
        }
    )

    /**
     * Creates a SearchFilter instance for the specified parameters.
     */
    class Builder {
        /**
         * Gets the text to be searched.
         * @return The text to be searched.
         */
        var text: String? = null
            private set

        /**
         * Gets the poiCategoryIdentifier to filter.
         * @return The poiCategoryIdentifier to filter.
         */
        var poiCategoryIdentifier: String? = null
            private set

        /**
         * Sets the text of a search.
         * @param text The text to set.
         */
        fun setText(text: String) = apply { this.text = text }

        /**
         * Sets the poiCategoryIdentifier of a search.
         * @param poiCategoryIdentifier The poiCategoryIdentifier id to set.
         */
        fun setPoiCategoryIdentifier(poiCategoryIdentifier: String) = apply { this.poiCategoryIdentifier = poiCategoryIdentifier }

        /**
         * Creates a new instance of SearchFilter for the specified params.
         * @return The new instance.
         */
        fun build(): SearchFilter = SearchFilter(this)
    }

    /**
     * Null fields are left out, since the map holds only non-null values. An empty filter gives an
     * empty map.
     */
    override fun toMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
        text?.let { put("text", it) }
        // The identifier stays a string here, unlike NavigationFilter.toPayload, which turns it
        // into an integer.
        poiCategoryIdentifier?.let { put("poiCategoryIdentifier", it) }
    }

    /**
     * Two filters are equal only when text and category both match, nulls included.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is SearchFilter -> return false
            text != other.text -> return false
            poiCategoryIdentifier != other.poiCategoryIdentifier -> return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (poiCategoryIdentifier?.hashCode() ?: 0)
        return result
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Text goes first and the category second, matching the parcel constructor.
        parcel.writeString(text)
        parcel.writeString(poiCategoryIdentifier)
    }

    companion object CREATOR : Parcelable.Creator<SearchFilter> {

        override fun createFromParcel(parcel: Parcel) = SearchFilter(parcel)

        override fun newArray(size: Int) = arrayOfNulls<SearchFilter>(size)
    }
}
