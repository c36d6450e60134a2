package es.zaltaren.sdk.wayfinding.model

import android.os.Parcel
import android.os.Parcelable
import es.zaltaren.sdk.model.MapperInterface

/**
 * It contains all the info needed in order to start navigating to a certain point.
 */
class NavigationPoint private constructor(builder: Builder) : Parcelable, MapperInterface {

    /**
     * @return The latitude coordinate of the point.
     */
    var latitude: Double = builder.latitude
        private set

    /**
     * @return The longitude coordinate of the point.
     */
    var longitude: Double = builder.longitude
        private set

    /**
     * @return The floor identifier of the point.
     */
    var floorIdentifier: String = builder.floorIdentifier
        private set

    /**
     * @return The name of the point.
     */
    var navigationName: String? = builder.navigationName
        private set

    constructor(parcel: Parcel) : this(
        Builder(
            latitude = parcel.readDouble(),
            longitude = parcel.readDouble(),
            floorIdentifier = parcel.readString().orEmpty(),
        ).apply {
            // A name written as null reads back as null and is skipped, so the builder keeps its
            // null default.
            parcel.readString()?.let { setNavigationName(it) }
        }
    )

    /**
     * Creates a NavigationPoint builder for the given latitude, longitude and floor identifier.
     * @param floorIdentifier The floor identifier to set.
     */
    class Builder(
        val latitude: Double,
        val longitude: Double,
        val floorIdentifier: String,
    ) {
        /**
         * @return The name of the point.
         */
        var navigationName: String? = null
            private set

        /**
         * Sets the name of the point.
         * @param navigationName the name of the point.
         */
        fun setNavigationName(navigationName: String) = apply { this.navigationName = navigationName }

        /**
         * Creates a new instance of NavigationPoint for the specified params.
         * @return The new instance.
         */
        fun build() = NavigationPoint(this)
    }

    /**
     * Coordinates go out under both short and long keys, so lat and latitude carry the same value.
     * The name is added only when set.
     */
    override fun toMap(): Map<String, Any> = mutableMapOf<String, Any>(
        "lat" to latitude,
        "lng" to longitude,
        "latitude" to latitude,
        "longitude" to longitude,
        "floorIdentifier" to floorIdentifier,
    ).apply {
        navigationName?.let { put("navigationName", it) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigationPoint) return false

        // Coordinates compare exactly, with no tolerance, so points differing in the last bit are
        // unequal.
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (floorIdentifier != other.floorIdentifier) return false
        if (navigationName != other.navigationName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + floorIdentifier.hashCode()
        result = 31 * result + (navigationName?.hashCode() ?: 0)
        return result
    }

    override fun describeContents() = 0

    /**
     * Order must match the parcel constructor: latitude, longitude, floor identifier, then name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(floorIdentifier)
        parcel.writeString(navigationName)
    }

    /**
     * Naming the companion CREATOR supplies the static field Android reads when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<NavigationPoint> {

        override fun createFromParcel(parcel: Parcel) = NavigationPoint(parcel)

        override fun newArray(size: Int) = arrayOfNulls<NavigationPoint>(size)
    }
}
