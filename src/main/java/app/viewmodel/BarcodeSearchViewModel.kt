/*
 * Loads one product's term list for the paged term-list machinery of the base class, keyed either
 * by catalog id or by barcode. fetchTerms checks searchKey and, for a barcode, resolves the
 * product first with a barcode search unless one is already held in product. loadTerms then asks
 * the repository for the product's terms and stores the returned product, so later pages skip the
 * barcode search. handleError clears that stored product and posts a not-found or generic loading
 * message.
 */
package app.viewmodel

import android.app.Application
import app.exception.ProductNotFoundException
import app.logging.AppLogger
import app.mapper.ListMapper
import app.mapper.ProductMapper.INSTANCE as ProductMapper
import app.shop.CatalogItem
import app.resource.Resource
import app.shop.SearchFilter
import java.math.BigDecimal
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api

/**
 * Загружает термины сроков годности одного продукта.
 *
 * Использование:
 * 1. Задать [searchKey], указывающий либо на идентификатор продукта, либо на его штрих-код.
 * 2. Если задан идентификатор продукта, термины загружаются по нему.
 * 3. Если задан штрих-код, продукт сначала ищется по штрих-коду (если он ещё не сохранён в [product]),
 *    затем термины загружаются по идентификатору найденного продукта.
 */
class BarcodeSearchViewModel(application: Application) : BaseLoadViewModel(application) {
    var searchKey: SearchKey? = null
    var product: CatalogItem? = null

    private suspend fun loadTerms(
        itemId: Long,
        limit: Int,
        offset: Int,
        filter: SearchFilter?,
        filters: List<TextFilter>?
    ): TermsResult {
        val typeResult = repository.getProductWithTerms(itemId, limit, offset, filter, filters)
        // This cached product is what lets fetchTerms skip the barcode search on the next page.
        product = typeResult.product

        // Only rows of type ListMapper.TermRow are kept; any other row type is dropped silently.
        val terms = typeResult.terms.filterIsInstance<ListMapper.TermRow>().mapTo(mutableListOf(), ListMapper::toListTerm)

        // isFullRefresh is always false here, and isLastPage is derived as the inverse of
        // hasMoreItems.
        return TermsResult(
            false,
            typeResult.hasMoreItems,
            terms,
            typeResult.product.name,
            typeResult.totalTermsCount,
            typeResult.totalQuantity
        )
    }

    private suspend fun searchProductByBarcode(barcode: String): CatalogItem {
        AppLogger.d("Searching products by barcode $barcode")
        val response = Api.ApiClient.searchProducts(
            barcode,
            listOf(NetworkModels.ProductSearchLocation.BARCODE),
            null,
            null,
            true
        ).dataOrThrow()
        AppLogger.d("Found ${response.products.size} products")
        // Only the first match is used; an empty result raises ProductNotFoundException, which
        // handleError turns into the product_not_found message.
        val json = response.products.firstOrNull()
            ?: throw ProductNotFoundException()
        return ProductMapper.mapProduct(json)
    }

    override suspend fun fetchTerms(
        limit: Int,
        offset: Int,
        filter: SearchFilter?,
        searchText: String?,
        filters: List<TextFilter>?
    ): ItemsPage {
        // searchKey must be set before the first page is requested.
        val key = searchKey ?: throw NullPointerException("Current state is null!")
        if (key.barcode == null) {
            // The non-null assertion holds because SearchKey rejects a key with neither an id nor
            // a non-blank barcode.
            return loadTerms(key.itemId!!, limit, offset, filter, filters)
        }
        val item = product ?: searchProductByBarcode(key.barcode)

        return loadTerms(item.serverId, limit, offset, filter, filters)
    }

    override fun handleError(e: Exception) {
        // Dropping the product means the next barcode fetch searches again instead of reusing a
        // failed lookup.
        product = null
        if (e is ProductNotFoundException) {
            Resource.postError(this, termsMutable, R.string.product_not_found)
        } else {
            Resource.postError(this, termsMutable, R.string.error_loading_products)
        }
    }

    /**
     * Указывается ровно одно из двух: [itemId] из каталога продуктов или [barcode], штрих-код продукта.
     */
    class SearchKey private constructor(val itemId: Long?, val barcode: String?) {
        init {
            // Exactly one side must be present: ofBarcode(" ") fails because a blank barcode
            // counts as absent and itemId is null.
            require((itemId != null) != !barcode.isNullOrBlank())
        }

        companion object Factory {
            fun ofItemId(itemId: Long) = SearchKey(itemId, null)
            fun ofBarcode(barcode: String) = SearchKey(null, barcode)
        }
    }

    /**
     * Результат загрузки терминов продукта
     */
    data class TermsResult(
        override var isFullRefresh: Boolean,
        var hasMoreItems: Boolean,
        val terms: MutableList<ListTerm>,
        val productName: String,
        val totalTermsCount: Int,
        val totalQuantity: BigDecimal
    ) : ItemsPage {
        override val items: MutableList<ListTerm>
            get() = terms
        /**
         * Setting isLastPage to true stores hasMoreItems = false, and reading it back gives true.
         */
        override var isLastPage: Boolean
            get() = !hasMoreItems
            set(value) { hasMoreItems = !value }
    }
}
