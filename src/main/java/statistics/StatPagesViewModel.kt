package statistics

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.R

/**
 * A journal page's records, loaded [PAGE_SIZE] at a time. Each result is the pair (rows, flag):
 * - flag false: a load or a refresh that found no rows (no data);
 * - flag true: every row loaded so far, to replace the list, or no rows when the next page came
 *   back empty, which ends the paging. The list is replaced, never added to, so a result that
 *   reaches a page's list again (its view made anew) shows no row twice.
 */
abstract class StatPagesViewModel<T>(application: Application) : AndroidViewModel(application) {
    private val pagesMutable = MutableLiveData<Resource<Pair<List<T>, Boolean>>>()
    protected val pages: LiveData<Resource<Pair<List<T>, Boolean>>> get() = pagesMutable

    /** True while a request runs. */
    protected var loading = false
        private set

    private val loaded = ArrayList<T>()

    /**
     * The offset of the next page. Records the app cannot read are dropped from a page, so this
     * counts the rows asked for, not the rows kept.
     */
    private var nextOffset = 0

    protected abstract suspend fun fetch(limit: Int, offset: Int): List<T>

    /** Loads the first page again, in place of the rows loaded so far. */
    fun refresh() {
        loading = true
        pagesMutable.value = Resource.loading()
        viewModelScope.launch {
            try {
                val page = fetch(PAGE_SIZE, 0)
                val replace = page.isNotEmpty()
                loaded.clear()
                loaded.addAll(page)
                nextOffset = PAGE_SIZE
                pagesMutable.value = Resource.success(page to replace)
            } catch (e: Exception) {
                AppLogger.error(e)
                Resource.postError(this@StatPagesViewModel, pagesMutable, R.string.error_general)
            } finally {
                loading = false
            }
        }
    }

    /**
     * Loads the page after the rows loaded so far. The scroll listener's [page] number is not
     * used: the offset follows the pages this view model has loaded, also after a refresh.
     */
    fun loadPage(@Suppress("UNUSED_PARAMETER") page: Int) {
        loading = true
        viewModelScope.launch {
            try {
                val next = fetch(PAGE_SIZE, nextOffset)
                nextOffset += PAGE_SIZE
                loaded.addAll(next)
                pagesMutable.value = Resource.success((if (next.isEmpty()) emptyList() else loaded.toList()) to true)
            } catch (e: Exception) {
                AppLogger.error(e)
                Resource.postError(this@StatPagesViewModel, pagesMutable, R.string.error_general)
            } finally {
                loading = false
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
