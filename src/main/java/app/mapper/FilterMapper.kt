/*
 * Converts sort orders both ways between the stored SearchFilter and the screens' TermSortOrder.
 * The two when blocks mirror each other, so a value sent through both comes back unchanged.
 */
package app.mapper

import app.shop.SearchFilter
import app.terms.TermSortOrder

/**
 * Maps between the stored sort order of term lists (SearchFilter) and the order the list screens
 * offer (TermSortOrder).
 */
object FilterMapper {

    /**
     * With no else branch, a new entry in either enum fails to compile until it is mapped in both
     * functions.
     */
    fun toTermSortOrder(filter: SearchFilter): TermSortOrder = when (filter) {
        SearchFilter.BY_EXPIRATION_DATE -> TermSortOrder.BY_EXPIRATION_DATE
        SearchFilter.BY_PRODUCT_NAME -> TermSortOrder.BY_PRODUCT_NAME
        SearchFilter.BY_ARTICLE -> TermSortOrder.BY_VENDOR_CODE
        SearchFilter.BY_CREATION_DATE_DESC -> TermSortOrder.BY_CREATION_DATE_DESC
    }

    fun toSearchFilter(order: TermSortOrder): SearchFilter = when (order) {
        TermSortOrder.BY_EXPIRATION_DATE -> SearchFilter.BY_EXPIRATION_DATE
        TermSortOrder.BY_PRODUCT_NAME -> SearchFilter.BY_PRODUCT_NAME
        TermSortOrder.BY_VENDOR_CODE -> SearchFilter.BY_ARTICLE
        TermSortOrder.BY_CREATION_DATE_DESC -> SearchFilter.BY_CREATION_DATE_DESC
    }
}
