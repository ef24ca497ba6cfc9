package app.terms

import app.model.Tag
import java.math.BigDecimal
import java.time.LocalDateTime

/**
 * The copy with named arguments that Kotlin callers use on the Java TermItem: each field not given
 * keeps its value.
 */
fun TermItem.copy(
    tags: Set<Tag> = this.tags,
    expiredAt: LocalDateTime = this.expiredAt,
    quantityAtStart: BigDecimal? = this.quantityAtStart
): TermItem = copy(
    productName, barcodeList, tags, article, productServerId, termServerId, sectionServerId,
    createdAt, manufactureDate, expiredAt, quantityAtStart, imageUrl, hasMarkdown(),
    withTimePrecision, product
)
