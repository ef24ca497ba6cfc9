package ru.selvarel.android.network

import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import x7.b_2

/**
 * The outer class holds no state and only groups the nested models. In TermsFullResponse, products
 * and tags are Sets, so entries equal by data-class equality collapse into one, while terms is a
 * List that keeps order and duplicates.
 */
class NetworkModels {

    // --- Response wrappers ---

    data class TermsFullResponse(
        @b_2(name = "products") val products: Set<ProductJSON>,
        @b_2(name = "tags") val tags: Set<TagJSON>,
        @b_2(name = "terms") val terms: List<TermJSON>,
        @b_2(name = "has_more_items") val hasMoreItems: Boolean
    )

    // --- Terms ---

    data class TermJSON(
        @b_2(name = "id") val serverId: Long,
        @b_2(name = "product_id") val productServerId: Long,
        @b_2(name = "tags") val tagIds: Set<Long>,
        @b_2(name = "created_at") val createdAt: ZonedDateTime,
        @b_2(name = "manufacture_date") val manufactureDate: LocalDateTime?,
        @b_2(name = "expired_at") val expiredAt: LocalDateTime,
        @b_2(name = "has_markdown") val hasMarkdown: Boolean,
        @b_2(name = "f_quantity_at_start") val quantityAtStart: BigDecimal?,
        @b_2(name = "f_quantity_after_taking_off") val quantityAfterTakingOff: BigDecimal?,
        @b_2(name = "with_time_precision") val withTimePrecision: Boolean
    )

    /**
     * termIds is a Set, so an id added twice appears once in the request. quantity may be null,
     * and nothing here gives a default for that case.
     */
    data class TakeOffRequest(
        @b_2(name = "term_ids") val termIds: Set<Long>,
        @b_2(name = "f_quantity") val quantity: BigDecimal?
    )

    // --- Terms Stats ---

    data class TermStat(
        @b_2(name = "product_name") val productName: String,
        @b_2(name = "action") val action: String,
        @b_2(name = "expired_at") val expiredAt: LocalDateTime,
        @b_2(name = "created_at") val createdAt: OffsetDateTime
    )

    // --- Tariff ---

    data class TariffAccountLimitations(
        @b_2(name = "current_accounts_count") val currentAccountsCount: Int,
        @b_2(name = "max_accounts_for_base") val maxAccountsCountForBase: Int,
        @b_2(name = "max_accounts_for_extended") val maxAccountsCountForExtended: Int,
    )

}
