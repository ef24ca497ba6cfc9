package app.viewmodel

import android.app.Application
import app.mapper.ListMapper
import app.shop.LoadPageResult
import app.shop.SearchFilter

/**
 * Базовая ViewModel, реализующая загрузку данных.
 *
 * Наследники могут переопределить [fetchPage]
 */
abstract class BaseLoadViewModel(application: Application) : TermListViewModel(application) {
    //region Data loading

    override suspend fun fetchTerms(
        offset: Int,
        limit: Int,
        filter: SearchFilter?,
        searchText: String?,
        filters: List<TextFilter>?
    ): ItemsPage {
        // Subclasses return raw items; mapping to ListTerm happens once here for every subclass.
        val result = fetchPage(offset, limit, filter, searchText, filters)
        return LoadResultImpl(
            false,
            result.hasMoreItems,
            result.items.toList().mapTo(mutableListOf(), ListMapper::toListTerm)
        )
    }

    /**
     * Получает страницу терминов.
     * Возвращает найденные термины и признак наличия следующих элементов.
     */
    protected open suspend fun fetchPage(
        offset: Int,
        limit: Int,
        filter: SearchFilter?,
        searchText: String?,
        filters: List<TextFilter>?
    ): LoadPageResult {
        // The default is an empty page with hasMoreItems false, so paging stops immediately when
        // fetchPage is not overridden.
        return LoadPageResult(listOf(), false)
    }

    //endregion

    data class LoadResultImpl(
        override var isFullRefresh: Boolean,
        override var hasMoreItems: Boolean,
        override val items: List<ListTerm>
    ) : ItemsPage
}
