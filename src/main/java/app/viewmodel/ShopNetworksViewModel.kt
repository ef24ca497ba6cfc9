/*
 * Loads the shop networks of one country into a LiveData as a Resource, starting when the view
 * model is created. loadNetworks posts Loading, fetches the networks for countryCode from the
 * repository, maps each one to its server id and name, and posts Success; any exception is logged
 * and turned into an error with the generic popup message.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.repository.NetworkRepository
import app.repository.NetworkRepositoryImpl
import app.resource.Resource
import app.terms.ShopsNetworkUi
import kotlinx.coroutines.launch
import ru.selvarel.android.R

class ShopNetworksViewModel(
    private val countryCode: String,
    application: Application
) : AndroidViewModel(application) {

    private val networkRepository: NetworkRepository = NetworkRepositoryImpl()

    private val mutableNetworks = MutableLiveData<Resource<List<ShopsNetworkUi>>>()

    val networks: LiveData<Resource<List<ShopsNetworkUi>>> = mutableNetworks

    init {
        // Starts the first load at creation, so observers of networks receive Loading right away.
        loadNetworks()
    }

    fun loadNetworks() {
        mutableNetworks.value = Resource.Loading()
        viewModelScope.launch {
            try {
                AppLogger.Forest.info("Loading all shop networks in coutnry with ID = $countryCode!")
                val loadedNetworks = networkRepository.getAllShopNetworks(countryCode)
                AppLogger.Forest.info("Networks have been loaded! Total size = ${loadedNetworks.size}")
                val networks = loadedNetworks.map { network ->
                    ShopsNetworkUi(network.serverId, network.name)
                }

                mutableNetworks.value = Resource.Success(networks)

            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                // An exception from fetching or mapping ends here, replacing Loading with the
                // error instead of leaving it in place.
                Resource.showError(this@ShopNetworksViewModel, mutableNetworks, R.string.popup_error)
            }
        }
    }
}
