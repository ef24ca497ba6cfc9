/*
 * Maps a network product record to the app model, and returns null when its action string is not
 * exactly the name of a ProductAction constant.
 */
package app.model

import java.time.OffsetDateTime
import ru.selvarel.android.network.NetworkModels

data class ProductStat(
    val productName: String,
    val action: ProductAction,
    val createdAt: OffsetDateTime,
    val sectionName: String?,
) {
    companion object {
        fun fromNetwork(data: NetworkModels.ProductStat): ProductStat? {
            return try {
                // valueOf matches names case-sensitively, so "added" throws
                // IllegalArgumentException and the catch below returns null.
                ProductStat(
                    productName = data.productName,
                    action = ProductAction.valueOf(data.action),
                    createdAt = data.createdAt,
                    sectionName = data.sectionName
                )
            } catch (ex: IllegalArgumentException) {
                null
            }
        }
    }

    enum class ProductAction {
        ADDED, REMOVED, CHANGED_SECTION
    }
}
