package ru.selvarel.android.network

import android.os.Parcelable

import com.squareup.moshi.Json

import kotlinx.parcelize.Parcelize

class NetworkModels {

    data class ShopJSON(
        @Json(name = "id") val serverId: Long,
        @Json(name = "name") val name: String
    )

    data class ShopConfig(

        @Json(name = "shop_id") val shopId: Long,
        @Json(name = "shop_name") val shopName: String,
        @Json(name = "network_id") val networkId: Long,
        @Json(name = "email") val email: String?,

        @Json(name = "setup_required") val setupRequired: SetupRequired,
        @Json(name = "quantity_enabled") val quantityEnabled: Boolean,

        @Json(name = "take_off_before_in_hours") val takeOffBeforeInHours: Int,

        @Json(name = "markdown_enabled") val markdownEnabled: Boolean,

        @Json(name = "article_naming") val articleNaming: String?,
        @Json(name = "articles_required") val articlesRequired: Boolean,

        // Если true, магазин может было переименовать магазин
        @Json(name = "shop_renaming_allowed") val storeRenamingAllowed: Boolean,

        @Json(name = "search_in_public_database") val searchInPublicDatabase: Boolean,

        // Тарифный план
        @Json(name = "billing") val billing: BillingShort,

        // Доступна ли функциональность для данного тарифного плана
        @Json(name = "features") val features: Features,

        // Правила использования разделов
        @Json(name = "sections_rules") val sectionsRules: SectionsRules
    )

    enum class SetupRequired{

        FOR_SHOP, FOR_SHOPS_NETWORK, NOT_REQUIRED;

        /**
         * These strings are the server's values. Keep them in step with from() so that every
         * constant survives a toString/from round trip.
         */
        override fun toString(): String = when(this) {
            NOT_REQUIRED -> "not_required"
            FOR_SHOP -> "for_shop"
            // The wire value for FOR_SHOPS_NETWORK is "for_network", not the constant's name, so
            // it must stay identical to the matching branch in from().
            FOR_SHOPS_NETWORK -> "for_network"
        }

        companion object {
            /**
             * Reverse of toString(). Any unknown string, and also null, gives null rather than an
             * exception, so callers must handle a missing value.
             */
            fun from(json: String?): SetupRequired? = when(json) {
                "not_required" -> NOT_REQUIRED
                "for_shop" -> FOR_SHOP
                "for_network" -> FOR_SHOPS_NETWORK
                else -> null
            }
        }
    }

    /**
     * Parcelable so this value can be passed between Android components.
     */
    @Parcelize
    data class ShelfLifeInfo(
            @Json(name = "shelf_life") val shelfLife: Int,
            @Json(name = "period") val period: ShelfLifePeriod
    ) : Parcelable


    enum class ShelfLifePeriod {

        HOUR, DAY, MONTH, YEAR;

        override fun toString(): String = when (this) {
            HOUR -> "hour"
            DAY -> "day"
            MONTH -> "month"
            YEAR -> "year"
        }

        companion object {
            /**
             * Unknown values give null. The match is exact and case-sensitive, so "Day" is not
             * accepted.
             */
            fun from(json: String): ShelfLifePeriod? = when (json) {
                "hour" -> HOUR
                "day" -> DAY
                "month" -> MONTH
                "year" -> YEAR
                else -> null
            }
        }
    }

    enum class ShelfLifeType {
        BEST_FOR, BEST_BEFORE;

        override fun toString(): String = when (this) {
            BEST_FOR -> "best_for"
            BEST_BEFORE -> "best_before"
        }

        companion object {
            /**
             * Same exact-match rule as ShelfLifePeriod.from(): anything other than the two listed
             * strings gives null.
             */
            fun from(json: String): ShelfLifeType? = when (json) {
                "best_for" -> BEST_FOR
                "best_before" -> BEST_BEFORE
                else -> null
            }
        }
    }

}
