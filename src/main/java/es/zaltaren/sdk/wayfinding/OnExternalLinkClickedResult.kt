/*
 * Carries the URL string of a clicked external link.
 */
package es.zaltaren.sdk.wayfinding

data class OnExternalLinkClickedResult(val url: String)
