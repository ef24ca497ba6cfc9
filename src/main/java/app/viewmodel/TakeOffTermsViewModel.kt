/*
 * Loads the take-off terms page by page through the base loader. Each fetch first stores the sync
 * data that came with the response, then returns the page value. Loading starts as soon as the
 * view model is built.
 */
package app.viewmodel

import android.app.Application
import app.preferences.AccountStore.INSTANCE as AccountStore
import app.preferences.AppSettings
import app.shop.SearchFilter
import app.shop.Sync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TakeOffTermsViewModel(application: Application) : BaseLoadViewModel(application) {

    init {
        loadInitial()
    }

    /**
     * Runs on IO. The same possibly null sync is passed to both the settings and the account
     * store, with an analytics flush in between.
     */
    private suspend fun syncStore(sync: Sync?) = withContext(Dispatchers.IO) {
        val appSettings = AppSettings(getApplication())
        appSettings.commitSync(sync)
        analytics.flush()
        AccountStore.saveAccount(getApplication(), sync)
    }

    override suspend fun fetchPage(limit: Int, offset: Int, filter: SearchFilter?, query: String?, extra: List<Long>?): Any? {
        // A failing request throws before anything is stored, so a failed page leaves the settings
        // and the account untouched.
        val response = repository.fetchTermsForTakeOff(limit, offset, filter, query, extra)
        // The page value is returned only after the sync completes.
        syncStore(response.sync)
        return response.value
    }
}
