/*
 * Pages the section journal: the base view model asks fetch for each page by limit and offset,
 * which go unchanged to the API client, while resources and isLoading expose its pages and loading
 * state.
 */
package ac

import android.app.Application
import app.model.SectionStat
import ru.selvarel.android.repository.Api
import statistics.StatPagesViewModel

/** The journal of sections: added, renamed and removed. Loading starts on creation. */
class StatSecondaryViewModel(application: Application) : StatPagesViewModel<SectionStat>(application) {
    init {
        refresh()
    }

    fun resources() = pages

    fun isLoading() = loading

    override suspend fun fetch(limit: Int, offset: Int): List<SectionStat> = Api.ApiClient.fetchSectionsStat(limit, offset)
}
