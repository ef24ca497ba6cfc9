/*
 * Holds the shop's billing summary from the server, where status and tariff arrive as strings and
 * are matched against the apiName values below.
 */
package app.model

import androidx.annotation.StringRes
import java.time.OffsetDateTime
import ru.selvarel.android.R

/**
 * The shop's billing summary from the sync: whether billing is offered to the shop, the payment
 * status, the end of the trial and the paid tariff, if any.
 */
data class BillingShort(
    val availableForShop: Boolean,
    val status: BillingStatus,
    val trialUntil: OffsetDateTime?,
    val tariff: Tariff?
) {

    /**
     * apiName is the server's value; analyticsName is what analytics and the settings store.
     */
    enum class BillingStatus(val apiName: String) {
        TRIAL("trial"),
        NOT_PAID("not_paid"),
        PAID("paid");

        /**
         * Returns apiName, so renaming a server value also changes what analytics and the settings
         * record.
         */
        val analyticsName: String
            get() = apiName
    }

    /**
     * Declared from the lowest tariff to the highest; apiName names the tariff on the server, in
     * the store and in the remote tariff texts.
     */
    enum class Tariff(val apiName: String, @StringRes val nameResId: Int) {
        BASE("base", R.string.tariff_base),
        EXTENDED("extended", R.string.tariff_extended),
        PRO("pro", R.string.tariff_pro);

        /**
         * Compares declaration positions: BASE.isLowerThan(PRO) is 0 < 2, true, so reordering the
         * entries changes every comparison.
         */
        fun isLowerThan(other: Tariff): Boolean = ordinal < other.ordinal

        fun isHigherThan(other: Tariff): Boolean = ordinal > other.ordinal
    }
}
