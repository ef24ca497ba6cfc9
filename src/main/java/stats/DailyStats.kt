package stats

import java.time.LocalDate
import ru.selvarel.android.network.NetworkModels

/**
 * One day of the daily summary: the shop's counts of expiry dates and, in the full summary, each
 * worker's counts (the brief summary has no workers).
 */
data class DailyStats(
    val day: LocalDate,
    val total: Counts,
    val workers: List<WorkerCounts>,
) {
    /** markedDown is null when the shop has no markdown. */
    data class Counts(val added: Int, val takenOff: Int, val markedDown: Int?, val deleted: Int)

    data class WorkerCounts(val name: String, val counts: Counts)

    companion object {
        fun fromBrief(day: LocalDate, json: NetworkModels.BriefDailySummaryResponse): DailyStats =
            DailyStats(day, json.toCounts(), emptyList())

        fun fromFull(day: LocalDate, json: NetworkModels.DailySummaryResponse): DailyStats =
            DailyStats(day, json.brief.toCounts(), json.workers.map { worker ->
                WorkerCounts(
                    "${worker.user.name} ${worker.user.surname}".trim(),
                    Counts(worker.termsAdded, worker.termsTakenOff, worker.termsMarkedDown, worker.termsDeleted)
                )
            })

        private fun NetworkModels.BriefDailySummaryResponse.toCounts() =
            Counts(totalAdded, totalTakenOff, totalMarkedDown, totalDeleted)
    }
}
