/*
 * Holds one process-wide, mutable owner id shared by every caller.
 */
package es.zaltaren.sdk.internal

internal object SessionState {
    /** The account that owns cached rows: the API key given to init. */
    var ownerId: String = ""
}
