/*
 * Turns a network discount record into the app model, giving null when its action string names no
 * known DiscountAction.
 */
package app.model

import java.time.LocalDateTime
import java.time.OffsetDateTime
import ru.selvarel.android.network.NetworkModels

data class DiscountStat(
    val productName: String,
    val action: DiscountAction,
    val daysBefore: Int? = null,
    val expiredAt: LocalDateTime? = null,
    val createdAt: OffsetDateTime
) {
    companion object {
        fun fromNetwork(data: NetworkModels.DiscountStat) = try {
            // parse returns null for an unknown name, so ?.run skips construction and fromNetwork
            // returns null; daysBefore is never passed here and stays null.
            DiscountAction.parse(data.action)?.run {
                DiscountStat(data.productName, this, expiredAt = data.expiredAt, createdAt = data.createdAt)
            }
        } catch (ex: IllegalArgumentException) {
            null
        }
    }

    enum class DiscountAction {
        PRICE_REDUCED;

        companion object {
            fun parse(json: String): DiscountAction? {
                return try {
                    DiscountAction.valueOf(json)
                } catch (ex: Exception) {
                    null
                }
            }
        }
    }
}
