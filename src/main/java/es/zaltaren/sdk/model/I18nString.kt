/*
 * The outer class cannot be created; build returns the text unchanged.
 */
package es.zaltaren.sdk.model

/**
 * Builds the text of a translatable string.
 */
class I18nString private constructor() {
    class Builder(private val text: String) {
        fun build(): String = text
    }
}
