package terms

import app.mapper.ListMapper
import app.mapper.ProductMapper
import app.mapper.SearchFilterMapper
import app.mapper.SyncMapper
import app.mapper.TermsMapper
import app.shop.LoadPageResult
import app.shop.ProductWithTerms
import app.shop.SearchFilter
import app.shop.SyncWrapper
import java.math.BigDecimal
import java.time.LocalDateTime
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class TermsRepository {

    suspend fun loadTermsWithSync(
        page: Int,
        limit: Int,
        siteFilter: SearchFilter,
        search: String?,
        products: List<ProductEntity>
    ): SyncWrapper<LoadPageResult<FullTermDto>> {
        val response = Api.ApiClient.loadFullTerms(
            page,
            limit,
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

    suspend fun loadTermsSection(
        section: Long,
        page: Int,
        limit: Int,
        search: String?,
        products: List<ProductEntity>
    ): LoadPageResult<MarkdownTerm> {

        val response = Api.ApiClient.loadSectionTerms(
            section,
            page,
            limit,
            search,
            products
        )

        return LoadPageResult(
            ListMapper.mapTermsInSection(response),
            response.hasMoreItems
        )
    }

    suspend fun updateTermPrice(termId: Long, price: BigDecimal) {
        Api.ApiClient.editTerm(termId, price)
    }

    suspend fun updateTermsPrice(productIds: MutableSet<Long>, price: BigDecimal) {
        Api.ApiClient.editTerms(productIds, price)
    }

    suspend fun addTerms(
        productId: Long,
        isAutoCommit: Boolean,
        terms: List<TermEntity>
    ): AddTermsResult {
        val addTermsRequest = NetworkModels.AddTermsRequest(
            productId,
            isAutoCommit,
            TermsMapper.mapTermsToEntities(terms)
        )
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
        Api.ApiClient
            .editTerms(
                productId,
                expiredAt,
                price,
                termIds
            )
    }

    suspend fun loadMarkdownWithSync(
        page: Int,
        limit: Int,
        siteFilter: SearchFilter,
        search: String?,
        products: List<ProductEntity>
    ): SyncWrapper<LoadPageResult<FullTermDto>> {
        val response = Api.ApiClient.loadMarkdownWithSync(
            page,
            limit,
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

    suspend fun loadMarkdownForProduct(
        productId: Long,
        page: Int,
        limit: Int,
        siteFilter: SearchFilter,
        products: List<ProductEntity>
    ): ProductWithTerms {
        val response = Api.ApiClient.loadProductMarkdown(
            productId,
            page,
            limit,
            SearchFilterMapper.mapSearchFilter(siteFilter),
            products
        ).dataOrThrow()
        return ProductWithTerms(
            terms = ListMapper.mapProductTerms(response),
            product = ProductMapper.mapProduct(response.product),
            totalTermsCount = response.totalTermsCount,
            totalQuantity = response.totalQuantity,
            hasMoreItems = response.hasMoreItems
        )
    }

    suspend fun loadMarkdownSection(
        productId: Long,
        page: Int,
        limit: Int,
        siteFilter: SearchFilter,
        search: String?,
        products: List<ProductEntity>
    ): LoadPageResult<MarkdownTerm> {
        val response = Api.ApiClient.loadMarkdownTermsForProduct(
            productId,
            page,
            limit,
            SearchFilterMapper.mapSearchFilter(siteFilter),
            search,
            products
        )
        return LoadPageResult(
            ListMapper.mapTermsInSection(response),
            response.hasMoreItems
        )

    }

    suspend fun loadSectionTermsWithSync(
        page: Int,
        limit: Int,
        search: String?,
        products: List<ProductEntity>
    ): SyncWrapper<LoadPageResult<MarkdownTerm>> {
        val response = Api.ApiClient.loadSectionTermsWithSync(
            page,
            limit,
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

    suspend fun loadTermsForProductSection(
        productId: Long,
        page: Int,
        limit: Int,
        siteFilter: SearchFilter,
        search: String?,
        products: List<ProductEntity>
    ): LoadPageResult<MarkdownTerm> {
        val response = Api.ApiClient.loadTermsForProductSection(
            productId,
            page,
            limit,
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
