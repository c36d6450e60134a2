/*
 * Builder collects the fields, and build copies them into a read-only Poi. Because the constructor
 * is private, build is the only way to make one. The position is required up front, and every
 * other field defaults to empty.
 */
package es.zaltaren.sdk.model.cartography

/**
 * A point of interest at a position of a building's floor.
 */
class Poi private constructor(builder: Builder) {
    val position: Point = builder.position
    val identifier: String = builder.identifier
    val name: String = builder.name
    val infoHtml: String = builder.infoHtml
    val categoryIdentifier: String = builder.categoryIdentifier
    val categoryIdentifiers: List<String> = builder.categoryIdentifiers
    val customFields: Map<String, String> = builder.customFields

    class Builder(internal val position: Point) {
        internal var identifier = ""
        internal var name = ""
        internal var infoHtml = ""
        internal var categoryIdentifier = ""
        internal var categoryIdentifiers: List<String> = emptyList()
        internal var customFields: Map<String, String> = emptyMap()

        fun identifier(identifier: String) = apply { this.identifier = identifier }

        fun name(name: String) = apply { this.name = name }

        fun infoHtml(infoHtml: String) = apply { this.infoHtml = infoHtml }

        /**
         * categoryIdentifier and categoryIdentifiers are set separately, and nothing keeps them
         * consistent.
         */
        fun categoryIdentifier(categoryIdentifier: String) = apply { this.categoryIdentifier = categoryIdentifier }

        fun categoryIdentifiers(categoryIdentifiers: List<String>) = apply { this.categoryIdentifiers = categoryIdentifiers }

        fun customFields(customFields: Map<String, String>) = apply { this.customFields = customFields }

        /**
         * Each build reads the builder's current values, so later setter calls never change a Poi
         * that was already built.
         */
        fun build() = Poi(this)
    }
}
