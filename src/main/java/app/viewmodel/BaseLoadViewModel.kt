package app.viewmodel

import android.app.Application
import app.mapper.ListMapper
import app.shop.LoadPageResult
import app.shop.SearchFilter
import app.terms.TermItem

/** A row of a term list: the list's TermItem. */
typealias ListTerm = TermItem

/** A tag filter of a term list: the tag's server id. */
typealias TextFilter = Long

/**
 * Базовая ViewModel, реализующая загрузку данных.
 *
 * Наследники могут переопределить [fetchPage]
 */
abstract class BaseLoadViewModel(application: Application) : TermListViewModel(application) {
    //region Data loading

    override suspend fun fetchTerms(
        limit: Int,
        offset: Int,
        filter: SearchFilter?,
        searchText: String?,
        filters: List<TextFilter>?
    ): ItemsPage {
        // Subclasses return raw items; mapping to ListTerm happens once here for every subclass.
        val result = fetchPage(limit, offset, filter, searchText, filters) as LoadPageResult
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
        limit: Int,
        offset: Int,
        filter: SearchFilter?,
        searchText: String?,
        filters: List<TextFilter>?
    ): Any? {
        // The default is an empty page with hasMoreItems false, so paging stops immediately when
        // fetchPage is not overridden.
        return LoadPageResult(listOf(), false)
    }

    //endregion

    data class LoadResultImpl(
        override var isFullRefresh: Boolean,
        var hasMoreItems: Boolean,
        override val items: MutableList<ListTerm>
    ) : ItemsPage {
        override var isLastPage: Boolean
            get() = !hasMoreItems
            set(value) { hasMoreItems = !value }
    }
}
