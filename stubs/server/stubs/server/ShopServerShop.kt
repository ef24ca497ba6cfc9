/*
 * ShopServer's routes for the Other tab: the shops of a region and the switch between them, sections
 * with their markdown rules, tags, the shop's staff accounts, the shop's settings and the deletion of
 * one's own account. Part of the local stand-in for the shop's backend (see ShopServer.kt).
 */
package stubs.server

import org.json.JSONArray
import org.json.JSONObject

/** Roles that count as the shop's staff: listed, counted against the account limit, managed by an admin. */
private val STAFF_ROLES = setOf("ADMIN", "WORKER", "NETWORK_ADMIN")

internal fun ShopServer.shopRoutes(): List<ShopServer.Route> = listOf(
    ShopServer.Route("GET", "v1/shop/in_region", true) { r ->
        JSONObject().put("shops", JSONArray(regionShops(r.account).map { JSONObject().put("id", it.id).put("name", it.name) }))
    },
    ShopServer.Route("POST", "v1/account/switch_shop", true) { r ->
        if (r.account.role != "RD") throw ShopServer.HttpError(403, "only a regional account switches shops")
        val shop = regionShops(r.account).firstOrNull { it.id == r.long("shop_id") } ?: throw ShopServer.HttpError(404, "no such shop in the region")
        r.account.shopId = shop.id
        sync(r.account)
    },
    ShopServer.Route("POST", "v1/shop/save_settings", true) { r ->
        val shop = shops.getValue(admin(r).shopId)
        val body = r.json()
        if (!body.isNull("shop_name")) shop.name = need(body, "shop_name")
        shop.quantityEnabled = body.getBoolean("quantity_enabled")
        if (!body.isNull("markdown_enabled")) shop.markdownEnabled = body.getBoolean("markdown_enabled")
        shop.takeOffBeforeInHours = body.getInt("take_off_before_in_hours").also { if (it < 0) throw ShopServer.HttpError(400, "negative hours") }
        body.optJSONObject("network_settings")?.let { n ->
            if (!n.isNull("articles_required")) shop.articlesRequired = n.getBoolean("articles_required")
            if (!n.isNull("article_naming")) shop.articleNaming = str(n, "article_naming")?.trim()?.takeIf { it.isNotEmpty() }
            if (!n.isNull("search_in_public_database")) shop.searchInPublicDatabase = n.getBoolean("search_in_public_database")
        }
        sync(r.account)
    },
    ShopServer.Route("DELETE", "v2/account", true) { r ->
        accounts.remove(r.account.id)
        tokens.values.removeAll { it == r.account.id }
        v2(okJson())
    },

    ShopServer.Route("POST", "v1/section", true) { r ->
        val body = r.json()
        val section = newSection(r.account.shopId, sectionName(r, body, null), null)
        setRules(section, body)
        record(r, "section_added", sectionId = section.id)
        sectionJson(section)
    },
    ShopServer.Route("PUT", "v1/section/*", true) { r ->
        val section = shopSection(r)
        val body = r.json()
        val name = sectionName(r, body, section.id)
        setRules(section, body)
        if (name != section.name) record(r, "section_renamed", sectionId = section.id)
        section.name = name
        sectionJson(section)
    },
    ShopServer.Route("DELETE", "v1/section/*", true) { r ->
        // The app warns that every expiry date in the section goes with it: its products and their terms.
        val section = shopSection(r)
        val gone = products.values.filter { it.sectionId == section.id }.map { it.id }.toSet()
        terms.values.removeAll { it.productId in gone }
        products.keys.removeAll(gone)
        sections.remove(section.id)
        record(r, "section_deleted", sectionId = section.id)
        JSONObject().put("id", section.id)
    },

    ShopServer.Route("POST", "v1/tag", true) { r ->
        val body = r.json()
        tagJson(newTag(r.account.shopId, tagName(r, body, null), need(body, "color")))
    },
    ShopServer.Route("PUT", "v1/tag/*", true) { r ->
        val tag = shopTag(r)
        val body = r.json()
        // A rename sends no colour: the tag keeps its own.
        if (!body.isNull("name")) tag.name = tagName(r, body, tag.id)
        if (!body.isNull("color")) tag.color = need(body, "color")
        tagJson(tag)
    },
    ShopServer.Route("DELETE", "v1/tag/*", true) { r ->
        val tag = shopTag(r)
        tags.remove(tag.id)
        terms.values.forEach { it.tags -= tag.id }
        tagJson(tag)
    },

    ShopServer.Route("GET", "v1/worker", true) { r -> withSync(r.account, JSONArray(staff(r.account.shopId).map { workerJson(it) })) },
    ShopServer.Route("POST", "v1/worker", true) { r ->
        val shop = shops.getValue(admin(r).shopId)
        val body = r.json()
        val email = need(body, "email")
        val items = body.getJSONArray("workers")
        val wanted = (0 until items.length()).map { items.getJSONObject(it) }
        val max = shop.maxAccounts
        val conflicts = wanted.map { need(it, "login") }.filter { findAccount(it) != null }
        when {
            max != null && staff(shop.id).size + wanted.size > max -> JSONObject().put("created", ShopServer.NULL).put("conflict_logins", ShopServer.NULL)
                .put("error", JSONObject().put("code", 2).put("message", "the limit of accounts is reached"))
            conflicts.isNotEmpty() -> JSONObject().put("created", ShopServer.NULL).put("conflict_logins", JSONArray(conflicts)).put("error", ShopServer.NULL)
            else -> {
                // The server makes each password, as if it mailed them to the given address.
                val created = wanted.map {
                    newAccount(need(it, "login"), randomString(8), if (it.optBoolean("admin")) "ADMIN" else "WORKER", shop.id, email,
                        str(it, "name")?.takeIf { n -> n.isNotBlank() }, str(it, "surname")?.takeIf { n -> n.isNotBlank() })
                }
                JSONObject().put("created", JSONArray(created.map { workerJson(it) })).put("conflict_logins", ShopServer.NULL).put("error", ShopServer.NULL)
            }
        }
    },
    ShopServer.Route("PUT", "v1/worker/*", true) { r ->
        val worker = shopWorker(r)
        val role = need(r.json(), "role").uppercase()
        if (role !in setOf("ADMIN", "WORKER")) throw ShopServer.HttpError(400, "unknown role $role")
        worker.role = role
        workerJson(worker)
    },
    ShopServer.Route("DELETE", "v1/worker/*", true) { r ->
        val worker = shopWorker(r)
        accounts.remove(worker.id)
        tokens.values.removeAll { it == worker.id }
        workerJson(worker)
    },
    ShopServer.Route("POST", "v1/worker/reset_password/*", true) { r ->
        val worker = shopWorker(r, 3)
        need(r.json(), "email") // the new password goes to this address
        worker.password = randomString(8)
        workerJson(worker)
    },
)

/** The shops a regional account may switch between: those of its current shop's chain. */
internal fun ShopServer.regionShops(a: ShopServer.Account) = shops.values.filter { it.networkId == shops.getValue(a.shopId).networkId }

internal fun ShopServer.admin(r: ShopServer.Req): ShopServer.Account =
    r.account.takeIf { it.role == "ADMIN" || it.role == "NETWORK_ADMIN" } ?: throw ShopServer.HttpError(403, "only an administrator can do this")

internal fun ShopServer.staff(shopId: Long) = accounts.values.filter { it.shopId == shopId && it.role in STAFF_ROLES }

/** Another staff account of the caller's shop, by the id in the path; nobody deletes or demotes themselves here. */
internal fun ShopServer.shopWorker(r: ShopServer.Req, index: Int = 2): ShopServer.Account {
    val worker = accounts[r.idAt(index)]?.takeIf { it.shopId == admin(r).shopId && it.role in STAFF_ROLES } ?: throw ShopServer.HttpError(404, "no such worker")
    if (worker.id == r.account.id) throw ShopServer.HttpError(400, "not on one's own account")
    return worker
}

/** The app holds name and surname non-null: unset ones go as "". Last activity: the account's last recorded change. */
internal fun ShopServer.workerJson(a: ShopServer.Account) = JSONObject().put("user_id", a.id).put("login", a.login)
    .put("name", a.name ?: "").put("surname", a.surname ?: "").put("role", a.role)
    .put("last_activity", ShopServer.n(events.lastOrNull { it.accountId == a.id }?.at?.toString()))

internal fun ShopServer.shopSection(r: ShopServer.Req) =
    sections[r.idAt(2)]?.takeIf { it.shopId == r.account.shopId } ?: throw ShopServer.HttpError(404, "no such section")

internal fun ShopServer.shopTag(r: ShopServer.Req) =
    tags[r.idAt(2)]?.takeIf { it.shopId == r.account.shopId } ?: throw ShopServer.HttpError(404, "no such tag")

/** The requested name, trimmed; HTTP 409 when another section of the shop has it. */
internal fun ShopServer.sectionName(r: ShopServer.Req, body: JSONObject, self: Long?): String = need(body, "name").also { name ->
    if (shopSections(r.account).any { it.id != self && it.name.equals(name, true) }) throw ShopServer.HttpError(409, "section exists")
}

internal fun ShopServer.tagName(r: ShopServer.Req, body: JSONObject, self: Long?): String = need(body, "name").also { name ->
    if (tags.values.any { it.shopId == r.account.shopId && it.id != self && it.name.equals(name, true) }) throw ShopServer.HttpError(409, "tag exists")
}

/** A section's markdown rule: N days before expiry, or a share (1-100 %) of the shelf life, or none; sent in full each time. */
internal fun ShopServer.setRules(section: ShopServer.Section, body: JSONObject) {
    val days = if (body.isNull("markdown_rest_of_days")) null else body.getInt("markdown_rest_of_days")
    val fraction = if (body.isNull("markdown_shelf_life_fraction")) null else body.getInt("markdown_shelf_life_fraction")
    if ((days != null && days <= 0) || (fraction != null && fraction !in 1..100)) throw ShopServer.HttpError(400, "bad markdown rule")
    section.restOfDays = days
    section.shelfLifeFraction = fraction
}

// ------------- Calls for the tests

/** The account's role now (ADMIN, WORKER, RD, ...), or null once it is deleted. */
fun ShopServer.roleOf(login: String): String? = synchronized(lock) { findAccount(login)?.role }

/** The chain's article options for the shop, as its network administrator saves them. */
fun ShopServer.setArticleOptions(shopId: Long, articlesRequired: Boolean, articleNaming: String?, searchInPublicDatabase: Boolean) =
    synchronized(lock) {
        val shop = requireNotNull(shops[shopId]) { "no shop $shopId" }
        shop.articlesRequired = articlesRequired
        shop.articleNaming = articleNaming
        shop.searchInPublicDatabase = searchInPublicDatabase
    }

/** The shop's article options now: articles required, the article naming, the public database search. */
fun ShopServer.articleOptionsOf(shopId: Long): Triple<Boolean, String?, Boolean> = synchronized(lock) {
    shops.getValue(shopId).run { Triple(articlesRequired, articleNaming, searchInPublicDatabase) }
}
