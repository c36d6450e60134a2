/*
 * Gives map data a fixed folder under the app's cache directory; initialize must run before cache
 * is read, or the lateinit property throws.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import java.io.File

/**
 * Keeps downloaded map data in a folder of the app's cache.
 */
internal class DefaultStorage(private val context: Context) {
    lateinit var cache: File
        private set

    fun initialize() {
        // mkdirs creates any missing parents and does nothing if the folder already exists.
        cache = File(context.cacheDir, "zaltaren").apply { mkdirs() }
    }
}
