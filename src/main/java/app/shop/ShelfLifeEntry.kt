package app.shop

import java.math.BigDecimal
import java.time.LocalDateTime

/**
 * One term to add: its dates and quantity, the client id the server's answer is matched by, and
 * the ids of its tags.
 */
data class ShelfLifeEntry(
    val manufactureDate: LocalDateTime?,
    val expirationDate: LocalDateTime,
    val quantity: BigDecimal?,
    val clientId: Long,
    val tagIds: Set<Long>?
)
