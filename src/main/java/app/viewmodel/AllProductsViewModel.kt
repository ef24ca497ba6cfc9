/*
 * Loads pages of products and deletes products for a product list screen, publishing each outcome
 * through LiveData as Resource values. When searchQuery is blank, loadProducts pages through the
 * full listing; otherwise it searches every ProductSearchLocation, and both paths map the results
 * to Product. isLoading is set before the coroutine starts and cleared in finally, so it spans the
 * whole request. searchQuery must be set before calling loadProducts or loadInitial for it to take
 * effect.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.model.ModelMapper
import app.model.Product
import app.resource.Resource
import app.preferences.AppPreferencesHolder.toObservedLiveData
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class AllProductsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set synchronously, so it is already true when loadProducts returns, and reset whatever the
     * outcome.
     */
    var isLoading: Boolean = false

    /**
     * The Boolean in the pair is the request's silent flag, so observers can tell a visible load
     * from a silent one.
     */
    private val _productsData: MutableLiveData<Resource<Pair<List<Product>, Boolean>>> = MutableLiveData()

    val productsData: LiveData<Resource<Pair<List<Product>, Boolean>>>
        get() = _productsData

    var searchQuery: String = ""

    private val _deleteData: MutableLiveData<Resource<Int>> = MutableLiveData<Resource<Int>>().toObservedLiveData()

    val deleteData: LiveData<Resource<Int>>
        get() = _deleteData

    init {
        loadInitial()
    }

    /**
     * Non-silent, so observers get a loading state before page 1 arrives.
     */
    fun loadInitial() {
        loadProducts(1, false)
    }

    fun loadProducts(
        page: Int,
        silent: Boolean = true
    ) {
        isLoading = true
        viewModelScope.launch {
            try {
                if (!silent) {
                    _productsData.value = Resource.loading()
                }
                val products: List<NetworkModels.ProductJSON> = if (searchQuery.isBlank()) {
                    // Pages are 1-based: page 1 gives offset 0, and page 3 gives (3 - 1) * 60 =
                    // 120.
                    val offset: Int = (page - 1) * PAGE_SIZE
                    val response = Api.ApiClient.getAllProducts(PAGE_SIZE, offset)
                    response.value
                } else {
                    val offset: Int = (page - 1) * PAGE_SIZE
                    val scopes: List<NetworkModels.ProductSearchLocation> = NetworkModels.ProductSearchLocation.entries.toList()

                    // Offset comes before the page size here, the reverse of getAllProducts; a
                    // failed result throws from dataOrThrow and lands in the catch below.
                    Api.ApiClient.searchProducts(searchQuery, scopes, offset, PAGE_SIZE, false).dataOrThrow().products
                }
                val list = ArrayList<Product>(products.size)
                for (p in products) {
                    list.add(ModelMapper.toProduct(p))
                }
                // A silent load goes straight to success with no preceding loading state.
                _productsData.value = Resource.success(list to silent)
            } catch (e: Exception) {
                AppLogger.logException(e)
                // Every exception, whether from the network or from the mapping, is reported with
                // the same no_internet message.
                Resource.postError(this@AllProductsViewModel, _productsData, R.string.no_internet)
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * The list position is not sent to the server; it is only echoed back on success so the caller
     * can update the right row.
     */
    fun syncStore(productId: Long, position: Int) {
        viewModelScope.launch {
            try {
                _deleteData.value = Resource.loading()
                Api.ApiClient.deleteProduct(productId)
                _deleteData.value = Resource.success(position)
            } catch (e: Exception) {
                AppLogger.logException(e)
                // The match is a plain substring test, so any message containing "406" anywhere
                // takes the first branch.
                val message = e.message
                // An HTTP 406 response gets its own error message
                if (message != null && message.contains("406")) {
                    Resource.postError(this@AllProductsViewModel, _deleteData, R.string.line_has_apply_reference)
                } else {
                    Resource.postError(this@AllProductsViewModel, _deleteData, R.string.no_internet)
                }
            }
        }
    }

    companion object {
        /**
         * Used both as the request limit and as the offset step between pages.
         */
        private const val PAGE_SIZE: Int = 60
    }
}
