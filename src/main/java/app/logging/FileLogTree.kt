/*
 * A Timber tree that appends one timestamped line per log call to app.log.
 */
package app.logging

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.selvarel.android.R
import timber.log.Timber

/**
 * Writes the app's log to the folder feedback_logs_folder under the app's files, the folder that
 * the feedback e-mail zips and sends with the logs.
 */
class FileLogTree(context: Context) : Timber.Tree() {
    /**
     * mkdirs runs when the tree is built, so the folder exists before the first write.
     */
    private val file = File(File(context.filesDir, context.getString(R.string.feedback_logs_folder)).apply { mkdirs() }, "app.log")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Priorities run from VERBOSE (2) to ASSERT (7), so WARN (5) minus 2 gives index 3, 'W';
        // any other value gives '?'.
        val level = "VDIWEA".getOrElse(priority - Log.VERBOSE) { '?' }
        // The lock serialises appends and guards the SimpleDateFormat, which is not thread-safe. A
        // failed write is dropped.
        synchronized(this) {
            runCatching { file.appendText("${format.format(Date())} $level ${tag.orEmpty()} $message\n") }
        }
    }
}
