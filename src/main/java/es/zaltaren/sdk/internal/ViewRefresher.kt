/*
 * Exposes a mutable integer value and a refresh call to implement.
 */
package es.zaltaren.sdk.internal

internal interface ViewRefresher {
    var value: Int

    fun refresh()
}
