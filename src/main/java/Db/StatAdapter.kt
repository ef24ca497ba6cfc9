/*
 * Turns product statistics into journal rows: describe maps each action to its string with the
 * creation time, and a present section name becomes the detail line.
 */
package Db

import adapters.StatRecordAdapter
import android.content.Context
import app.model.ProductStat
import ru.selvarel.android.R

/** The journal of products; its rows are ProductStat records. */
class StatAdapter : StatRecordAdapter<Any>() {

    fun setLoading(loading: Boolean) = setLoadingMore(loading)

    override fun describe(item: Any, context: Context): Record {
        // Items must be ProductStat; anything else throws ClassCastException here.
        val stat = item as ProductStat
        // The when has no else branch, so a new action value fails to compile until it gets a
        // string.
        val action = when (stat.action) {
            ProductStat.ProductAction.ADDED -> R.string.investigation_added
            ProductStat.ProductAction.REMOVED -> R.string.investigation_deleted
            ProductStat.ProductAction.CHANGED_SECTION -> R.string.investigation_changed
        }
        return Record(
            stat.productName,
            context.getString(action, formatTime(stat.createdAt)),
            stat.sectionName?.let { context.getString(R.string.item_dialog_title, it) },
        )
    }
}
