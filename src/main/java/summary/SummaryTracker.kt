package summary

import java.time.LocalDate
import stats.DailyStats

/**
 * The days loaded while the daily summary is open, so a page the pager recreates shows its day
 * again without a new request. The holder closes it when the summary screen goes away.
 */
object SummaryTracker {
    private val loaded = HashMap<Pair<SummaryMode, LocalDate>, DailyStats>()

    @Synchronized
    fun get(mode: SummaryMode, day: LocalDate): DailyStats? = loaded[mode to day]

    @Synchronized
    fun put(mode: SummaryMode, day: LocalDate, stats: DailyStats) {
        loaded[mode to day] = stats
    }

    /** Forgets every loaded day; the next opening loads them anew. */
    @Synchronized
    fun onClose() {
        loaded.clear()
    }
}
