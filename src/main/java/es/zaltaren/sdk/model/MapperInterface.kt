/*
 * Point and Route implement this to flatten themselves for the viewer.
 */
package es.zaltaren.sdk.model

/**
 * A model that can be sent to the viewer as a map of plain values.
 */
interface MapperInterface {
    fun toMap(): Map<String, Any>
}
