/*
 * Keeps a paged, searchable, sortable list of term items that subclasses fill through fetchTerms,
 * and runs the single-item and bulk actions on it. fetchItems uses the size of the loaded list as
 * the offset and appends each new page onto the items list already held in termsMutable, so the
 * page object is reused across calls. reloadIfIdle clears that list first, so the next request
 * starts at offset zero. Each action runs in viewModelScope and reports loading, success or error
 * on its own LiveData, and several of them edit the loaded list in place without re-emitting
 * terms. isLoading is set before a fetch starts and cleared in finally, and reloadIfIdle checks
 * it.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.mapper.FilterMapper
import app.model.ModelMapper
import app.model.Section
import app.model.Tag
import app.network.ApiException
import app.preferences.AppSettings
import app.preferences.FileUploader
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.resource.Resource
import app.shop.SearchFilter
import app.terms.TermItem
import app.terms.TermSortOrder
import app.terms.copy
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api
import terms.TermsRepository

abstract class TermListViewModel(application: Application) : BaseSectionsViewModel(application) {

    /**
     * A page result whose items list is mutable, so later pages can be appended to it and rows
     * edited in place.
     */
    interface ItemsPage {
        val items: MutableList<TermItem>
        var isLastPage: Boolean
        var isFullRefresh: Boolean
    }

    /**
     * Reports the uploaded image URL together with the product it belongs to, so observers can
     * match the result to a row.
     */
    data class UploadPhotoResult(val imageUrl: String, val productServerId: Long)

    val sectionsLive: LiveData<Resource<Pair<ReloadReason, List<Tag>>>> get() = sectionsMutable
    val terms: LiveData<Resource<ItemsPage>> get() = termsMutable
    val itemUpdate: LiveData<Resource<Pair<TermItem, Int>>> get() = itemUpdateMutable
    val bulk: LiveData<Resource<List<TermItem>>> get() = bulkMutable
    val move: LiveData<Resource<Int>> get() = moveMutable
    val delete: LiveData<Resource<TermItem>> get() = deleteMutable
    val upload: LiveData<Resource<UploadPhotoResult>> get() = uploadMutable
    val price: LiveData<Resource<TermItem>> get() = priceMutable

    /**
     * Compared case-insensitively by search, so the value differs from the last applied text by
     * more than letter case.
     */
    var query: String = ""
        private set
    var sections: List<Section>? = null
        private set

    /**
     * Set on the calling thread before the fetch coroutine launches and cleared in its finally
     * block, so reloadIfIdle sees a fetch as busy from the moment it is started.
     */
    @Volatile
    var isLoading: Boolean = false
    /**
     * Built from Tag.serverId by setSectionNames and passed to fetchTerms as its last argument;
     * null sends no section filter.
     */
    var sectionIds: List<Long>? = null
        private set
    private val sectionsMutable = MutableLiveData<Resource<Pair<ReloadReason, List<Tag>>>>().toObservedLiveData()
    protected val termsMutable = MutableLiveData<Resource<ItemsPage>>()
    private val itemUpdateMutable = MutableLiveData<Resource<Pair<TermItem, Int>>>().toObservedLiveData()
    private val bulkMutable = MutableLiveData<Resource<List<TermItem>>>().toObservedLiveData()
    private val moveMutable = MutableLiveData<Resource<Int>>().toObservedLiveData()
    private val deleteMutable = MutableLiveData<Resource<TermItem>>().toObservedLiveData()
    private val uploadMutable = MutableLiveData<Resource<UploadPhotoResult>>().toObservedLiveData()
    private val priceMutable = MutableLiveData<Resource<TermItem>>().toObservedLiveData()
    protected val repository: TermsRepository = TermsRepository()
    private val sortStorage = AppSettings(application)
    /**
     * Starts from the persisted setting, so the list keeps its last chosen order across instances.
     */
    private var sortOrder = FilterMapper.toTermSortOrder(sortStorage.getSortOrder())

    /**
     * Orders by termServerId from highest to lowest; used for BY_CREATION_DATE_DESC.
     */
    class DateDescComparator : Comparator<TermItem> {
        override fun compare(t0: TermItem, t1: TermItem): Int {
            return t1.termServerId.compareTo(t0.termServerId)
        }
    }

    /**
     * Subclasses load one page: currentCount is the number of rows already loaded and works as the
     * offset, and it is 0 after a reset.
     */
    @Throws(ApiException::class)
    protected abstract suspend fun fetchTerms(
        pageSize: Int,
        currentCount: Int,
        filter: SearchFilter?,
        query: String?,
        sectionsNames: List<Long>?
    ): ItemsPage

    /** Rows asked for per page. */
    protected open fun pageSize(): Int = PAGE_SIZE

    /** Starts the first load; subclasses call it once their own fields are set. */
    fun loadFirstPage() = reloadIfIdle()

    /**
     * Does the same as loadFirstPage.
     */
    fun loadInitial() = reloadIfIdle()

    /**
     * Sent with the tag list from reload, so observers know whether a single row change or a
     * filter change triggered it.
     */
    sealed class ReloadReason {
        class TermItemReason(val termItem: TermItem, val position: Int) : ReloadReason()
        data object Filtration : ReloadReason()
    }

    // The list backing the loaded page, or a fresh empty one when nothing is loaded
    private val currentItems: MutableList<TermItem>
        get() {
            val resource = termsMutable.value
            if (resource != null && Resource.isSuccess(resource)) {
                return resource.requireData().items
            }
            return mutableListOf()
        }

    /**
     * Example: changing "Milk" to "milk" does nothing, while "Milk" to "Milk 2" stores the text
     * and reloads from offset 0.
     */
    fun search(query: String) {
        if (this.query.equals(query, ignoreCase = true)) {
            return
        }
        this.query = query
        reloadIfIdle()
    }

    fun isSectionsLoaded(): Boolean = Resource.isSuccess(sectionsMutable.value)

    fun getSortOrder(): TermSortOrder = sortOrder

    protected open fun handleError(e: Exception) {
        AppLogger.Forest.error(e)
        Resource.error(this, termsMutable, R.string.error_general)
    }

    /**
     * Only stores the ids; the filter takes effect on the next fetch, such as one started by
     * reloadIfIdle.
     */
    fun setSectionNames(sections: List<Tag>?) {
        sectionIds = sections?.map { it.serverId }
    }

    fun refresh() {
        fetchItems()
    }

    /**
     * Exceptions from the API call reach the caller, and sections is assigned only after mapping
     * succeeds.
     */
    suspend fun fetchSections(): List<Section> {
        val sections = Api.ApiClient.fetchSections(false).value.map { ModelMapper.toSection(it) }
        AppLogger.Forest.info("Fetching sections OK! Total size: ${sections.size}")
        this.sections = sections
        return sections
    }

    /**
     * Emits loading, then the tags paired with the given reason; on failure it logs and routes the
     * error to sectionsMutable.
     */
    fun reload(reason: ReloadReason) {
        viewModelScope.launch {
            try {
                sectionsMutable.value = Resource.loading()
                val tags = Api.ApiClient.getAllTags().map { ModelMapper.toTag(it) }
                sectionsMutable.value = Resource.success(Pair(reason, tags))
            } catch (exception: Exception) {
                AppLogger.Forest.error(exception)
                Resource.error(this@TermListViewModel, sectionsMutable, R.string.error_general)
            }
        }
    }

    /**
     * Loads the next page onto whatever is already shown; refresh reaches here without checking
     * isLoading.
     */
    private fun fetchItems() {
        fetchItems(currentItems)
    }

    private fun fetchItems(items: MutableList<TermItem>) {
        // Read before the coroutine starts: with cached rows no loading state is emitted, so the
        // visible list stays while the next page loads.
        val isHasItemsCached = items.isNotEmpty()
        isLoading = true

        viewModelScope.launch {
            try {
                if (!isHasItemsCached) {
                    termsMutable.value = Resource.loading()
                }
                // Example: with 120 rows loaded and the default size, this asks for 60 rows at
                // offset 120.
                val newsItems = fetchTerms(
                    pageSize(),
                    items.size,
                    FilterMapper.toSearchFilter(sortOrder), query, sectionIds
                )
                // Append to the already loaded page, or take the fetched page as is
                val cachedPage = if (termsMutable.value?.data?.items?.isNotEmpty() == true) {
                    termsMutable.value?.data?.apply { this.items.addAll(newsItems.items) }
                } else newsItems
                // isFullRefresh is true only when nothing was loaded before this call, i.e. on a
                // first or reset load; appended pages are marked false.
                cachedPage!!.isFullRefresh = !isHasItemsCached
                cachedPage.isLastPage = newsItems.isLastPage
                termsMutable.value = Resource.success(cachedPage)
            } catch (e: Exception) {
                handleError(e)
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * Empties the list in place, so currentItems then has size 0 and the following fetch restarts
     * at offset 0 and emits a loading state.
     */
    private fun clearCurrentItems() {
        val resource = termsMutable.value
        if (resource != null && Resource.isSuccess(resource)) {
            resource.requireData().items.clear()
        }
    }

    fun reloadIfIdle() {
        if (isLoading) return
        clearCurrentItems()
        fetchItems()
    }

    /**
     * Checks only the fields the sort comparators read, so a change to any other field keeps the
     * row in place.
     */
    private fun isChanged(
        old: TermItem,
        item: TermItem,
    ): Boolean = old.expiredAt != item.expiredAt ||
            old.productName != item.productName ||
            old.article != item.article

    /**
     * Matches by termServerId rather than equality, so an edited copy of a row still finds its
     * slot. Example: with ids [5, 9, 3], an item with id 9 replaces index 1 and returns true, and
     * an id of 7 returns false with nothing changed.
     */
    private fun replaceItem(
        items: MutableList<TermItem>,
        item: TermItem
    ): Boolean {
        val index = items.indexOfFirst { it.termServerId == item.termServerId }
        if (index == -1) return false
        val oldItem = items[index]
        items[index] = item
        if (isChanged(oldItem, item)) {
            sortItems(items, sortOrder)
        }
        return true
    }

    /**
     * Each order uses a second key to break ties. Example: by product name, two rows named "Milk"
     * are then ordered by expiredAt.
     */
    private fun sortItems(
        items: MutableList<TermItem>,
        sortOrder: TermSortOrder
    ) {
        val item = { it: TermItem -> it.expiredAt }
        val productName = { it: TermItem -> it.productName }
        when (sortOrder) {
            TermSortOrder.BY_PRODUCT_NAME -> items.sortWith(
                compareBy(
                    productName,
                    item
                )
            )
            TermSortOrder.BY_EXPIRATION_DATE -> items.sortWith(
                compareBy(
                    item,
                    productName
                )
            )
            TermSortOrder.BY_VENDOR_CODE -> items.sortWith(
                compareBy(
                    { it.article },
                    { it.expiredAt })
            )
            TermSortOrder.BY_CREATION_DATE_DESC -> items.sortWith(DateDescComparator())
        }
    }

    /**
     * Re-assigns the same resource after changing its list in place so observers are notified;
     * nothing is emitted if the list is absent or the id is not found.
     */
    fun applyTermItem(termItem: TermItem) {
        viewModelScope.launch {
            val resource = termsMutable.value
            val items = resource?.data?.items
            if (items != null && replaceItem(items, termItem)) {
                termsMutable.value = resource
            }
        }
    }

    /**
     * Persists the choice before reloading; if a fetch is running, reloadIfIdle returns and the
     * new order is applied on the next load.
     */
    fun setSortOrder(sortBy: TermSortOrder) {
        sortOrder = sortBy
        sortStorage.setSortBy(FilterMapper.toSearchFilter(sortBy))
        reloadIfIdle()
    }

    /**
     * Removes the row by equality from the loaded list after the server call succeeds; terms is
     * not re-emitted, and observers of delete receive the removed item.
     */
    fun deleteItem(item: TermItem) {
        viewModelScope.launch {
            try {
                deleteMutable.value = Resource.loading()
                repository.deleteTerm(item.termServerId)
                currentItems.remove(item)
                deleteMutable.value = Resource.success(item)
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                Resource.error(this@TermListViewModel, deleteMutable, R.string.error_general)
            }
        }
    }

    /**
     * An empty list throws IllegalArgumentException on the caller's thread before any coroutine
     * starts.
     */
    fun updatePrices(items: List<TermItem>, price: BigDecimal?) {
        require(items.isNotEmpty())

        viewModelScope.launch {
            try {
                bulkMutable.value = Resource.loading()
                // Ids are deduplicated with toSet before the call; on success the passed rows
                // leave the loaded list.
                repository.takeOff(items.map { it.termServerId }.toSet(), price)
                currentItems.removeAll(items)
                bulkMutable.value = Resource.success(items)
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                Resource.error(this@TermListViewModel, bulkMutable, R.string.error_general)
            }
        }
    }

    /**
     * Single-row counterpart of updatePrices, using markDown, and the row leaves the loaded list
     * on success.
     */
    fun updateItemPrice(item: TermItem, price: BigDecimal?) {
        viewModelScope.launch {
            try {
                priceMutable.value = Resource.loading()
                repository.markDown(item.termServerId, price)
                currentItems.remove(item)
                priceMutable.value = Resource.success(item)
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                Resource.error(this@TermListViewModel, priceMutable, R.string.error_general)
            }
        }
    }

    fun moveItemsToSection(items: List<TermItem>, targetSection: Section) {
        require(items.isNotEmpty())

        viewModelScope.launch {
            try {
                moveMutable.value = Resource.loading()
                // Uses productServerId, not the term id. Example: three terms for two products
                // send two ids, but success reports 3, the number of rows passed.
                val ids = items.map { it.productServerId }.toSet()
                Api.ApiClient.moveProductsToSection2(ids, targetSection.serverId)
                moveMutable.value = Resource.success(items.size)
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                Resource.error(this@TermListViewModel, moveMutable, R.string.error_general)
            }
        }
    }

    fun uploadPhoto(file: File, productServerId: Long) {
        viewModelScope.launch {
            var compressedFile: File? = null
            try {
                // A missing or zero-length file is reported as an empty-file error without calling
                // the server.
                if (file.exists() && file.length() > 0) {
                    uploadMutable.value = Resource.loading()
                    compressedFile = FileUploader(getApplication()).compress(file)
                    val url = Api.ApiClient.uploadProductPhoto(compressedFile, productServerId)
                    uploadMutable.value = Resource.success(UploadPhotoResult(url, productServerId))
                } else {
                    Resource.error(this@TermListViewModel, uploadMutable, R.string.error_empty_file)
                }
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                Resource.error(this@TermListViewModel, uploadMutable, R.string.error_general)
            } finally {
                // Runs on every path, including the empty-file case, deleting the source file and
                // any compressed copy; a failure here is only logged.
                try {
                    file.delete()
                    compressedFile?.delete()
                } catch (e: Exception) {
                    AppLogger.Forest.error(e)
                }
            }
        }
    }

    fun updateTags(item: TermItem, tags: MutableSet<Tag>, position: Int) {
        viewModelScope.launch {
            try {
                itemUpdateMutable.value = Resource.loading()
                val serverIds = tags.map { it.serverId }.toSet()
                repository.updateTags(item.termServerId, tagIds = serverIds)
                // Replaces the row found by equality with the original item, only while terms
                // holds a success value; terms is not re-emitted, and position is passed through
                // for the observer.
                val updatedItem = item.copy(tags = tags)
                termsMutable.value?.takeIf { Resource.isSuccess(it) }?.data?.items?.apply {
                    val index = indexOf(item)
                    if (index != -1) {
                        this[index] = updatedItem
                    }
                }
                itemUpdateMutable.value = Resource.success(Pair(updatedItem, position))
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                Resource.error(this@TermListViewModel, itemUpdateMutable, R.string.error_general)
            }
        }
    }

    companion object {
        /**
         * Default rows per page returned by pageSize.
         */
        private const val PAGE_SIZE = 60
    }
}
