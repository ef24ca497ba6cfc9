/*
 * Pages through terms for markdown, passing limit, offset, query and the extra id list to the
 * repository. It stores each page's sync before returning that page's value. The init starts the
 * first load through the base class's loadInitial.
 */
package app.viewmodel

import android.app.Application
import app.preferences.AccountStore.INSTANCE as AccountStore
import app.preferences.AppSettings
import app.shop.SearchFilter
import app.shop.Sync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AllMarkdownTermsViewModel(application: Application) : BaseLoadViewModel(application) {

    init {
        loadInitial()
    }

    /**
     * Runs on IO. The same possibly null sync goes to the settings and then to the saved account,
     * and analytics are flushed between them.
     */
    private suspend fun syncStore(sync: Sync?) = withContext(Dispatchers.IO) {
        val appSettings = AppSettings(getApplication())
        // A new AppSettings is built on every page, and a null sync is handed on to both stores as
        // it is.
        appSettings.commitSync(sync)
        analytics.flush()
        AccountStore.saveAccount(getApplication(), sync)
    }

    protected override suspend fun fetchPage(
        limit: Int, offset: Int, filter: SearchFilter?, query: String?, extra: List<Long>?
    ): Any? {
        val response = repository.getAllTermsForMarkdown(limit, offset, query, extra)
        // fetchPage suspends until the sync is stored, and only then returns the page.
        syncStore(response.sync)
        return response.value
    }
}
