package ru.selvarel.android.network

import com.squareup.moshi.Json
import java.math.BigDecimal
import java.time.LocalDateTime

// Network request and response data classes for account, product, term, worker, error, feature,
// id and investigation payloads.
object NetworkModels {
    data class EditAccountRequest(
        @Json(name = "name") val name: String?,
        @Json(name = "surname") val surname: String?
    )

    data class EditProductResponse(
        @Json(name = "product") val product: ProductJSON,
        @Json(name = "conflicts") val conflicts: List<ConflictResponse>
    )

    /**
     * Every field is nullable, so one request can change any subset of expiry, quantity and tags.
     */
    data class EditTermRequest(
        @Json(name = "expired_at") val expiredAt: LocalDateTime?,
        @Json(name = "f_quantity") val quantityAtStart: BigDecimal?,
        @Json(name = "tags") val tagIds: Set<Long>?
    )

    data class EditWorkerRequest(
        @Json(name = "role") val role: String
    )

    data class ErrorResponse(
        @Json(name = "code") val code: Int,
        @Json(name = "status") val status: String,
        @Json(name = "message") val message: String
    ) {
        /**
         * These values are HTTP status numbers to compare against ErrorResponse.code.
         */
        companion object {
            const val BAD_REQUEST = 400
            const val CONFLICT = 409
            const val FORBIDDEN = 403
            const val NOT_FOUND = 404
            const val NOT_MODIFIED = 304
        }
    }

    /**
     * Only maxNumberOfAccounts is nullable, so a payload missing any Boolean flag fails to parse
     * instead of defaulting.
     */
    data class Features(
        @Json(name = "max_number_of_accounts") val maxNumberOfAccounts: Int?,
        @Json(name = "quality_hours_enabled") val qualityHoursEnabled: Boolean,
        @Json(name = "performance_report_enabled") val performanceReportEnabled: Boolean,
        @Json(name = "brief_daily_summary_enabled") val briefDailySummaryEnabled: Boolean,
        @Json(name = "terms_report_enabled") val termsReportEnabled: Boolean,
        @Json(name = "tags_enabled") val tagsEnabled: Boolean,
        @Json(name = "discount_available") val discountAvailable: Boolean,
        @Json(name = "investigation_available") val investigationAvailable: Boolean
    )

    data class IdResponse(
        @Json(name = "id") val id: Long
    )

    data class InternalConflictResponse(
        @Json(name = "type") val type: String,
        @Json(name = "value") val value: String
    )

    data class InvestigationResponse(
        val actions: List<InvestigationTermResponse>,
        val product: ProductJSON
    )
}
