/*
 * Loads the shop's current Sync from SyncApi as soon as the view model is created and exposes it
 * through syncState, then lets the screen submit edited shop settings through submitItem.
 * Submission builds ShopSettings with an optional nested NetworkSettings, sends it through
 * SyncRepository, reports the outcome on syncResult and stores the returned Sync via AppSettings.
 * Both flows run in viewModelScope, log any exception through AppLogger and turn it into the
 * action_failed error resource.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.preferences.AppSettings
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.shop.NetworkSettings
import app.shop.ShopSettings
import app.shop.Sync
import app.logging.AppLogger
import shopsettings.SyncRepository
import shopsettings.SyncRepositoryImpl
import sync.SyncApi
import sync.SyncApiImpl
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.R

class SyncViewModel(application: Application) :
    AndroidViewModel(application) {

    private val _syncState = MutableLiveData<Resource<Sync>>()
    val syncState: LiveData<Resource<Sync>> get() = _syncState

    private val _syncResult = MutableLiveData<Resource<Boolean>>().toObservedLiveData()
    val syncResult: LiveData<Resource<Boolean>> get() = _syncResult

    private val repository: SyncRepository = SyncRepositoryImpl()
    private val api: SyncApi = SyncApiImpl()

    /**
     * startSync is called from init, so each new instance starts one fetch without any call from
     * the screen.
     */
    init {
        startSync()
    }

    private fun startSync() {
        viewModelScope.launch {
            _syncState.value = Resource.loading()
            try {
                val sync = api.sync()
                _syncState.value = Resource.success(sync)
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.reportError(this@SyncViewModel, _syncState, R.string.action_failed)
            }
        }
    }

    /**
     * The nullable arguments are placed directly into the settings objects, while quantityEnabled
     * and takeOffBeforeInHours are always sent as given.
     */
    fun submitItem(
        title: String?,
        quantityEnabled: Boolean,
        markdownEnabled: Boolean?,
        takeOffBeforeInHours: Int,
        articlesRequired: Boolean?,
        articleNaming: String?,
        searchInPublicDatabase: Boolean?,
    ) {
        viewModelScope.launch {
            _syncResult.value = Resource.loading()
            // For example, articlesRequired = null, articleNaming = "  " and
            // searchInPublicDatabase = null give network = null, while articleNaming = "SKU" alone
            // yields NetworkSettings(null, "SKU", null); a blank name is still passed through when
            // another network field is set.
            try {
                // Network settings are only sent when at least one of them is given
                val network = if (
                    articlesRequired == null &&
                    articleNaming.isNullOrBlank() &&
                    searchInPublicDatabase == null
                ) null else NetworkSettings(
                    articlesRequired,
                    articleNaming,
                    searchInPublicDatabase,
                )

                val item = ShopSettings(
                    title,
                    quantityEnabled,
                    markdownEnabled,
                    takeOffBeforeInHours,
                    network,
                )

                val sync = repository.submit(item)

                _syncResult.value = Resource.success(true)
                // What gets persisted is the Sync returned by the repository, not the submitted
                // settings, and this happens after syncResult already holds success.
                AppSettings(getApplication()).saveSync(sync)
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.reportError(this@SyncViewModel, _syncResult, R.string.action_failed)
            }
        }
    }
}
