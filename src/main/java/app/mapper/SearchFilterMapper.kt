/*
 * Converts the stored SearchFilter into the ProductSort that server requests carry. The when
 * covers null and every entry without else, so a new SearchFilter entry must be mapped before it
 * compiles.
 */
package app.mapper

import app.shop.SearchFilter
import ru.selvarel.android.repository.Api

/**
 * Maps the stored sort order of term lists to the order sent to the server.
 */
object SearchFilterMapper {

    /** No filter sorts by expiration date, as the stored order does by default. */
    fun mapSearchFilter(filter: SearchFilter?): Api.ApiClient.ProductSort = when (filter) {
        null, SearchFilter.BY_EXPIRATION_DATE -> Api.ApiClient.ProductSort.BY_EXPIRATION_DATE
        SearchFilter.BY_PRODUCT_NAME -> Api.ApiClient.ProductSort.BY_PRODUCT_NAME
        SearchFilter.BY_ARTICLE -> Api.ApiClient.ProductSort.BY_VENDOR_CODE
        SearchFilter.BY_CREATION_DATE_DESC -> Api.ApiClient.ProductSort.BY_CREATION_DATE_DESC
    }
}
