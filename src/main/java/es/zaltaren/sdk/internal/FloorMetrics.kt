/*
 * Counts downloads in a concurrent map keyed by task.
 */
package es.zaltaren.sdk.internal

import java.util.concurrent.ConcurrentHashMap

/**
 * Counts the map data downloads, per task key.
 */
internal class FloorMetrics {
    val downloads = ConcurrentHashMap<String, Int>()

    fun count(key: String) {
        // merge is atomic on ConcurrentHashMap, so parallel counts for one key are not lost: an
        // absent key becomes 1, then 2, and so on.
        downloads.merge(key, 1, Int::plus)
    }
}
