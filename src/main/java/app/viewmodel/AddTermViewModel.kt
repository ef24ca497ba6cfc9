/*
 * Backs the add-terms screen: it searches products by text or by scanned barcode, uploads a
 * product photo, loads tags and submits terms, publishing each outcome as a Resource in its own
 * LiveData. A product's shelf-life settings are also kept in the local Room table through
 * ProductDao. They are read when a barcode is found and written before terms are sent. Outcomes
 * that need a dialog go to message, and the screen for a failed add is opened through the
 * Navigator in screen. All work runs in viewModelScope, so it is cancelled when the view model is
 * cleared.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.mapper.ProductMapper.INSTANCE as ProductMapper
import app.mapper.TermsMapper.INSTANCE as TermsMapper
import app.model.ModelMapper
import app.model.Tag
import app.preferences.AppSettings
import app.preferences.FileUploader
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.product.dao.ProductDao
import app.resource.Resource
import app.shelflife.ShelfLifeModel
import app.shop.AddTermsResult
import app.shop.CatalogItem
import app.shop.ShelfLifeEntry
import app.shop.ValidityType
import app.terms.AddedTerms
import app.terms.UiMessage
import db.Product
import java.io.File
import java.time.Instant
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api
import terms.TermsRepository

class AddTermViewModel(application: Application) : BaseSectionsViewModel(application) {
    companion object {
        const val MAX_ITEMS = 8
    }

    /**
     * tags never gets a value when tags are disabled, since loadTags then returns before posting
     * anything.
     */
    private val tagsMutable = MutableLiveData<Resource<List<Tag>>>()
    val tags: LiveData<Resource<List<Tag>>> = tagsMutable

    private val termsMutable = MutableLiveData<Resource<AddedTerms>>().toObservedLiveData()
    val terms: LiveData<Resource<AddedTerms>> = termsMutable

    /**
     * Pairs the scanned string with its outcome, so observers know which code a result belongs to.
     */
    private val barcodeMutable = MutableLiveData<Resource<Pair<String, BarcodeResult>>>().toObservedLiveData()
    val barcode: LiveData<Resource<Pair<String, BarcodeResult>>> = barcodeMutable

    private val searchMutable = MutableLiveData<Resource<List<CatalogItem>>>()
    val search: LiveData<Resource<List<CatalogItem>>> = searchMutable

    private val uploadMutable = MutableLiveData<Resource<UploadPhotoResult>>().toObservedLiveData()
    val upload: LiveData<Resource<UploadPhotoResult>> = uploadMutable

    private val messageMutable = MutableLiveData<UiMessage>().toObservedLiveData()
    val message: LiveData<UiMessage> = messageMutable

    private val termRepository: TermsRepository = TermsRepository()

    /**
     * viewModelScope runs on the main thread, so the unsynchronised lazy is only initialised from
     * there.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ProductDao>() }

    init {
        // Tags are requested as soon as the view model is created, before the screen observes
        // them.
        loadTags()
    }

    private fun loadTags() {
        // The setting is read only here, at creation, so turning tags on later does not load them
        // for this view model.
        if (!AppSettings(getApplication()).isTagsEnabled()) {
            AppLogger.w("Tags are disabled")
            return
        }
        viewModelScope.launch {
            try {
                // Loading is posted before the request so observers can show progress; a failure
                // replaces it with the common error text.
                tagsMutable.value = Resource.loading()
                // A failure of the request, or of ModelMapper.toTag on any single tag, fails the
                // whole list.
                val tags = Api.ApiClient.getAllTags().map { ModelMapper.toTag(it) }
                tagsMutable.value = Resource.success(tags)
            } catch (e: Exception) {
                AppLogger.e(e)
                Resource.postError(this@AddTermViewModel, tagsMutable, R.string.error_common)
            }
        }
    }

    fun uploadPhoto(file: File, productServerId: Long) {
        viewModelScope.launch {
            var compressedFile: File? = null
            try {
                // A missing or zero-length file is reported without contacting the server, but the
                // finally block still deletes it.
                if (file.exists() && file.length() > 0) {
                    uploadMutable.value = Resource.loading()
                    // Only the compressed copy is sent; if compress throws, compressedFile stays
                    // null and the catch reports the message.
                    compressedFile = FileUploader(getApplication()).compress(file)
                    val imageUrl = Api.ApiClient.uploadProductPhoto(compressedFile, productServerId)
                    uploadMutable.value = Resource.success(UploadPhotoResult(imageUrl))
                } else {
                    Resource.postError(this@AddTermViewModel, uploadMutable, R.string.photo_empty)
                }
            } catch (e: Exception) {
                AppLogger.e(e)
                // e.message may be null, which gives an error with no text.
                uploadMutable.value = Resource.error(e.message)
            } finally {
                // Both the original and the compressed copy are temporary
                try {
                    // File.delete returns false rather than throwing when the file is already
                    // gone, so the inner catch covers other failures such as a SecurityException.
                    file.delete()
                    compressedFile?.delete()
                } catch (e: Exception) {
                    AppLogger.e(e)
                }
            }
        }
    }

    /**
     * Only the server ids of the tags in tagIds are sent. shelfLifeType is written only to the
     * local row, and sectionServerId is used only in the success result.
     */
    fun addTerms(productServerId: Long, sectionServerId: Long, checkDuplicates: Boolean, tagIds: Set<Tag>?,
                 terms: List<ShelfLifeModel.ShelfLifeItem>, shelfLifeType: ValidityType) {
        viewModelScope.launch {
            termsMutable.value = Resource.loading()
            try {
                // This is the stored Product row for the server id, or null when there is none.
                val shelfLife = loadShelfLife(productServerId)

                // Only the first term's days and period are stored on the product; an empty list
                // stores null for both.
                val days = terms.map { it.shelfLife }.firstOrNull()
                val periodType = terms.map { it.shelfLifePeriod }.firstOrNull()
                // A new row has no local id yet; an existing row keeps its id and server id so
                // insert overwrites it, and only then is lastUsage stamped.
                val entity = if (shelfLife == null) {
                    // Example: with no stored row and terms of 30 days and then 10 days, the new
                    // row gets shelfLife 30 and the first term's period.
                    Product(
                        serverId = productServerId,
                        shelfLife = days,
                        shelfLifeType = ProductMapper.toLocalShelfLifeType(shelfLifeType),
                        shelfLifePeriod = ProductMapper.toLocalShelfLifeLocation(periodType)
                    )
                } else {
                    // serverId is copied from the stored row, and it equals productServerId
                    // because the row was found by it.
                    Product(
                        id = shelfLife.id,
                        serverId = shelfLife.serverId,
                        shelfLife = days,
                        shelfLifeType = ProductMapper.toLocalShelfLifeType(shelfLifeType),
                        shelfLifePeriod = ProductMapper.toLocalShelfLifeLocation(periodType),
                        lastUsage = Instant.now()
                    )
                }
                // The local row is written before the server call, so it stays updated even when
                // adding terms later fails.
                repository.insert(entity)

                // clientId is each term's position in terms, so the first term gets 0 and the
                // third gets 2; the answer's TermItem.clientId refers back to these.
                val shelfLifeTerms = ArrayList<ShelfLifeEntry>()
                for (i in terms.indices) {
                    // Every term gets the same tag ids: a null tagIds gives null on each term, and
                    // an empty set gives an empty set.
                    shelfLifeTerms.add(ShelfLifeEntry(
                        manufactureDate = terms[i].manufactureDate,
                        expirationDate = terms[i].expiredAt,
                        quantity = terms[i].quantity,
                        clientId = i.toLong(),
                        tagIds = tagIds?.map { t -> t.serverId }?.toSet()
                    ))
                }
                val result = termRepository.addTerms(productServerId, checkDuplicates, shelfLifeTerms)
                // status is nullable, and null falls to the else branch, which is the only branch
                // that reads terms.
                when (result.status) {
                    AddTermsResult.AddTermsStatus.ADDING_TERMS_FORBIDDEN_NO_SUBSRIPTION -> {
                        messageMutable.value = UiMessage(messageTitle = R.string.nothing_added,
                            messageText = R.string.nothing_added_no_subscription)
                        // The message field already tells the user what happened, so the error
                        // itself carries an empty text.
                        termsMutable.value = Resource.error("")
                        // The message is set first, then the error, then navigation. If screen is
                        // unassigned, reading it throws, and the catch replaces the error with the
                        // exception's message.
                        navigator().openSubscription()
                    }
                    AddTermsResult.AddTermsStatus.UNKNOWN -> {
                        messageMutable.value = UiMessage(messageTitle = R.string.nothing_added,
                            messageText = R.string.error_common)
                        termsMutable.value = Resource.error("")
                        navigator().openError()
                    }
                    else -> {
                        // Every status other than the two above is expected to carry a terms list;
                        // a null list throws here and is reported through the catch below as a
                        // plain error.
                        val addedTerms = result.terms!!
                        // When the server marks no term as selected, nothing was added, so this is
                        // treated as the all-duplicates case rather than success.
                        if (addedTerms.any { t -> t.inserted }) {
                            // Example: three terms are sent and the server answers inserted true,
                            // false, true; any() is true, so success is posted even though one
                            // term was a duplicate.
                            val items = TermsMapper.matchTermIds(shelfLifeTerms, result.terms)
                            termsMutable.value = Resource.success(AddedTerms(items, sectionServerId))
                        } else {
                            messageMutable.value = UiMessage(messageTitle = R.string.nothing_added,
                                messageText = R.string.nothing_added_duplicates)
                            termsMutable.value = Resource.error("")
                            // Passes the count of terms submitted, all of which were rejected.
                            navigator().showNothingAdded(terms.size)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.e(e)
                termsMutable.value = Resource.error(e.message)
            }
        }
    }

    /**
     * What the screen showing this model does when terms could not be added; the screen sets it.
     */
    interface Navigator {
        fun openSubscription()
        fun openError()
        fun showNothingAdded(count: Int)
    }

    /**
     * Reading screen before it is assigned throws UninitializedPropertyAccessException; addTerms
     * reads it only in its three failure branches, all inside the try.
     */
    lateinit var screen: Navigator

    private fun navigator(): Navigator = screen

    /**
     * Returns null when no product with this server id is stored locally.
     */
    suspend fun loadShelfLife(productServerId: Long) = repository.findByServerId(productServerId)

    /**
     * Calls are not cancelled by later ones, so with overlapping searches the last to finish sets
     * search, not the last started.
     */
    fun searchProducts(query: String) {
        viewModelScope.launch {
            searchMutable.value = Resource.loading()
            try {
                // Searches article and name, first page of up to 60 results.
                val rsp = Api.ApiClient.searchProducts(
                    query,
                    listOf(
                        NetworkModels.ProductSearchLocation.ARTICLE,
                        NetworkModels.ProductSearchLocation.NAME
                    ),
                    0,
                    60,
                    false
                ).dataOrThrow()
                // Products are mapped without a stored shelf life, unlike searchBarcode, which
                // looks one up.
                val items = rsp.products.map {
                    ProductMapper.mapProduct(it)
                }
                AppLogger.d("Search result size = ${rsp.products.size}")
                searchMutable.value = Resource.success(items)
            } catch (e: Exception) {
                AppLogger.e(e)
                searchMutable.value = Resource.error(e.message)
            }
        }
    }

    fun searchBarcode(barcode: String) {
        viewModelScope.launch {
            barcodeMutable.value = Resource.loading()
            try {
                val item = Api.ApiClient.searchAfterScan(barcode)
                // Attaches any locally stored shelf life for the scanned product; null when none
                // was saved.
                val shelfLife = loadShelfLife(item.serverId)
                val shopItem = ProductMapper.mapProduct(item, shelfLife)
                barcodeMutable.value = Resource.success(barcode to BarcodeResult.Found(shopItem))
            } catch (e: Exception) {
                // A 404 from the server means the barcode is unknown, not a failure
                if (e.message?.contains("404") == true) {
                    // Reported as a success with a distinct result so the screen can offer manual
                    // entry instead of an error.
                    barcodeMutable.value = Resource.success(barcode to BarcodeResult.BarcodeSearchFailed)
                } else {
                    // Only failures whose message lacks "404" are logged; the unknown-barcode path
                    // posts its result silently.
                    AppLogger.e(e)
                    barcodeMutable.value = Resource.error(e.message)
                }
            }
        }
    }

    /**
     * Found carries the mapped catalog item; BarcodeSearchFailed means the server did not know the
     * barcode.
     */
    sealed class BarcodeResult {
        /**
         * Found is a plain class, so two Found values with the same product are not equal;
         * BarcodeSearchFailed is a single object.
         */
        class Found(val product: CatalogItem) : BarcodeResult()
        data object BarcodeSearchFailed : BarcodeResult()
    }

    data class UploadPhotoResult(val imageUrl: String)
}
