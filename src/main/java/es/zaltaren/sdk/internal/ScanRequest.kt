/*
 * Holds the scan filters: All passes every scan, and Identifiers passes only scans whose id1 is in
 * its list.
 */
package es.zaltaren.sdk.internal

import java.util.UUID

internal object ScanRequest {
    /**
     * Decides which scans a client receives.
     */
    sealed class Filter {
        abstract fun passes(scan: BleScan): Boolean

        object All : Filter() {
            override fun passes(scan: BleScan) = true
        }

        class Identifiers(private val ids: List<UUID>) : Filter() {
            /**
             * An empty list passes no scan.
             */
            override fun passes(scan: BleScan) = scan.id1 in ids
        }
    }
}
