/*
 * Loads pages of current terms for the base class's paging. With every page it stores the sync the
 * server sends along and publishes the shop's billing summary. The init calls the base class's
 * reloadIfIdle.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.preferences.AccountStore.INSTANCE as AccountStore
import app.preferences.AppSettings
import app.model.BillingShort
import app.resource.Resource
import app.shop.SearchFilter
import app.shop.Sync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AllActualTermsViewModel(application: Application,
): BaseLoadViewModel(application) {
    /**
     * Gets a value only after a page loads, so until then observers of sections2 receive nothing.
     */
    private val mutableSections: MutableLiveData<Resource<BillingShort>> = MutableLiveData()
    val sections2: LiveData<Resource<BillingShort>> = mutableSections

    init {
        reloadIfIdle()
    }

    /**
     * Runs on the IO dispatcher because it saves the settings and the account.
     */
    private suspend fun saveSection(sync: Sync) {
        withContext(Dispatchers.IO) {
            AppSettings(getApplication()).commitSync(sync)
            // Analytics are flushed between saving the settings and saving the account, inside the
            // same IO context.
            analytics.flush()
            AccountStore.saveAccount(getApplication(), sync)
        }
    }

    override suspend fun fetchPage(
        limit: Int,
        offset: Int,
        filter: SearchFilter?,
        query: String?,
        tags: List<Long>?,
    ): Any? {
        val products = repository.search(limit, offset, filter, query, tags)
        // The sync data is saved before the sections are published, so observers of sections2 see
        // data that is already stored.
        saveSection(products.sync)
        // Uses postValue because the function may resume on a thread other than the main one.
        mutableSections.postValue(Resource.success(products.sync.shopConfig.billingShort))
        // Only the page's value goes back to the caller; the sync stays here.
        return products.value
    }
}
