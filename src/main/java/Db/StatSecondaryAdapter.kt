/*
 * Turns section statistics into journal rows: describe maps added, renamed and removed to their
 * strings with the creation time, and a non-null old name fills the detail line.
 */
package Db

import adapters.StatRecordAdapter
import android.content.Context
import app.model.SectionStat
import ru.selvarel.android.R

/** The journal of sections; its rows are SectionStat records, a renamed one with its old name. */
class StatSecondaryAdapter : StatRecordAdapter<Any>() {

    fun setLoading(loading: Boolean) = setLoadingMore(loading)

    override fun describe(item: Any, context: Context): Record {
        // Items must be SectionStat; anything else throws ClassCastException here.
        val stat = item as SectionStat
        val action = when (stat.action) {
            SectionStat.SectionAction.ADDED -> R.string.investigation_added
            // A rename shares the changed string with the product journal's move to another
            // section.
            SectionStat.SectionAction.RENAMED -> R.string.investigation_changed
            SectionStat.SectionAction.REMOVED -> R.string.investigation_deleted
        }
        return Record(
            stat.sectionName,
            context.getString(action, formatTime(stat.createdAt)),
            stat.oldSectionName?.let { context.getString(R.string.item_dialog_title, it) },
        )
    }
}
