/*
 * Builder collects the fields, and build copies them into a read-only PoiCategory, which can only
 * be made through build. Unset text fields are empty, isPublic is true, and the base64 icons stay
 * null.
 */
package es.zaltaren.sdk.model.cartography

import es.zaltaren.sdk.model.URL

/**
 * A category of points of interest, with its icons for the selected and unselected state.
 */
class PoiCategory private constructor(builder: Builder) {
    val identifier: String = builder.identifier
    val code: String = builder.code
    val name: String = builder.name
    val unselectedIconUrl: URL = builder.unselectedIconUrl
    val selectedIconUrl: URL = builder.selectedIconUrl
    val unselectedIconBase64: String? = builder.unselectedIconBase64
    val selectedIconBase64: String? = builder.selectedIconBase64
    val isPublic: Boolean = builder.isPublic
    val customFields: Map<String, String> = builder.customFields

    class Builder {
        internal var identifier = ""
        internal var code = ""
        internal var name = ""
        /**
         * Unlike in PoiCategoryData, icon URLs here are never null: unset ones hold a URL wrapping
         * an empty string.
         */
        internal var unselectedIconUrl = URL("")
        internal var selectedIconUrl = URL("")
        internal var unselectedIconBase64: String? = null
        internal var selectedIconBase64: String? = null
        internal var isPublic = true
        internal var customFields: Map<String, String> = emptyMap()

        fun identifier(identifier: String) = apply { this.identifier = identifier }

        fun code(code: String) = apply { this.code = code }

        fun name(name: String) = apply { this.name = name }

        fun unselectedIcon(url: URL) = apply { this.unselectedIconUrl = url }

        fun selectedIcon(url: URL) = apply { this.selectedIconUrl = url }

        /**
         * The base64 setters take non-null text, so once an icon is set it cannot be put back to
         * null through the builder.
         */
        fun unselectedIconBase64(icon: String) = apply { this.unselectedIconBase64 = icon }

        fun selectedIconBase64(icon: String) = apply { this.selectedIconBase64 = icon }

        fun isPublic(isPublic: Boolean) = apply { this.isPublic = isPublic }

        /**
         * Each build reads the current values, so one builder can make several categories.
         */
        fun customFields(customFields: Map<String, String>) = apply { this.customFields = customFields }

        fun build() = PoiCategory(this)
    }
}
