/*
 * Pages the markdown statistics through StatPagesViewModel. fetch asks the API client for one page
 * by limit and offset, and state and isLoading only rename the base's pages and loading.
 */
package journal

import android.app.Application
import app.model.DiscountStat
import ru.selvarel.android.repository.Api
import statistics.StatPagesViewModel

/** The journal of markdowns. Loading starts on creation. */
class JournalViewModel(application: Application) : StatPagesViewModel<DiscountStat>(application) {
    init {
        refresh()
    }

    val state get() = pages

    val isLoading get() = loading

    override suspend fun fetch(limit: Int, offset: Int): List<DiscountStat> = Api.ApiClient.getDiscountsStat(limit, offset)
}
