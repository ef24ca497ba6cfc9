/*
 * Loads the list of sections as soon as the view model is created and exposes it, together with a
 * billing summary, as LiveData `Resource` values. Each load fetches sections plus sync data, maps
 * the sync data and persists it through `storeSections`. Only then does it publish both results.
 * `reloadIfAbsent` reuses the current successful list when it already contains the requested
 * section.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.model.BillingShort
import app.mapper.SyncMapper.INSTANCE as SyncMapper
import app.preferences.AccountStore.INSTANCE as AccountStore
import app.preferences.AppSettings
import app.resource.Resource
import app.shop.Sync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class SectionListViewModel(application: Application) : BaseSectionsViewModel(application) {

    private val _sectionsR = MutableLiveData<Resource<List<NetworkModels.SectionJSON>>>()
    val sections: LiveData<Resource<List<NetworkModels.SectionJSON>>> = _sectionsR

    private val _stateR = MutableLiveData<Resource<BillingShort>>()
    val summary: LiveData<Resource<BillingShort>> = _stateR

    /**
     * Settings, the analytics flush and the account are all updated on the IO dispatcher, in this
     * order, before the caller publishes success.
     */
    private suspend fun storeSections(sync: Sync) {
        withContext(Dispatchers.IO) {
            AppSettings(getApplication()).commitSync(sync)
            analytics.flush()
            AccountStore.saveAccount(getApplication(), sync)
        }
    }

    fun reloadIfAbsent(sectionId: Long) {
        val current = _sectionsR.value
        // Skips the reload only when the last result succeeded and contains a section whose
        // `serverId` matches. A loading or failed state always triggers a new load.
        if (Resource.isSuccess(current) && current!!.data!!.any { it.serverId == sectionId }) return

        loadSections()
    }

    /**
     * Property initialisers run in declaration order, so this block must stay below the LiveData
     * fields it writes.
     */
    init {
        loadSections()
    }

    fun loadSections() {
        viewModelScope.launch {
            try {
                _sectionsR.value = Resource.loading()
                val data = Api.ApiClient.fetchSectionsWithActualTerms()
                val sync = SyncMapper.mapSync(data.sync)

                // Persisting finishes before anything is published. If it throws, the catch runs
                // and neither success value is posted.
                storeSections(sync)
                _sectionsR.value = Resource.success(data.value)
                _stateR.value = Resource.success(sync.shopConfig.billingShort)
            } catch (e: Exception) {
                AppLogger.e(e)
                // Only the sections LiveData receives the error; the summary keeps whatever it
                // held before.
                Resource.handleError(
                    this@SectionListViewModel,
                    _sectionsR,
                    R.string.error_loading_sections
                )
            }
        }
    }
}
