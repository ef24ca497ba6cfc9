package ru.selvarel.android.network

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import x7.b_2

// This file is an excerpt: part 3 of 12 of the NetworkModels class. It declares
// several nested request and response models, such as conflict checks, price
// lists, country lists, daily summaries and discount statistics.
// Members used here but declared in other parts:
//   class BriefDailySummaryResponse
//   class InternalConflictResponse
//   class ProductJSON
//   open class RegFormRequest(login, shopName, name, surname, email)
//   class UserJSON
class NetworkModels {

    data class Credentials(
        @b_2(name = "login") val login: String,
        @b_2(name = "password") val password: String
    )

    /**
     * networkName and countryCode are serialized under their own keys here, and the remaining five
     * arguments are passed unchanged to the RegFormRequest constructor in the same order.
     */
    class CreateNewNetworkRequest(
        @b_2(name = "network_name") val networkName: String,
        @b_2(name = "country_code") val countryCode: String,
        login: String,
        shopName: String,
        name: String,
        surname: String,
        email: String
    ) : RegFormRequest(login, shopName, name, surname, email)

    /**
     * Both name and article are nullable, so a check can be sent with either one of them, or with
     * both.
     */
    data class CheckProductConflictsRequest(
        @b_2(name = "name") val name: String?,
        @b_2(name = "article") val article: String?
    )

    data class ConflictResponse(
        @b_2(name = "product") val product: ProductJSON,
        @b_2(name = "conflicts") val conflicts: List<InternalConflictResponse>
    )

    data class CountriesResponseList(@b_2(name = "countries") val countries: List<CountryJSON>)

    data class CountryJSON(
        @b_2(name = "code") val code: String
    )

    /**
     * The three prices are typed as String rather than a numeric type.
     */
    data class CloudPaymentPricesJSON(
        @b_2(name = "base") val base: String,
        @b_2(name = "extended") val extended: String,
        @b_2(name = "pro") val pro: String
    )

    data class DailySummaryRequest(
        @b_2(name = "day") val day: LocalDate
    )

    data class DailySummaryResponse(
        @b_2(name = "brief") val brief: BriefDailySummaryResponse,
        @b_2(name = "workers") val workers: List<DailySummaryWorker>
    )

    /**
     * Only termsMarkedDown is nullable; the other three counts are non-null Int values.
     */
    data class DailySummaryWorker(
        @b_2(name = "user") val user: UserJSON,
        @b_2(name = "terms_added") val termsAdded: Int,
        @b_2(name = "terms_taken_off") val termsTakenOff: Int,
        @b_2(name = "terms_marked_down") val termsMarkedDown: Int?,
        @b_2(name = "terms_deleted") val termsDeleted: Int
    )

    /**
     * expiredAt has a null default, so it can be left out when the object is built in Kotlin;
     * expiredAt is a LocalDateTime with no offset, while createdAt is an OffsetDateTime.
     */
    data class DiscountStat(
        @b_2(name = "product_name") val productName: String,
        @b_2(name = "action") val action: String,
        @b_2(name = "expired_at") val expiredAt: LocalDateTime? = null,
        @b_2(name = "created_at") val createdAt: OffsetDateTime
    )

}
