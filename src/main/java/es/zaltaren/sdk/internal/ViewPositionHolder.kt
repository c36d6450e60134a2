/*
 * Pairs a PositionedView with a private last position that starts at -99999, plus three constant
 * absolute-valued hashes.
 */
package es.zaltaren.sdk.internal

class ViewPositionHolder(
    val view: PositionedView
) {

    private var lastPosition: Int = -99999

    companion object {
        val HASH_FIRST = Math.abs(-382341587)
        val HASH_SECOND = Math.abs(1942340148)
        val HASH_THIRD = Math.abs(-630080834)
    }
}
