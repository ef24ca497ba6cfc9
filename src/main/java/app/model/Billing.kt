/*
 * Holds the billing screen's data as ModelMapper builds it from BillingJSON; every field but base
 * may be absent and is then null.
 */
package app.model

import java.time.OffsetDateTime

/**
 * Full billing information for the billing screen: the summary, who paid, through which store,
 * and the subscription state.
 */
data class Billing(
    val base: BillingShort,
    val payer: User?,
    val store: PaymentProvider?,
    val subscriptionExpiresAt: OffsetDateTime?,
    val renewalCancelled: Boolean?,
    val quasaViaPrices: Prices?,
    val quasaViaAllowed: Boolean?,
    val originalTransactionId: String?
) {

    /**
     * Monthly prices of the tariffs, as the server formats them.
     */
    data class Prices(val base: String, val extended: String, val pro: String) {
        /**
         * With no else branch, a new Tariff must get a price field here before it compiles.
         */
        fun getPriceForTariff(tariff: BillingShort.Tariff): String = when (tariff) {
            BillingShort.Tariff.BASE -> base
            BillingShort.Tariff.EXTENDED -> extended
            BillingShort.Tariff.PRO -> pro
        }
    }
}
