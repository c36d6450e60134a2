/*
 * open creates or empties the building's log file and remembers it, so reopening the same building
 * drops the earlier lines. log appends one line and does nothing before open.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import java.io.File

/**
 * Writes a positioning session's log to a file under the app's files folder.
 */
internal class SessionLogger {
    var file: File? = null
        private set

    fun open(context: Context, buildingId: String) {
        file = File(context.filesDir, "session_$buildingId.log").apply { writeText("") }
    }

    fun log(line: String) {
        file?.appendText(line + "\n")
    }
}
