/*
 * Builds term list rows from three kinds of server page. mapFullTerms and mapTermsInSection join
 * each term to its product by productServerId. mapProductTerms pairs every term with the page's
 * single product. toListTerm then turns each TermRow into a TermItem. Every row carries its page's
 * whole tag list until toListTerm narrows it.
 */
package app.mapper

import app.mapper.ProductMapper.INSTANCE as ProductMapper
import app.model.ModelMapper
import app.terms.TermItem
import ru.selvarel.android.network.NetworkModels

/**
 * Turns the server's pages of terms into list rows: first each term is joined with its product and
 * the page's tags (TermRow), then each row becomes a TermItem.
 */
object ListMapper {

    /** A term together with its product and the tags of its page, as the server sent them. */
    data class TermRow(
        val term: NetworkModels.TermJSON,
        val product: NetworkModels.ProductJSON,
        val tags: Collection<NetworkModels.TagJSON>
    )

    fun mapFullTerms(response: NetworkModels.TermsFullResponse): List<TermRow> =
        join(response.terms, response.products, response.tags)

    fun mapTermsInSection(response: NetworkModels.TermsInSectionResponse): List<TermRow> =
        join(response.terms, response.products, response.tags)

    /** All terms of this response belong to its one product. */
    fun mapProductTerms(response: NetworkModels.ProductTermsResponse): List<TermRow> =
        response.terms.map { TermRow(it, response.product, response.tags.orEmpty()) }

    /**
     * Each term must come with its product; a page without it fails to load rather than showing
     * a row without a name.
     */
    private fun join(
        terms: List<NetworkModels.TermJSON>,
        products: Collection<NetworkModels.ProductJSON>,
        tags: Collection<NetworkModels.TagJSON>
    ): List<TermRow> = terms.map { term ->
        TermRow(term, products.first { it.serverId == term.productServerId }, tags)
    }

    /** Tags of the term that the page does not hold are left out. */
    fun toListTerm(row: TermRow): TermItem {
        val term = row.term
        val product = row.product
        // The arguments are positional, so their order must follow TermItem's constructor. The
        // kept tags go into a LinkedHashSet, which keeps the page's tag order.
        return TermItem(
            product.name,
            product.barcodes.map { it.code },
            row.tags.filter { it.serverId in term.tagIds }.mapTo(LinkedHashSet()) { ModelMapper.toTag(it) },
            product.article,
            term.productServerId,
            term.serverId,
            product.serverSectionId,
            term.createdAt,
            term.manufactureDate,
            term.expiredAt,
            term.quantityAtStart,
            product.imageUrl,
            term.hasMarkdown,
            term.withTimePrecision,
            ProductMapper.mapProduct(product, null)
        )
    }
}
