/*
 * Wraps the server's term calls as suspend functions that forward their arguments to Api.ApiClient
 * and, for reads, turn each network response into app models through the mappers. List reads come
 * in two shapes: the lists across all products return a SyncWrapper that pairs the mapped sync
 * data with a LoadPageResult, while reads for one product or section return a bare LoadPageResult
 * or a ProductWithTerms. Optional site filters are converted with SearchFilterMapper before they
 * are sent. The class holds no state, so its calls need no particular order.
 */
package terms

import app.mapper.ListMapper
import app.mapper.ProductMapper.INSTANCE as ProductMapper
import app.mapper.SearchFilterMapper
import app.mapper.SyncMapper.INSTANCE as SyncMapper
import app.mapper.TermsMapper.INSTANCE as TermsMapper
import app.shop.AddTermsResult
import app.shop.LoadPageResult
import app.shop.ProductWithTerms
import app.shop.SearchFilter
import app.shop.ShelfLifeEntry
import app.shop.SyncWrapper
import java.math.BigDecimal
import java.time.LocalDateTime
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

/**
 * The term-list calls of the server. The list engine gives the page size (limit) first and the
 * number of rows it already holds (offset) second. A null tag list means no tag filter.
 */
class TermsRepository {

    suspend fun search(
        limit: Int,
        offset: Int,
        siteFilter: SearchFilter?,
        search: String?,
        products: List<Long>?
    ): SyncWrapper {
        // The page's rows and its hasMoreItems flag both come from response.value, while the sync
        // part comes from the outer response.
        val response = Api.ApiClient.fetchAllActualTerms(
            limit,
            offset,
            SearchFilterMapper.mapSearchFilter(siteFilter),
            search,
            products
        )
        return SyncWrapper(
            SyncMapper.mapSync(response.sync),
            LoadPageResult(
                ListMapper.mapFullTerms(response.value),
                response.value.hasMoreItems
            )
        )
    }

    /**
     * Keyed by a section id and sends no site filter; the response is one page object with no sync
     * part, mapped as in-section terms.
     */
    suspend fun getTermsForMarkdown(
        section: Long,
        limit: Int,
        offset: Int,
        search: String?,
        products: List<Long>?
    ): LoadPageResult {

        val response = Api.ApiClient.loadMarkdownTerms(
            section,
            limit,
            offset,
            search,
            products
        )

        return LoadPageResult(
            ListMapper.mapTermsInSection(response),
            response.hasMoreItems
        )
    }

    /** Marks one term down; the value is the quantity marked down. */
    suspend fun markDown(termId: Long, quantity: BigDecimal?) {
        Api.ApiClient.performMarkdown(termId, quantity)
    }

    /** Takes the terms off (POST v2/terms/take_off/), with the quantity given. */
    suspend fun takeOff(termIds: Set<Long>, quantity: BigDecimal?) {
        Api.ApiClient.takeOff(termIds, quantity)
    }

    /** Changes a term's expiry date or starting quantity; null leaves the value as it is. */
    suspend fun editTerm(termId: Long, expiredAt: LocalDateTime?, quantityAtStart: BigDecimal?) {
        Api.ApiClient.editTerm(termId, expiredAt, quantityAtStart, null)
    }

    /**
     * Reuses the same editTerm call with the date and quantity passed as null, so only the tag set
     * is sent; an empty set is passed on as an empty set, not as null.
     */
    suspend fun updateTags(termId: Long, tagIds: Set<Long>) {
        Api.ApiClient.editTerm(termId, null, null, tagIds)
    }

    suspend fun addTerms(
        productId: Long,
        isAutoCommit: Boolean,
        terms: List<ShelfLifeEntry>
    ): AddTermsResult {
        // The entries are converted to request entities, and isAutoCommit is passed through
        // unchanged.
        val addTermsRequest = NetworkModels.AddTermsRequest(
            productId,
            isAutoCommit,
            TermsMapper.mapTermsToEntities(terms)
        )
        // The server's reply is mapped straight into an AddTermsResult.
        return TermsMapper
            .mapAddTermsResponse(Api.ApiClient.addTerms(addTermsRequest))
    }

    suspend fun deleteTerm(termId: Long) {
        Api.ApiClient.deleteTerm(termId)
    }

    suspend fun editTerms(
        productId: Long,
        expiredAt: LocalDateTime,
        price: BigDecimal,
        termIds: Set<Long>
    ) {
        // Sends one editTerm request per id, each awaited before the next; an empty set sends
        // nothing, and if one call throws the loop stops with the earlier ids already changed.
        for (termId in termIds) Api.ApiClient
            .editTerm(
                termId,
                expiredAt,
                price,
                null
            )
    }

    suspend fun fetchTermsForTakeOff(
        limit: Int,
        offset: Int,
        siteFilter: SearchFilter?,
        search: String?,
        products: List<Long>?
    ): SyncWrapper {
        // Returns sync data with the page, while the overload below that takes a productId returns
        // only a LoadPageResult.
        val response = Api.ApiClient.getAllTermsForTakeOff(
            limit,
            offset,
            SearchFilterMapper.mapSearchFilter(siteFilter),
            search,
            products
        )
        return SyncWrapper(
            SyncMapper.mapSync(response.sync),
            LoadPageResult(
                ListMapper.mapFullTerms(response.value),
                response.value.hasMoreItems
            )
        )
    }

    suspend fun getProductWithTerms(
        productId: Long,
        limit: Int,
        offset: Int,
        siteFilter: SearchFilter?,
        products: List<Long>?
    ): ProductWithTerms {
        // The response is unwrapped with dataOrThrow before any field is read, unlike the other
        // calls here, whose responses are used directly.
        val response = Api.ApiClient.loadProductTerms(
            productId,
            limit,
            offset,
            SearchFilterMapper.mapSearchFilter(siteFilter),
            products
        ).dataOrThrow()
        // Besides the page of terms, the result carries the product plus the server's
        // totalTermsCount and totalQuantity.
        return ProductWithTerms(
            ProductMapper.mapProduct(response.product),
            ListMapper.mapProductTerms(response),
            response.totalTermsCount,
            response.totalQuantity,
            response.hasMoreItems
        )
    }

    suspend fun fetchTermsForMarkdown(
        productId: Long,
        limit: Int,
        offset: Int,
        siteFilter: SearchFilter?,
        search: String?,
        products: List<Long>?
    ): LoadPageResult {
        // Unlike getTermsForMarkdown, this per-product page also sends the mapped site filter.
        val response = Api.ApiClient.fetchActualTermsInSection(
            productId,
            limit,
            offset,
            SearchFilterMapper.mapSearchFilter(siteFilter),
            search,
            products
        )
        return LoadPageResult(
            ListMapper.mapTermsInSection(response),
            response.hasMoreItems
        )

    }

    suspend fun getAllTermsForMarkdown(
        limit: Int,
        offset: Int,
        search: String?,
        products: List<Long>?
    ): SyncWrapper {
        // Takes no site filter, unlike search; the rows are mapped as in-section terms, though the
        // page is still wrapped with sync data.
        val response = Api.ApiClient.getAllTermsForMarkdown(
            limit,
            offset,
            search,
            products
        )
        return SyncWrapper(
            SyncMapper.mapSync(response.sync),
            LoadPageResult(
                ListMapper.mapTermsInSection(response.value),
                response.value.hasMoreItems
            )
        )
    }

    suspend fun fetchTermsForTakeOff(
        productId: Long,
        limit: Int,
        offset: Int,
        siteFilter: SearchFilter?,
        search: String?,
        products: List<Long>?
    ): LoadPageResult {
        // The page for one product is mapped with mapTermsInSection, whereas the list across all
        // products above is mapped with mapFullTerms.
        val response = Api.ApiClient.loadTakeOffTerms(
            productId,
            limit,
            offset,
            SearchFilterMapper.mapSearchFilter(siteFilter),
            search,
            products
        )
        return LoadPageResult(
            ListMapper.mapTermsInSection(response),
            response.hasMoreItems
        )
    }
}
