/*
 * Pages the product journal: the base view model asks fetch for each page by limit and offset,
 * which go unchanged to the API client, while resources and isLoading expose its pages and loading
 * state.
 */
package ac

import android.app.Application
import app.model.ProductStat
import ru.selvarel.android.repository.Api
import statistics.StatPagesViewModel

/** The journal of products: added, removed and moved to another section. Loading starts on creation. */
class StatPrimaryViewModel(application: Application) : StatPagesViewModel<ProductStat>(application) {
    init {
        refresh()
    }

    fun resources() = pages

    fun isLoading() = loading

    override suspend fun fetch(limit: Int, offset: Int): List<ProductStat> = Api.ApiClient.fetchProductsStat(limit, offset)
}
