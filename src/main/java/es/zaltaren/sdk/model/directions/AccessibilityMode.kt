/*
 * The two route choices a DirectionsRequest can carry.
 */
package es.zaltaren.sdk.model.directions

enum class AccessibilityMode {
    CHOOSE_SHORTEST,
    ONLY_ACCESSIBLE
}
