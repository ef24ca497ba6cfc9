package ru.selvarel.android.network

import x7.b_2
import java.math.BigDecimal
import java.time.LocalDateTime

/**
 * Request and response bodies for the network API. Each property's wire name comes from its b_2
 * annotation, so renaming a Kotlin property leaves the JSON key unchanged.
 */
object NetworkModels {
    /**
     * The client-side id is sent with each term so AddTermResponse can be matched back to the term
     * it answers; only expiredAt is required.
     */
    data class AddTermEntity(
        @b_2(name = "manufacture_date") val manufactureDate: LocalDateTime?,
        @b_2(name = "expired_at") val expiredAt: LocalDateTime,
        @b_2(name = "f_quantity") val quantity: BigDecimal?,
        @b_2(name = "client_id") val clientId: Long,
        @b_2(name = "tags") val tagIds: Set<Long>?
    )

    data class AddTermsRequest(
        @b_2(name = "product_id") val productId: Long,
        @b_2(name = "with_time_precision") val withTimePrecision: Boolean,
        @b_2(name = "terms") val terms: List<AddTermEntity>
    )

    data class AddTermResponse(
        @b_2(name = "client_id") val clientId: Long,
        @b_2(name = "inserted") val inserted: Boolean
    )

    /**
     * Either field may be null, so callers must check both rather than assume a result list.
     */
    data class AddTermsResponse(
        @b_2(name = "result") val result: List<AddTermResponse>?,
        @b_2(name = "error") val error: OldErrorResponse?
    )

    data class AddQualityHourRequest(
        @b_2(name = "scheduled_at") val time: LocalDateTime,
        @b_2(name = "section_id") val sectionId: Long,
        @b_2(name = "comment") val comment: String?
    )

    data class AddWorkerRequest(
        @b_2(name = "login") val login: String,
        @b_2(name = "name") val name: String?,
        @b_2(name = "surname") val surname: String?,
        @b_2(name = "admin") val admin: Boolean
    )

    data class AddProductResponse(
        @b_2(name = "product") val product: ProductJSON?,
        @b_2(name = "conflicts") val conflicts: List<ConflictResponse>
    )

    data class AddBarcodeToProductRequest(
        @b_2(name = "product_id") val productId: Long,
        @b_2(name = "barcode") val barcode: String
    )

    data class AccountSettingsResponse(
        @b_2(name = "notifications") val notifications: NotificationsSettingsResponse
    )

    data class AccountSettingsRequest(
        @b_2(name = "notifications") val notifications: NotificationSettingsRequest?
    )

    /**
     * Server error codes for duplicates; these values must match the server's.
     */
    const val ERROR_CODE_PRODUCT_WITH_SAME_ARTICLE_ALREADY_EXISTS = 101
    const val ERROR_CODE_PRODUCT_WITH_SAME_NAME_ALREADY_EXISTS = 102
    const val ERROR_CODE_SAME_BARCODE_ALREADY_EXISTS = 103

}
