/*
 * Describes markdown records for the shared journal rows; the action line is always the
 * marked-down string with the creation time.
 */
package adapter

import adapters.StatRecordAdapter
import android.content.Context
import app.model.DiscountStat
import ru.selvarel.android.R

/** The journal of markdowns; its rows are DiscountStat records. */
class RecordAdapter : StatRecordAdapter<DiscountStat>() {

    /** Shows the progress row after the last record while the next page loads. */
    var isLoading: Boolean
        get() = isLoadingMore()
        set(value) = setLoadingMore(value)

    /**
     * A null expiredAt leaves no detail line; otherwise the date is shown in medium style, with no
     * zone conversion.
     */
    override fun describe(item: DiscountStat, context: Context): Record = Record(
        item.productName,
        context.getString(R.string.investigation_marked_down, formatTime(item.createdAt)),
        item.expiredAt?.let { context.getString(R.string.item_list_expired_at, formatDate(it)) },
    )
}
