package ru.selvarel.android.network

import com.squareup.moshi.Json
import java.math.BigDecimal
import java.time.OffsetDateTime

// Network request and response models, and the product types with their shelf life and search location.
class NetworkModels {

    enum class ProductType {
        REGULAR, SP;

        /**
         * Yields the wire form used in JSON; from(json) must stay the exact inverse of this
         * mapping.
         */
        override fun toString() = when (this) {
            REGULAR -> "regular"
            SP -> "sp"
        }

        companion object {
            /**
             * Any unknown string gives null rather than throwing, so callers decide how to treat
             * unrecognised types.
             */
            fun from(json: String) = when (json) {
                "regular" -> REGULAR
                "sp" -> SP
                else -> null
            }
        }
    }

    enum class ShelfLifeType {
        BEST_FOR, BEST_BEFORE;

        override fun toString() = when (this) {
            BEST_FOR -> "best_for"
            BEST_BEFORE -> "best_before"
        }

        companion object {
            /**
             * Same contract as ProductType.from: the inverse of toString, with null for unknown
             * input.
             */
            fun from(json: String) = when (json) {
                "best_for" -> BEST_FOR
                "best_before" -> BEST_BEFORE
                else -> null
            }
        }
    }

    data class ProductJSON(
        @Json(name = "id") val serverId: Long,
        @Json(name = "section_id") val serverSectionId: Long,
        @Json(name = "name") val name: String,
        @Json(name = "barcodes") val barcodes: List<BarcodeJSON>,
        @Json(name = "article") val article: String?,
        @Json(name = "image_url") val imageUrl: String?,
        @Json(name = "type") val type: ProductType,
        @Json(name = "shelf_life_info") val shelfLifeInfo: ShelfLifeInfo?,
        @Json(name = "shelf_life_type") val shelfLifeType: ShelfLifeType?,
        @Json(name = "is_returnable") val isReturnable: Boolean?,
        @Json(name = "measure_unit") val measureUnit: MeasureUnit?,
    ) {
        /**
         * Null when either the amount or the period is missing. Months count as 30 days and years
         * as 365, so 2 MONTH gives 2 * 24 * 30 = 1440 hours.
         */
        val shelfLifeInHours: Int?
            get() {
                val shelfLife = shelfLifeInfo?.shelfLife ?: return null
                val period = shelfLifeInfo?.period ?: return null

                return when (period) {
                    ShelfLifePeriod.HOUR -> shelfLife
                    ShelfLifePeriod.DAY -> shelfLife * 24
                    ShelfLifePeriod.MONTH -> shelfLife * 24 * 30
                    // Int arithmetic: an amount above about 245146 years overflows and wraps
                    // instead of failing.
                    ShelfLifePeriod.YEAR -> shelfLife * 24 * 365
                }
            }
    }

    class BarcodeModelRequest(
        @Json(name = "code") val code: String,
    )

    /**
     * The product is nullable, so on a failed lookup errorCode is the only field to read.
     */
    data class ProductResponse(
        @Json(name = "data") val product: ProductJSON?,
        @Json(name = "error_code") val errorCode: Int,
    )

    class ProductModelRequest(
        @Json(name = "name") val name: String,
        @Json(name = "article") val article: String?,
        @Json(name = "section_id") val sectionId: Long,
        @Json(name = "barcodes") val barcodes: List<BarcodeModelRequest>,
        @Json(name = "shelf_life") val shelfLife: Int?,
        @Json(name = "shelf_life_period") val shelfLifePeriod: ShelfLifePeriod?,
        @Json(name = "shelf_life_type") val shelfLifeType: ShelfLifeType?,
        @Json(name = "measure_unit") val measureUnit: MeasureUnit,
    )

    /**
     * A null quantity is sent as an omitted or null field, left for the server to interpret.
     */
    data class PerformMarkdownRequest(
        @Json(name = "term_id") val termId: Long,
        @Json(name = "quantity") val quantity: BigDecimal?,
    )

    data class OldErrorResponse(
        @Json(name = "code") val code: Int,
        @Json(name = "message") val message: String
    )

    data class ProductStat(
        @Json(name = "product_name") val productName: String,
        @Json(name = "action") val action: String,
        @Json(name = "created_at") val createdAt: OffsetDateTime,
        @Json(name = "section_name") val sectionName: String?
    )

    enum class ProductSearchLocation {
        /**
         * The Json names are the values sent for the search location, independent of the constant
         * names.
         */
        @Json(name = "name") NAME,
        @Json(name = "article") ARTICLE,
        @Json(name = "barcode") BARCODE
    }
}
