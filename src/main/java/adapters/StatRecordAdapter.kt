/*
 * Base for every statistics journal adapter: it inflates one row layout, and on each bind it asks
 * the subclass's describe for a Record and copies its texts into the holder's three views. Paging
 * calls addItems to append, and the time helpers give every journal the same formats.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.itemlist.BaseListAdapter
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import ru.selvarel.android.R

/**
 * The rows of a statistics journal page: a title, the action with its time, and an optional
 * detail line. Subclasses say what each record shows.
 */
abstract class StatRecordAdapter<T> : BaseListAdapter<T, StatRecordAdapter.RecordHolder>() {

    /**
     * Looks up the three text views once for each inflated row, so a bind only sets text.
     */
    class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.recordTitle)
        val action: TextView = view.findViewById(R.id.recordAction)
        val detail: TextView = view.findViewById(R.id.recordDetail)
    }

    /** The texts of one record: title, action with time, and the detail line or null. */
    class Record(val title: String, val action: String, val detail: String?)

    protected abstract fun describe(item: T, context: Context): Record

    /** Adds the next page after the rows already shown. */
    fun addItems(items: List<T>) = appendItems(items)

    override fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RecordHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_stat_record, parent, false))

    override fun onBindItemViewHolder(holder: RecordHolder, position: Int) {
        val record = describe(items()[position], holder.itemView.context)
        holder.title.text = record.title
        holder.action.text = record.action
        holder.detail.text = record.detail
        // Visibility is set both ways because holders are reused: a row that showed a detail must
        // hide it for a record without one.
        holder.detail.isVisible = record.detail != null
    }

    /**
     * Converts the instant to the device zone first, so 12:00 at +00:00 shows as 15:00 on a device
     * at UTC+3.
     */
    protected fun formatTime(time: OffsetDateTime): String =
        time.atZoneSameInstant(ZoneId.systemDefault()).format(TIME_FORMAT)

    /**
     * No zone conversion: the date is shown as stored.
     */
    protected fun formatDate(date: LocalDateTime): String = date.format(DATE_FORMAT)

    companion object {
        private val TIME_FORMAT = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
        private val DATE_FORMAT = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    }
}
