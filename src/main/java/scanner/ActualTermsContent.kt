package scanner

import java.math.BigDecimal
import java.time.LocalDateTime

/**
 * The sample term the tutorial shows in its sample section.
 */
data class ActualTermsContent(
    val name: String,
    val article: String?,
    val createdAt: LocalDateTime?,
    val expiredAt: LocalDateTime,
    val price: BigDecimal?,
)
