/*
 * Loads the list of sections from Api as soon as the view model is created and exposes it as a
 * Resource LiveData.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class ItemsViewModel(application: Application): AndroidViewModel(application) {

    private val itemsStateLive = MutableLiveData<Resource<List<NetworkModels.SectionJSON>>>()

    val itemsState: LiveData<Resource<List<NetworkModels.SectionJSON>>> = itemsStateLive

    init {
        loadItems()
    }

    /**
     * Public so a screen can retry or refresh; each call posts loading first, then either success
     * with the list or, after logging, an error with the generic message.
     */
    fun loadItems() {
        viewModelScope.launch {
            try {
                itemsStateLive.value = Resource.loading()
                val result = Api.ApiClient.fetchSectionsForPriceReducing().value
                itemsStateLive.value = Resource.success(result)
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.postError(this@ItemsViewModel, itemsStateLive, R.string.something_went_wrong)
            }
        }
    }

}
