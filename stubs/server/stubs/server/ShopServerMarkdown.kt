/*
 * ShopServer's markdown and take-off routes (part of the local stand-in for the shop's backend).
 *
 * A term is due for markdown while it has not expired and has no markdown yet, by its section's
 * rule: within markdown_rest_of_days days of its expiry, or with less than
 * markdown_shelf_life_fraction percent of its shelf life (from its manufacture date, else from when
 * it was added) left. A term is due for take-off from take_off_before_in_hours hours before its
 * expiry on. A markdown marks the term (has_markdown); a take-off ends it: it leaves every list and
 * its log keeps the quantity taken off. POST v1/product/barcode adds a barcode (or a serial) to a
 * product, for any screen that sends one.
 */
package stubs.server

import java.math.BigDecimal
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject

internal fun ShopServer.dueForMarkdown(t: ShopServer.Term): Boolean {
    val section = sections[products.getValue(t.productId).sectionId] ?: return false
    val now = LocalDateTime.now()
    if (t.hasMarkdown || !t.expiredAt.isAfter(now)) return false
    section.restOfDays?.let { days -> if (!t.expiredAt.isAfter(now.plusDays(days.toLong()))) return true }
    val fraction = section.shelfLifeFraction ?: return false
    val start = t.manufactureDate ?: t.createdAt.atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
    val whole = Duration.between(start, t.expiredAt).toMinutes()
    return whole > 0 && Duration.between(now, t.expiredAt).toMinutes() * 100 < whole * fraction
}

internal fun ShopServer.dueForTakeOff(t: ShopServer.Term): Boolean {
    val shop = shops.getValue(products.getValue(t.productId).shopId)
    return !t.expiredAt.isAfter(LocalDateTime.now().plusHours(shop.takeOffBeforeInHours.toLong()))
}

/** The shop's sections that hold a term [due] says yes to. */
private fun ShopServer.sectionsWith(r: ShopServer.Req, due: (ShopServer.Term) -> Boolean): JSONObject {
    val used = terms.values.filter(due).mapNotNull { products[it.productId]?.sectionId }.toSet()
    return withSync(r.account, JSONArray(shopSections(r.account).filter { it.id in used }.map { sectionJson(it) }))
}

internal fun ShopServer.markdownRoutes(): List<ShopServer.Route> = listOf(
    ShopServer.Route("GET", "v1/section/all_with_discounts", true) { r -> sectionsWith(r) { dueForMarkdown(it) } },
    ShopServer.Route("GET", "v1/term/for_markdown", true) { r -> termPage(r, r.long("section_id"), "tags") { dueForMarkdown(it) } },
    ShopServer.Route("GET", "v1/term/for_markdown/all", true) { r -> withSync(r.account, termPage(r, null, "tags") { dueForMarkdown(it) }) },
    ShopServer.Route("GET", "v1/section/all_with_terms_for_taking_off", true) { r -> sectionsWith(r) { dueForTakeOff(it) } },
    ShopServer.Route("GET", "v1/term/for_take_off", true) { r -> termPage(r, r.long("section_id"), "tags") { dueForTakeOff(it) } },
    ShopServer.Route("GET", "v1/term/for_take_off/all", true) { r -> withSync(r.account, termPage(r, null, "tags") { dueForTakeOff(it) }) },
    ShopServer.Route("POST", "v2/terms/take_off", true) { r ->
        val body = r.json()
        val quantity = str(body, "f_quantity")?.let { BigDecimal(it) }
        val taking = (longSet(body, "term_ids") ?: emptySet()).map { shopTerm(r, it) }
        taking.forEach { term ->
            terms.remove(term.id)
            record(r, "term_taken_off", term.productId, term.id, quantity = quantity)
        }
        v2(okJson())
    },
    ShopServer.Route("POST", "v1/product/barcode", true) { r ->
        val body = r.json()
        val product = products[body.getLong("product_id")]?.takeIf { it.shopId == r.account.shopId } ?: throw ShopServer.HttpError(404, "no such product")
        val code = need(body, "barcode")
        val holder = products.values.firstOrNull { p -> p.shopId == product.shopId && p.barcodes.any { it.second == code } }
        when {
            holder == null -> { product.barcodes += nextId() to code; JSONObject().put("data", productJson(product)).put("error_code", 0) }
            holder.id == product.id -> JSONObject().put("data", productJson(product)).put("error_code", 0)
            // The code is another product's: nothing is added.
            else -> JSONObject().put("data", productJson(holder)).put("error_code", 1)
        }
    },
)

/** The terms taken off so far, each with the quantity it was taken off with. */
fun ShopServer.takenOff(): Map<Long, BigDecimal?> = synchronized(lock) { quantities("term_taken_off") }

/** The terms marked down so far, each with the quantity marked down (null: none given). */
fun ShopServer.markedDown(): Map<Long, BigDecimal?> = synchronized(lock) { quantities("term_marked_down") }

private fun ShopServer.quantities(kind: String) = events.filter { it.kind == kind }.associate { it.termId!! to it.quantity }

/** The barcodes (and serials) a product holds. */
fun ShopServer.barcodesOf(productId: Long): List<String> = synchronized(lock) { products.getValue(productId).barcodes.map { it.second } }
