/*
 * Drives a paged product list that shows either all products or the results for a search text, and
 * also runs exact barcode lookups. Typed text flows through query, is debounced, and then starts
 * either loadProducts or searchByName; search does the same at once, and loadNextPage appends the
 * next 60 items by the same path. Each load sets loadState to LOADING and then to READY, EMPTY or
 * ERROR, and modeState decides whether results replace or extend products. The page field holds an
 * item offset rather than a page number, and nameMode and barcodeMode record which request last
 * filled the list.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.model.ModelMapper
import app.model.Product
import app.preferences.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api.ApiClient

abstract class ProductSearchViewModel(
    application: Application
) : StateViewModel(application) {

    /**
     * Edited by the screen and read by the collector in init; searchBarcode also writes the
     * scanned code here.
     */
    val query = MutableStateFlow("")
    val products = MutableStateFlow<List<Product>>(emptyList())
    val refreshSignal = MutableStateFlow(false)
    val selectedProduct = MutableStateFlow<Product?>(null)

    /**
     * Created on first access; within this class, only locationLabel reads it.
     */
    protected val repository by lazy { AppPreferences(application) }

    /** The list's load state, as the screens read it (loadState). */
    private val loadStateCategory get() = loadState

    /**
     * Set by searchBarcode only when it changes query, so the collector run caused by that change
     * is consumed instead of starting a name search; while set, it also blocks paging.
     */
    private var barcodeMode = false
    /**
     * True once searchByName has run, so loadNextPage pages the name search instead of the full
     * list; loadProducts and reset clear it.
     */
    private var nameMode    = false

    init {

        viewModelScope.launch {

            // Waits until the text has stayed unchanged for 400 ms and drops a value equal to the
            // previous one, so quickly typing 'ab' starts one search for 'ab', not two.
            query
                .debounce(400)
                .distinctUntilChanged()
                .collect { text ->

                    // Skip the query change caused by a barcode search
                    if (barcodeMode) {
                        barcodeMode = false
                        return@collect
                    }

                    // A new text always starts from offset 0 and replaces the list instead of
                    // appending to it.
                    page = 0
                    modeState.value = ListMode.NORMAL

                    if (text.isEmpty()) loadProducts() else searchByName(text)
                }
        }
    }

    open fun triggerRefresh() {

        viewModelScope.launch {
            // StateFlow keeps only distinct values, so emitting true while the signal is still
            // true notifies no collector; searchBarcode sets it back to false.
            refreshSignal.emit(true)
        }
    }

    // Implemented by concrete screens
    abstract fun performAction()

    /*
     ================= LOAD =================
     */

    open fun reset() {

        loadingState.value = true
        modeState.value    = ListMode.NORMAL

        query.value        = ""

        page               = 0

        barcodeMode        = false
        nameMode           = false

        loadProducts()
    }

    /** Loads the list again after an error, as reset does. */
    fun retry() = reset()

    /**
     * Runs the search for the current query at once, as the keyboard's search action asks, rather
     * than after the typing pause.
     */
    fun search() {
        page = 0
        modeState.value = ListMode.NORMAL
        if (query.value.isEmpty()) loadProducts() else searchByName(query.value)
    }

    open fun loadNextPage() {

        // While a barcode result is shown, it is not paged.
        if (barcodeMode) return
        // A request still running will change the list size, so the next offset is not known yet.
        if (loadStateCategory.value == LoadState.LOADING) return
        // Only a list whose size is a multiple of 60 can have more items: 120 items pages on,
        // while 95 means the last page was short and paging stops. An empty list also passes,
        // since 0 % 60 is 0.
        if (products.value.size % 60 != 0) return

        // The offset sent to the API is the item count, so with 60 items loaded the next request
        // starts at 60.
        page = products.value.size

        // PAGINATION makes the request append to products instead of replacing them.
        modeState.value = ListMode.PAGINATION

        if (nameMode) searchByName(query.value)
        else loadProducts()
    }

    fun loadProducts() {

        nameMode    = false
        barcodeMode = false

        // Set before the coroutine starts, so loadNextPage refuses to page while this request
        // runs.
        loadStateCategory.value = LoadState.LOADING

        viewModelScope.launch {
            try {

                val response = ApiClient.getAllProducts(60, page)
                val list     = response.value.map(ModelMapper::toProduct)

                // NORMAL replaces the list; any other mode appends, so 60 shown plus 60 loaded
                // gives 120.
                if (modeState.value == ListMode.NORMAL)
                    products.value = list
                else
                    products.value = products.value + list

                loadingState.value = false

                loadStateCategory.value =
                    if (products.value.isEmpty()) LoadState.EMPTY
                    else LoadState.READY
            } catch (e: Exception) {
                // A failed load ends the refresh and shows the error state instead of crashing.
                loadingState.value = false
                loadStateCategory.value = LoadState.ERROR
            }
        }
    }

    /*
     ================= SEARCH =================
     */

    private fun searchByName(text: String) {

        nameMode = true

        loadStateCategory.value = LoadState.LOADING

        viewModelScope.launch {

            try {

                // Matches the text loosely against name, article and barcode, unlike the exact,
                // barcode-only match in searchBarcode.
                val fields = listOf(
                    NetworkModels.ProductSearchLocation.NAME,
                    NetworkModels.ProductSearchLocation.ARTICLE,
                    NetworkModels.ProductSearchLocation.BARCODE
                )

                val response = ApiClient.searchProducts(
                    query = text,
                    ids = fields,
                    page = page,
                    perPage = 60,
                    idsStrictEquality = false
                )

                // dataOrThrow sends a failed response into the catch block below, which shows
                // ERROR.
                val dto = response.dataOrThrow()
                val list = dto.products.map(ModelMapper::toProduct)

                if (modeState.value == ListMode.NORMAL)
                    products.value = list
                else
                    products.value = products.value + list

                loadStateCategory.value =
                    if (products.value.isEmpty()) LoadState.EMPTY
                    else LoadState.READY
            } catch (e: Exception) {

                loadStateCategory.value = LoadState.ERROR
            }
        }
    }

    /*
     ================= BARCODE =================
     */

    fun searchBarcode(barcode: String) {

        // The scan request is answered.
        refreshSignal.value = false

        // An unchanged query reaches no collector, which would leave the flag set for the next
        // typed search; so the flag is set only for a changed query.
        val queryChanged = query.value != barcode
        query.value  = barcode
        barcodeMode  = queryChanged

        loadStateCategory.value = LoadState.LOADING
        modeState.value         = ListMode.NORMAL

        page = 0

        viewModelScope.launch {

            try {

                val fields = listOf(
                    NetworkModels.ProductSearchLocation.BARCODE
                )

                val response = ApiClient.searchProducts(
                    query = barcode,
                    ids = fields,
                    page = page,
                    perPage = 60,
                    idsStrictEquality = true
                )

                val dto = response.dataOrThrow()
                val list = dto.products.map(ModelMapper::toProduct)

                // Always replaces the list, since a barcode search starts from offset 0 and is not
                // paged.
                products.value = list

                loadStateCategory.value =
                    if (products.value.isEmpty()) LoadState.EMPTY
                    else LoadState.READY
            } catch (e: Exception) {

                loadStateCategory.value = LoadState.ERROR
            }
        }
    }

    open fun selectProduct(product: Product) {
        selectedProduct.value = product
    }

    val productCountLabel: String
        get() {
            val count = products.value.size
            // Caps the count shown: 45 items shows '45', while 60 or more, such as 120 after
            // paging, shows '60+'.
            return if (count >= 60) "60+" else count.toString()
        }

    val locationLabel: String
        get() {
            // Joins the stored article naming and the menu_loc string with a comma and a space.
            val loc = repository.getArticleNaming(false)
            return "$loc, ${getString(R.string.menu_loc)}"
        }
}
