/*
 * Assigns the stored value to target, then calls its refresh.
 */
package es.zaltaren.sdk.internal

internal class UpdateViewAction(private val target: ViewRefresher, private val value: Int): ()-> Unit {
    override fun invoke() {
        target.value = value
        target.refresh()
    }

}
