/*
 * ShopServer's routes for reports and statistics: the Excel reports, queued as e-mails (kept in reports,
 * rows and all, since nothing is mailed here); the four statistics journals and the daily summaries,
 * computed from the log of what happened (events) with the names and dates the archive keeps; the
 * shop's billing as a test set it, the card-payment prices and permission, and the account counts
 * that the tariffs allow. The purchase parameter of the billing call is never taken as a payment.
 */
package stubs.server

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/** An Excel report the server queued for e-mail: kind (shop_report/TERMS_TYPE, performance_report, region_report), rows under a header. */
class SentReport(val kind: String, val email: String, val from: LocalDate?, val to: LocalDate?, val rows: List<List<String>>)

/** The card-payment prices of the tariffs, and how many accounts each tariff allows (pro: no limit). */
private val CARD_PRICES = mapOf("base" to "990", "extended" to "1990", "pro" to "3990")
private val TARIFF_MAX_ACCOUNTS = mapOf("base" to 5, "extended" to 15)
private val REPORT_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy")

internal fun ShopServer.statsRoutes(): List<ShopServer.Route> = listOf(
    ShopServer.Route("GET", "v1/excel/shop_report", true) { r ->
        val type = r.q("terms_type") ?: throw ShopServer.HttpError(400, "terms_type is required")
        val (from, to) = if (type == "all_actual_terms") null to null else period(r)
        val inShop = terms.values.filter { products.getValue(it.productId).shopId == r.account.shopId }.sortedBy { it.expiredAt }
        val header = listOf("product", "section", "expires", "quantity")
        val rows = when (type) {
            "all_actual_terms" -> listOf(header) + inShop.map { termRow(it) }
            "expiring_in_period" -> listOf(header) + inShop.filter { it.expiredAt.toLocalDate() in from!!..to!! }.map { termRow(it) }
            "added_in_period", "taken_off_in_period" -> {
                val kind = if (type == "added_in_period") "term_added" else "term_taken_off"
                listOf(header + listOf("at", "by")) + shopLog(r.account.shopId).filter { it.kind == kind && day(it) in from!!..to!! }
                    .map { termRow(archive[it.termId] as ShopServer.Term) + listOf(at(it), accounts[it.accountId]?.login.orEmpty()) }
            }
            else -> throw ShopServer.HttpError(400, "unknown terms_type $type")
        }
        queueReport(r, "shop_report/$type", from, to, rows)
    },
    ShopServer.Route("GET", "v1/excel/performance_report", true) { r ->
        val (from, to) = period(r)
        val log = shopLog(r.account.shopId).filter { day(it) in from..to }
        val who = (accounts.values.filter { it.shopId == r.account.shopId }.map { it.id } + log.map { it.accountId }).distinct()
        val rows = who.map { id -> listOf(accounts[id]?.login.orEmpty()) + counts(log.filter { it.accountId == id }).map { it.toString() } }
        queueReport(r, "performance_report", from, to, listOf(listOf("account", "added", "taken off", "marked down", "deleted")) + rows)
    },
    ShopServer.Route("GET", "v1/excel/region_report", true) { r ->
        if (r.account.role != "RD") throw ShopServer.HttpError(403, "the region report is for a regional account")
        val (from, to) = period(r)
        val rows = regionShops(r.account).map { shop -> listOf(shop.name) + counts(shopLog(shop.id).filter { day(it) in from..to }).map { it.toString() } }
        queueReport(r, "region_report", from, to, listOf(listOf("shop", "added", "taken off", "marked down", "deleted")) + rows)
    },

    ShopServer.Route("GET", "v1/stat/terms", true) { r ->
        val actions = mapOf("term_added" to "ADDED", "term_taken_off" to "TAKEN_OFF", "term_deleted" to "DELETED")
        statPage(r, shopLog(r.account.shopId).filter { it.kind in actions }.map { e ->
            val term = archive[e.termId] as ShopServer.Term
            JSONObject().put("product_name", (archive[term.productId] as ShopServer.Product).name).put("action", actions[e.kind])
                .put("expired_at", term.expiredAt.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)).put("created_at", at(e))
        })
    },
    ShopServer.Route("GET", "v1/stat/discounts", true) { r ->
        statPage(r, shopLog(r.account.shopId).filter { it.kind == "term_marked_down" }.map { e ->
            val term = archive[e.termId] as ShopServer.Term
            JSONObject().put("product_name", (archive[term.productId] as ShopServer.Product).name).put("action", "PRICE_REDUCED")
                .put("expired_at", term.expiredAt.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)).put("created_at", at(e))
        })
    },
    // The app's product journal has no renaming: product_renamed stays out of it.
    ShopServer.Route("GET", "v1/stat/products", true) { r ->
        val actions = mapOf("product_added" to "ADDED", "product_deleted" to "REMOVED")
        statPage(r, shopLog(r.account.shopId).filter { it.kind in actions }.map { e ->
            val product = archive[e.productId] as ShopServer.Product
            JSONObject().put("product_name", product.name).put("action", actions[e.kind]).put("created_at", at(e))
                .put("section_name", ShopServer.n((archive[product.sectionId] as? ShopServer.Section)?.name))
        })
    },
    ShopServer.Route("GET", "v1/stat/sections", true) { r -> statPage(r, sectionStats(r.account.shopId)) },

    ShopServer.Route("POST", "v1/stat/daily_summary", true) { r ->
        val log = dayLog(r)
        JSONObject().put("brief", brief(r, log)).put("workers", JSONArray(log.map { it.accountId }.distinct().mapNotNull { accounts[it] }.map { a ->
            val c = counts(log.filter { it.accountId == a.id })
            JSONObject().put("user", JSONObject().put("user_id", a.id).put("login", a.login).put("name", a.name ?: a.login)
                .put("surname", a.surname.orEmpty()).put("role", a.role).put("last_activity", ShopServer.NULL))
                .put("terms_added", c[0]).put("terms_taken_off", c[1]).put("terms_marked_down", markdown(r, c[2])).put("terms_deleted", c[3])
        }))
    },
    ShopServer.Route("POST", "v1/stat/daily_summary/brief", true) { r -> brief(r, dayLog(r)) },

    ShopServer.Route("GET", "v1/billing", true) { r ->
        val shopId = r.account.shopId
        JSONObject().put("base", sync(r.account).getJSONObject("shop_config").getJSONObject("billing"))
            .put("payer", ShopServer.NULL).put("store", ShopServer.NULL).put("subscription_expires_at", ShopServer.NULL)
            .put("renewal_cancelled", ShopServer.NULL).put("cp_prices", JSONObject(CARD_PRICES))
            .put("cp_allowed", shopId in cardPaymentShops).put("original_transaction_id", ShopServer.NULL)
    },
    ShopServer.Route("GET", "v1/worker/check_limit", true) { r ->
        JSONObject().put("current_accounts_count", accounts.values.count { it.shopId == r.account.shopId })
            .put("max_accounts_for_base", TARIFF_MAX_ACCOUNTS["base"]).put("max_accounts_for_extended", TARIFF_MAX_ACCOUNTS["extended"])
    },
)

// ------------- Calls for the tests

/** The Excel reports queued so far, oldest first. */
fun ShopServer.sentReports(): List<SentReport> = synchronized(lock) { reports.toList() }

/** Whether the shop may pay by card (cp_allowed); a card payment still never goes through here. */
fun ShopServer.setCardPaymentsAllowed(shopId: Long, allowed: Boolean): Unit = synchronized(lock) {
    require(shopId in shops) { "no shop $shopId" }
    if (allowed) cardPaymentShops += shopId else cardPaymentShops -= shopId
}

/**
 * Logs [kind] (a kind of ShopServer.Event) as if [login] had done it [daysAgo] days ago in their shop,
 * for a test that sets up a history without going through the app's screens.
 */
fun ShopServer.logEvent(login: String, kind: String, productId: Long? = null, termId: Long? = null, sectionId: Long? = null, daysAgo: Long = 0) =
    synchronized(lock) {
        val account = requireNotNull(findAccount(login)) { "no account $login" }
        listOfNotNull(productId, termId, sectionId).forEach { require(it in archive) { "no such id $it" } }
        events += ShopServer.Event(OffsetDateTime.now(ZoneOffset.UTC).minusDays(daysAgo), kind, account.id, account.shopId,
            productId, termId, sectionId, null, sectionId?.let { (archive[it] as ShopServer.Section).name })
    }

// ------------- Helpers

/** The shop's log, newest first. */
private fun ShopServer.shopLog(shopId: Long) = events.filter { it.shopId == shopId }.sortedByDescending { it.at }

private fun day(e: ShopServer.Event) = e.at.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate()
private fun at(e: ShopServer.Event) = e.at.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

/** Terms added, taken off, marked down and deleted. */
private fun counts(log: List<ShopServer.Event>) =
    listOf("term_added", "term_taken_off", "term_marked_down", "term_deleted").map { kind -> log.count { it.kind == kind } }

/** The report's from and to (dd.MM.yyyy); an end before the start is refused. */
private fun period(r: ShopServer.Req): Pair<LocalDate, LocalDate> {
    val (from, to) = listOf("from", "to").map { LocalDate.parse(r.q(it) ?: throw ShopServer.HttpError(400, "$it is required"), REPORT_DATE) }
    if (to < from) throw ShopServer.HttpError(400, "the end of the period is before its start")
    return from to to
}

private fun ShopServer.termRow(t: ShopServer.Term): List<String> {
    val product = archive[t.productId] as ShopServer.Product
    return listOf(product.name, (archive[product.sectionId] as? ShopServer.Section)?.name.orEmpty(), t.expiredAt.toLocalDate().toString(),
        (t.quantityAfterTakingOff ?: t.quantityAtStart)?.stripTrailingZeros()?.toPlainString().orEmpty())
}

private fun ShopServer.queueReport(r: ShopServer.Req, kind: String, from: LocalDate?, to: LocalDate?, rows: List<List<String>>): String {
    val email = r.q("target_email")?.trim()?.takeIf { '@' in it } ?: throw ShopServer.HttpError(400, "target_email is required")
    reports += SentReport(kind, email, from, to, rows)
    return "queued"
}

private fun statPage(r: ShopServer.Req, rows: List<JSONObject>) =
    JSONObject().put("result", JSONArray(rows.drop(r.int("offset", 0).coerceAtLeast(0)).take(r.int("limit", 30).coerceAtLeast(0))))

/**
 * Section rows, newest first. A rename's names come from the section's name history: the names its
 * events saw, then its name now, repeats dropped; the last rename ends at the last name, each earlier
 * one a name before, and a name never seen (before the log began) is null.
 */
private fun ShopServer.sectionStats(shopId: Long): List<JSONObject> {
    val actions = mapOf("section_added" to "ADDED", "section_renamed" to "RENAMED", "section_deleted" to "REMOVED")
    val log = shopLog(shopId).filter { it.kind in actions && it.sectionId != null }
    return log.map { e ->
        val ofSection = log.filter { it.sectionId == e.sectionId }.reversed()
        val history = (ofSection.map { it.sectionName } + (archive[e.sectionId] as? ShopServer.Section)?.name).filterNotNull()
            .fold(mutableListOf<String>()) { h, name -> h.apply { if (lastOrNull() != name) add(name) } }
        val renames = ofSection.filter { it.kind == "section_renamed" }
        val fromEnd = renames.size - renames.indexOf(e)
        val name = if (e.kind == "section_renamed") history.getOrNull(history.size - fromEnd) else e.sectionName ?: history.lastOrNull()
        val old = if (e.kind == "section_renamed") history.getOrNull(history.size - 1 - fromEnd) else null
        JSONObject().put("section_name", name.orEmpty()).put("old_section_name", ShopServer.n(old)).put("action", actions[e.kind])
            .put("created_at", at(e))
    }
}

/** The shop's log of the request's day (day, yyyy-MM-dd). */
private fun ShopServer.dayLog(r: ShopServer.Req): List<ShopServer.Event> {
    val date = LocalDate.parse(need(r.json(), "day"))
    return shopLog(r.account.shopId).filter { day(it) == date }.reversed()
}

/** A count of markdowns, or null for a shop without markdown. */
private fun ShopServer.markdown(r: ShopServer.Req, count: Int): Any = if (shops.getValue(r.account.shopId).markdownEnabled) count else ShopServer.NULL

private fun ShopServer.brief(r: ShopServer.Req, log: List<ShopServer.Event>): JSONObject {
    val c = counts(log)
    return JSONObject().put("total_added", c[0]).put("total_taken_off", c[1]).put("total_marked_down", markdown(r, c[2])).put("total_deleted", c[3])
}
