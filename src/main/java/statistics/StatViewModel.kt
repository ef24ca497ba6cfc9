package statistics

import android.app.Application
import app.model.TermStat
import ru.selvarel.android.repository.Api

/** The journal of expiry dates: added, taken off and deleted ones. Loading starts on creation. */
class StatViewModel(application: Application) : StatPagesViewModel<TermStat>(application) {
    init {
        refresh()
    }

    fun getState() = pages

    fun isLoading() = loading

    override suspend fun fetch(limit: Int, offset: Int): List<TermStat> = Api.ApiClient.loadTermsStat(limit, offset)
}
