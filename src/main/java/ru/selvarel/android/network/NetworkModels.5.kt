package ru.selvarel.android.network

import x7.b_2
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.ZonedDateTime

class NetworkModels {
    /**
     * networkId is serialised alongside the registration fields inherited from RegFormRequest.
     */
    class JoinExistingNetworkRequest(
            @b_2(name = "network_id") val networkId: Long,
            login: String,
            shopName: String,
            name: String,
            surname: String,
            email: String
    ) : RegFormRequest(login, shopName, name, surname, email)

    data class OkResponse(
            val status: String,
            val message: String
    ) {
        companion object {
            /**
             * Compare status against this constant to tell success from failure.
             */
            const val STATUS_OK = "OK"
        }
    }

    data class NotificationsSettingsResponse(
            @b_2(name = "sections_filter") val filterBySections: SectionsFilterResponse
    )

    /**
     * A null filter is passed through as null rather than replaced with an empty filter.
     */
    data class NotificationSettingsRequest(
            @b_2(name = "sections_filter") val filterBySections: SectionsFilterRequest?
    )

    /**
     * A Set keeps each product id at most once in the request.
     */
    class MoveProductsToSectionRequest(
            @b_2(name = "product_ids") val productIds: Set<Long>,
            @b_2(name = "section_id") val sectionId: Long
    )

    data class NetworkJSON(
            @b_2(name = "id") val serverId: Long,
            @b_2(name = "name") val name: String
    )

    /**
     * Every field is nullable, so a missing key leaves the field null instead of supplying a
     * default.
     */
    data class NetworkSettings(
            @b_2(name = "articles_required") val articlesRequired: Boolean?,
            @b_2(name = "article_naming") val articleNaming: String?,
            @b_2(name = "search_in_public_database") val searchInPublicDatabase: Boolean?
    )

    enum class NameAndSurnameScreenMode {
        REQUIRED, SKIP, OPTIONAL;

        /**
         * Must stay in step with from(); each string here is the value from() maps back to this
         * constant.
         */
        override fun toString(): String {
            return when (this) {
                REQUIRED -> "required"
                SKIP -> "skip"
                OPTIONAL -> "optional"
            }
        }

        companion object {
            // Returns null for a missing or unrecognised mode
            fun from(json: String?): NameAndSurnameScreenMode? {
                return when (json) {
                    "required" -> REQUIRED
                    "skip" -> SKIP
                    "optional" -> OPTIONAL
                    else -> null
                }
            }
        }
    }

    enum class MeasureUnit {
        PCS, KG, G, L, ML, LB, OZ, PT, GAL, QT;

        /**
         * Inverse of from(): these strings are the wire values, so renaming one breaks parsing of
         * the matching server value into PCS, which is the from() fallback.
         */
        override fun toString(): String {
            return when (this) {
                PCS -> "pcs"
                KG -> "kg"
                G -> "g"
                L -> "L"
                ML -> "mL"
                LB -> "lb"
                OZ -> "oz"
                PT -> "pt"
                GAL -> "gal"
                QT -> "qt"
            }
        }

        companion object {
            // Unknown units fall back to pieces
            fun from(json: String): MeasureUnit {
                // Matching is case-sensitive: "L" and "mL" are upper-case on the wire, so "l" or
                // "ml" fall through to PCS.
                return when (json) {
                    "pcs" -> PCS
                    "kg" -> KG
                    "g" -> G
                    "L" -> L
                    "mL" -> ML
                    "lb" -> LB
                    "oz" -> OZ
                    "pt" -> PT
                    "gal" -> GAL
                    "qt" -> QT
                    else -> PCS
                }
            }
        }
    }

    data class InvestigationWorkerResponse(
            @b_2(name = "login") val login: String,
            @b_2(name = "full_name") val fullName: String?,
            @b_2(name = "user_id") val userId: Int?
    )

    /**
     * createdAt carries a zone while expiredAt does not, so comparing the two needs a zone chosen
     * for expiredAt.
     */
    data class InvestigationTermResponse(
            @b_2(name = "action") val action: Int,
            @b_2(name = "created_at") val createdAt: ZonedDateTime,
            @b_2(name = "expired_at") val expiredAt: LocalDateTime,
            @b_2(name = "quantity") val quantity: BigDecimal?,
            @b_2(name = "worker") val worker: InvestigationWorkerResponse
    )
}
