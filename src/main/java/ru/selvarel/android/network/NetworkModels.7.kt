package ru.selvarel.android.network

import com.squareup.moshi.Json
import java.math.BigDecimal
import java.time.ZonedDateTime

object NetworkModels {

    enum class ProductSearchLocation {
        @Json(name = "name")
        NAME,

        @Json(name = "article")
        ARTICLE,

        @Json(name = "barcode")
        BARCODE;
    }

    data class SearchProductRequest(
        @Json(name = "value") val value: String,
        @Json(name = "locations") val locations: List<ProductSearchLocation>,
        @Json(name = "offset") val offset: Int?,
        @Json(name = "limit") val limit: Int?,
        @Json(name = "exact_search") val exactSearch: Boolean
    )

    data class ResponseV2<T>(
        @Json(name = "data") val data: T?,
        @Json(name = "error") val error: ErrorResponse?
    ) {
        /**
         * Success is judged by data alone: a body with both data and error set counts as success,
         * and one with neither counts as failure.
         */
        val isSuccess: Boolean
            get() = data != null

        /**
         * Throws NullPointerException when data is null, so check isSuccess before calling.
         */
        fun dataOrThrow(): T = data!!
        /**
         * Throws NullPointerException when error is null; an error body is not guaranteed just
         * because isSuccess is false.
         */
        fun errorOrThrow(): ErrorResponse = error!!
    }

    enum class ProductType {
        REGULAR, SP;

        /**
         * The lowercase strings here must match the ones in from(), or a value written out will
         * not read back.
         */
        override fun toString(): String {
            return when (this) {
                REGULAR -> "regular"
                SP -> "sp"
            }
        }

        companion object {
            /**
             * Unknown strings give null rather than an exception, so callers must handle an
             * unrecognised type.
             */
            fun from(json: String): ProductType? =
                when (json) {
                    "regular" -> REGULAR
                    "sp" -> SP
                    else -> null
                }
        }
    }

    data class PushTokenUploadRequest(
        @Json(name = "token") val token: String,
        @Json(name = "platform") val platform: String
    )

    data class ProductTermsResponse(
        @Json(name = "product")
        val product: ProductJSON,
        @Json(name = "tags")
        val tags: Set<TagJSON>?,
        @Json(name = "terms")
        val terms: List<TermJSON>,
        @Json(name = "has_more_items")
        val hasMoreItems: Boolean,
        @Json(name = "total_terms")
        val totalTermsCount: Int,
        @Json(name = "f_total_quantity")
        val totalQuantity: BigDecimal
    )

    data class QualityHourJSON(
        @Json(name = "id") val serverId: Long,
        @Json(name = "time") val time: ZonedDateTime,
        @Json(name = "section") val section: SectionJSON,
        @Json(name = "comment") val comment: String?
    )

    /**
     * Open so RegAsIndependentRequest can add countryCode to the same form fields.
     */
    open class RegFormRequest(
        @property:Json(name = "login") val login: String,
        @property:Json(name = "shop_name") val shopName: String,
        @property:Json(name = "name") val name: String,
        @property:Json(name = "surname") val surname: String,
        @property:Json(name = "email") val email: String
    )

    /**
     * The country_code annotation sits on a constructor parameter, not on a property, so whether
     * it reaches the JSON name of countryCode depends on the adapter in use.
     */
    class RegAsIndependentRequest(@Json(name = "country_code") countryCode: String,
                                  login: String,
                                  shopName: String,
                                  name: String,
                                  surname: String,
                                  email: String) : NetworkModels.RegFormRequest(
        login, shopName, name, surname, email
    ) {
        val countryCode: String = countryCode
    }

    data class ResetWorkerPasswordRequest(@Json(name = "email") val email: String)

    data class ResponseWithSync<T>(
        @Json(name = "sync") val sync: Sync,
        @Json(name = "value") val value: T
    )

}
