/*
 * Builds styled text from a string resource with format arguments, and reports whether an active
 * network exists. The resource keeps its styling by going through HTML: it is turned into HTML,
 * filled in with String.format, then parsed back into styled text with trailing line breaks
 * trimmed.
 */
package app.preferences

import android.content.Context
import android.net.ConnectivityManager
import android.text.Html
import android.text.SpannedString
import android.text.TextUtils
import androidx.core.content.getSystemService

object HtmlFormatter {
    fun getFormattedText(context: Context, res: Int, vararg formatArgs: Any?): CharSequence =
        formatHtml(context.getText(res), *formatArgs)

    /**
     * Returns false when the context is null or no active network is reported.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        val connMgr = context?.getSystemService<ConnectivityManager>()
        val networkInfo = connMgr?.activeNetworkInfo

        return networkInfo != null
    }

    private fun formatHtml(sequence: CharSequence, vararg formatArgs: Any?): CharSequence {
        val sb = Array<Any?>(formatArgs.size) { null }

        for (i in formatArgs.indices) {
            val o = formatArgs[i]
            // Strings are HTML-escaped so characters such as < or & in them show as text instead
            // of being parsed as markup.
            sb[i] = if (o is String) {
                TextUtils.htmlEncode(o)
            } else {
                o
            }
        }

        val converted = Html.toHtml(SpannedString(sequence), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
        val sequnse2 = String.format(converted, *sb)
        val sequence3 = Html.fromHtml(sequnse2, Html.FROM_HTML_MODE_LEGACY)

        // Drop trailing line breaks added by the HTML round trip
        var index = sequence3.length - 1

        while (index >= 0 && sequence3[index] == '\n') {
            index--
        }

        return sequence3.subSequence(0, index + 1)
    }
}
