package summary

import android.app.Activity
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import ru.selvarel.android.R
import stats.DailyStats

/**
 * Fills a vertical container with one day of the daily summary: the date and the shop's counts,
 * then a block per worker.
 */
object StatsRenderer {
    private val dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)

    /**
     * Replaces the container's views. [addPadding] keeps a bottom padding under the last block;
     * without it the content ends at the last row.
     */
    fun render(stats: DailyStats, container: LinearLayout, activity: Activity, addPadding: Boolean) {
        container.removeAllViews()
        container.addView(header(activity, stats.day.format(dateFormat)))
        addCounts(container, activity, stats.total)
        stats.workers.forEach { worker ->
            container.addView(header(activity, worker.name))
            addCounts(container, activity, worker.counts)
        }
        val bottom = if (addPadding) activity.resources.getDimensionPixelSize(R.dimen.margin_l) else 0
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, bottom)
    }

    private fun addCounts(container: LinearLayout, activity: Activity, counts: DailyStats.Counts) {
        container.addView(row(activity, activity.getString(R.string.investigation_added, counts.added.toString())))
        container.addView(row(activity, activity.getString(R.string.investigation_taken_off, counts.takenOff.toString())))
        // Shops without markdown get no markdown count.
        counts.markedDown?.let {
            container.addView(row(activity, activity.getString(R.string.investigation_marked_down, it.toString())))
        }
        container.addView(row(activity, activity.getString(R.string.investigation_deleted, counts.deleted.toString())))
    }

    private fun header(activity: Activity, text: String) = TextView(activity).apply {
        this.text = text
        setTypeface(typeface, Typeface.BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        setTextColor(ContextCompat.getColor(activity, R.color.section_header))
        setPadding(0, activity.resources.getDimensionPixelSize(R.dimen.extended_header_margin), 0, 0)
    }

    private fun row(activity: Activity, text: String) = TextView(activity).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(ContextCompat.getColor(activity, R.color.text_primary))
        setPadding(0, activity.resources.getDimensionPixelSize(R.dimen.edit_space_between_rows), 0, 0)
    }
}
