/*
 * Receives the clicked external link, wrapped in a result object.
 */
package es.zaltaren.sdk.wayfinding

interface OnExternalLinkClickedCallback {
    fun onExternalLinkClicked(result: OnExternalLinkClickedResult)
}
