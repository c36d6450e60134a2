package es.zaltaren.sdk.wayfinding

import android.webkit.URLUtil

/**
 * Map View properties
 *
 * @property viewerDomain The domain of the viewer.
 * @property buildingIdentifier The id of the building that will be displayed on the MapView.
 * @property language The language that will be used by the WebView.
 * @property profile The wayfinding profile identifier to be rendered in the MapView.
 * @property useViewerNavigation Set the navigator to be used for displaying live tracking.
 * @property baseUrl DEPRECATED parameter. This field also controls the domain of the viewer.
 * @property remoteIdentifier DEPRECATED parameter. This field also controls the profile to load in the viewer.
 */
class MapViewConfiguration private constructor(builder: Builder) {

    /**
     * The domain of the viewer.
     */
    @Deprecated("This field is deprecated.", ReplaceWith("Use [viewerDomain] instead."))
    val baseUrl: String = builder.getViewerDomain()

    /**
     * Denotes the remoteIdentifier to be rendered in the MapView.
     */
    @Deprecated("This field is deprecated.", ReplaceWith("Use [profile] instead."))
    val remoteIdentifier: String = builder.getProfile()

    /**
     * The domain of the viewer.
     */
    val viewerDomain: String = builder.getViewerDomain()

    /**
     * The wayfinding profile identifier to be rendered in the MapView.
     */
    val profile: String = builder.getProfile()

    /**
     * The id of the building that will be displayed on the MapView.
     */
    val buildingIdentifier: String = builder.getBuildingIdentifier()

    /**
     * The language that will be used by the WebView.
     */
    val language: String? = builder.getLanguage()

    /**
     * Set the navigator to be used for displaying live tracking.
     */
    val useViewerNavigation: Boolean? = builder.getUseViewerNavigation()

    /**
     * Whether the viewer will accept non https or not.
     */
    val debugMode: Boolean = builder.getDebugMode()

    /**
     * Builder class to MapViewConfiguration objects.
     */
    class Builder {

        // This default is used when setViewerDomain is never called. It must still pass the URL
        // checks in build().
        private var viewerDomain: String = "https://map-viewer.example" //Default value
        // Empty means no profile. build() then requires a buildingIdentifier.
        private var profile: String = ""
        private var buildingIdentifier: String = ""
        // Null means no language is set, so the lng parameter is left out of the viewer URL.
        private var language: String? = null
        // Null means no setting, so MapView sends no navigation library config to the viewer.
        private var useViewerNavigation: Boolean? = null
        // This is off by default, so build() rejects a viewerDomain that is not https unless
        // setDebugMode(true) is called.
        private var debugMode = false

        /**
         * Getter to retrieve viewerDomain from [Builder] in MapViewConfiguration [Builder] class.
         *
         * @return the viewerDomain value set on the [Builder].
         */
        fun getViewerDomain(): String {
            return viewerDomain
        }


        /**
         * Setter to set the domain of the viewer.
         */
        fun setViewerDomain(viewerDomain: String): Builder {
            this.viewerDomain = viewerDomain
            return this
        }

        /**
         * DEPRECATED function.
         *
         * This function is deprecated and does the exact same as [setViewerDomain].
         */
        @Deprecated("This method is deprecated and should be replaced with setViewerDomain", ReplaceWith("setViewerDomain(String)"))
        fun setBaseUrl(baseUrl: String): Builder {
            // Both names write the same field, so the last call of either one wins.
            return this.setViewerDomain(baseUrl)
        }


        /**
         * Getter to retrieve profile from [Builder] in MapViewConfiguration [Builder] class.
         *
         * @return the profile value set on the [Builder].
         */
        fun getProfile(): String {
            return profile
        }

        /**
         * Setter to set the wayfinding profile to be loaded in the MapView.
         */
        fun setProfile(profile: String): Builder {
            this.profile = profile
            return this
        }


        /**
         * DEPRECATED function.
         *
         * This function is deprecated and does the exact same as [setProfile].
         */
        @Deprecated("This method is deprecated and should be replaced with setProfile", ReplaceWith("setProfile(String)"))
        fun setRemoteIdentifier(remoteIdentifier: String): Builder {
            // This writes the same field as setProfile, so whichever is called last decides both
            // profile and remoteIdentifier.
            this.profile = remoteIdentifier
            return this
        }



        /**
         * Getter to retrieve buildingIdentifier from [Builder] in MapViewConfiguration [Builder] class.
         *
         * @return the buildingIdentifier value set on the [Builder].
         */
        fun getBuildingIdentifier(): String {
            return buildingIdentifier
        }

        /**
         * Setter to set the id of the building that will be displayed on the MapView.
         */
        fun setBuildingIdentifier(buildingIdentifier: String): Builder {
            this.buildingIdentifier = buildingIdentifier
            return this
        }



        /**
         * Getter to retrieve language from [Builder] in MapViewConfiguration [Builder] class.
         *
         * @return the language value set on the [Builder].
         */
        fun getLanguage(): String? {
            return language
        }

        /**
         * Setter to set the language that will be used by the WebView.
         */
        fun setLanguage(language: String): Builder {
            this.language = language
            return this
        }



        /**
         * Getter to retrieve useViewerNavigation from [Builder] in MapViewConfiguration [Builder] class.
         *
         * @return the useViewerNavigation value set on the [Builder].
         */
        fun getUseViewerNavigation(): Boolean? {
            return useViewerNavigation
        }

        /**
         * Setter to set the navigator to be used for displaying live tracking.
         */
        fun setUseViewerNavigation(useViewerNavigation: Boolean): Builder {
            this.useViewerNavigation = useViewerNavigation
            return this
        }


        /**
         * Getter to retrieve debugMode from [Builder] in MapViewConfiguration [Builder] class.
         *
         * @return the debugMode value set on the [Builder].
         */
        fun getDebugMode(): Boolean {
            return debugMode
        }


        /**
         * Setter to set debugMode.
         */
        fun setDebugMode(enabled: Boolean): Builder {
            debugMode = enabled
            return this
        }

        ///Builds the MapViewConfiguration object
        fun build(): MapViewConfiguration {

            val errorString: String? = if (!URLUtil.isValidUrl(viewerDomain)) { "Not a valid URL" }
            else if (!debugMode && !URLUtil.isHttpsUrl(viewerDomain)) { "Using an unsecure viewerDomain (no https) is only allowed with debugMode=true" }
            else if (profile.isEmpty() && buildingIdentifier.isEmpty()) { "profile or buildingIdentifier must not be empty"} else { null }

            if (errorString != null)
                // Any failed check throws here, so a built configuration always has a valid domain
                // and either a profile or a building id.
                throw IllegalArgumentException("Configuration error: [$errorString].")

            // The configuration reads the builder's values when it is built. Setter calls made
            // afterwards do not change a configuration that was already built.
            return MapViewConfiguration(this)
        }
    }
}
