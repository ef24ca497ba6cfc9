package ru.selvarel.android.network

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * Used only as a namespace grouping the request and response shapes; it holds no state.
 */
class NetworkModels {

    // ------------- Worker Requests

    data class AddWorkersRequest(
        @Json(name = "workers")
        val workers: List<AddWorkerRequest>,
        @Json(name = "email")
        val email: String
    )

    /**
     * Every field is nullable, so a payload may carry any mix of created users, conflicting logins
     * and an error; callers have to check each one instead of assuming a success or failure shape.
     */
    data class AddWorkersResponse(
        @Json(name = "created")
        val created: List<UserJSON>?,
        @Json(name = "conflict_logins")
        val conflictLogins: Set<String>?,
        @Json(name = "error")
        val error: OldErrorResponse?
    )

    // ------------- Barcode Requests

    data class BarcodeJSON(
        @Json(name = "id")
        val serverId: Long,
        @Json(name = "code")
        val code: String
    )

    /**
     * Unlike BarcodeJSON this is a plain class, so it has no data-class equals or copy, and it
     * sends only the code with no server id.
     */
    class BarcodeModelRequest(
        @Json(name="code")
        val code: String
    )

    // ------------- Is Free Requests

    data class CheckIsFreeResponse(
        @Json(name = "free")
        val isFree: Boolean
    )


    // ------------- Billing Requests

    data class BillingJSON(
        @Json(name = "base")
        val billing: BillingShort,
        @Json(name = "payer")
        val payer: UserJSON?,
        @Json(name = "store")
        val store: String?,
        @Json(name = "subscription_expires_at")
        val subscriptionExpiresAt: OffsetDateTime?,
        @Json(name = "renewal_cancelled")
        val renewalCancelled: Boolean?,
        @Json(name = "cp_prices")
        val quasaViaPrices: CloudPaymentPricesJSON?,
        @Json(name = "cp_allowed")
        val quasaViaAllowed: Boolean?,
        @Json(name = "original_transaction_id")
        val originalTransactionId: String?
    )

    /**
     * Only billingAvailable and status are non-null, so Moshi fails the whole BillingJSON parse
     * when either is missing, while trialUntil and tariff may be absent.
     */
    data class BillingShort(
        @Json(name = "billing_available")
        val billingAvailable: Boolean,
        @Json(name = "status")
        val status: String,
        @Json(name = "trial_until")
        val trialUntil: OffsetDateTime?,
        @Json(name = "tariff")
        val tariff: String?
    )

    // ------------- Statistics

    data class BriefDailySummaryResponse(
        @Json(name = "total_added")
        val totalAdded: Int,
        @Json(name = "total_taken_off")
        val totalTakenOff: Int,
        @Json(name = "total_marked_down")
        val totalMarkedDown: Int?,
        @Json(name = "total_deleted")
        val totalDeleted: Int
    )

}
