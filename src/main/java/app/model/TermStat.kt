/*
 * Maps a network term record to the app model, and returns null when its action string is not
 * exactly the name of a TermAction constant.
 */
package app.model

import java.time.LocalDateTime
import java.time.OffsetDateTime
import ru.selvarel.android.network.NetworkModels

data class TermStat(
    val productName: String,
    val action: TermAction,
    val expiredAt: LocalDateTime,
    val createdAt: OffsetDateTime
) {
    companion object {
        fun fromNetwork(data: NetworkModels.TermStat): TermStat? {
            return try {
                // Unlike DiscountStat, expiredAt is required here; an action such as "taken_off"
                // fails the case-sensitive valueOf and yields null.
                TermStat(
                    productName = data.productName,
                    action = TermAction.valueOf(data.action),
                    expiredAt = data.expiredAt,
                    createdAt = data.createdAt
                )
            } catch (ex: IllegalArgumentException) {
                null
            }
        }
    }

    enum class TermAction {
        ADDED, TAKEN_OFF, DELETED
    }
}
