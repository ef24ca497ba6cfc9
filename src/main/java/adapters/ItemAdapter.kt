/*
 * Describes expiry-date records for the shared journal rows; unlike the other journals, every row
 * has a detail line, since the expiry date is always formatted.
 */
package adapters

import android.content.Context
import app.model.TermStat
import ru.selvarel.android.R

/** The journal of expiry dates; its rows are TermStat records. */
class ItemAdapter : StatRecordAdapter<Any>() {

    fun setLoading(loading: Boolean) = setLoadingMore(loading)

    override fun describe(item: Any, context: Context): Record {
        // Items must be TermStat; anything else throws ClassCastException here.
        val stat = item as TermStat
        val action = when (stat.action) {
            TermStat.TermAction.ADDED -> R.string.investigation_added
            TermStat.TermAction.TAKEN_OFF -> R.string.investigation_taken_off
            TermStat.TermAction.DELETED -> R.string.investigation_deleted
        }
        return Record(
            stat.productName,
            context.getString(action, formatTime(stat.createdAt)),
            context.getString(R.string.item_list_expired_at, formatDate(stat.expiredAt)),
        )
    }
}
