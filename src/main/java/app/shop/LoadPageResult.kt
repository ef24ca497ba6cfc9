package app.shop

import app.mapper.ListMapper

/**
 * One page of a term list as the server sent it, and whether more pages follow.
 */
data class LoadPageResult(
    val items: List<ListMapper.TermRow>,
    val hasMoreItems: Boolean
)
