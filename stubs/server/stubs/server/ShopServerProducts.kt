/*
 * ShopServer's product catalogue routes (see ShopServer.kt): a barcode look-up as the scanner does it,
 * the search by name, article or barcode, the shop's products page by page, the conflict check,
 * adding, editing and deleting a product (406 while a term still refers to it), and a product's
 * investigation: what happened to each of its terms, and who did it, read from the log (events).
 * A product whose name, article or barcode another product of the shop holds is not added or saved:
 * the answer lists the conflicts instead.
 */
package stubs.server

import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

internal fun ShopServer.productRoutes(): List<ShopServer.Route> = listOf(
    ShopServer.Route("GET", "v1/product/scanner_search", true) { r ->
        val barcode = r.q("barcode")?.trim() ?: throw ShopServer.HttpError(400, "barcode is required")
        val product = shopProducts(r).firstOrNull { p -> p.barcodes.any { it.second == barcode } }
            ?: throw ShopServer.HttpError(404, "no product with barcode $barcode")
        withSync(r.account, productJson(product))
    },
    ShopServer.Route("POST", "v2/product/search", true) { r ->
        val body = r.json()
        val value = need(body, "value")
        val exact = body.optBoolean("exact_search")
        val places = body.optJSONArray("locations")?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty()
        fun hit(text: String?) = text != null && (if (exact) text.equals(value, true) else text.contains(value, true))
        val found = shopProducts(r).filter { p ->
            ("name" in places && hit(p.name)) || ("article" in places && hit(p.article)) ||
                ("barcode" in places && p.barcodes.any { hit(it.second) })
        }
        val page = found.drop(body.optInt("offset", 0)).let { if (body.isNull("limit")) it else it.take(body.getInt("limit")) }
        v2(JSONObject().put("products", JSONArray(page.map { productJson(it) })))
    },
    ShopServer.Route("GET", "v1/product", true) { r ->
        val page = shopProducts(r).drop(r.int("offset", 0)).take(r.int("limit", 50))
        withSync(r.account, JSONArray(page.map { productJson(it) }))
    },
    // 101: another product has this article, 102: this name; data is that product.
    ShopServer.Route("POST", "v1/product/check_conflicts", true) { r ->
        val body = r.json()
        val name = str(body, "name")?.trim().orEmpty()
        val article = str(body, "article")?.trim().orEmpty()
        val byArticle = shopProducts(r).firstOrNull { article.isNotEmpty() && it.article.equals(article, true) }
        val byName = shopProducts(r).firstOrNull { name.isNotEmpty() && it.name.equals(name, true) }
        val (code, product) = if (byArticle != null) 101 to byArticle else if (byName != null) 102 to byName else 0 to null
        JSONObject().put("data", product?.let { productJson(it) } ?: ShopServer.NULL).put("error_code", code)
    },
    ShopServer.Route("GET", "v2/product/*", true) { r -> shopProduct(r, r.idAt(2))?.let { v2(productJson(it)) } ?: productNotFound() },
    ShopServer.Route("POST", "v2/product", true) { r ->
        val form = ProductForm(this, r, null)
        form.section ?: return@Route v2Error(404, "section_not_found", "no such section")
        if (form.conflicts.length() > 0) return@Route v2(JSONObject().put("product", ShopServer.NULL).put("conflicts", form.conflicts))
        val product = newProduct(form.section, form.name, form.article, null, null, null, form.unit)
        form.applyTo(product)
        record(r, "product_added", product.id)
        v2(JSONObject().put("product", productJson(product)).put("conflicts", JSONArray()))
    },
    ShopServer.Route("PUT", "v2/product/*", true) { r ->
        val product = shopProduct(r, r.idAt(2)) ?: return@Route productNotFound()
        val form = ProductForm(this, r, product.id)
        form.section ?: return@Route v2Error(404, "section_not_found", "no such section")
        if (form.conflicts.length() == 0) {
            if (product.name != form.name) record(r, "product_renamed", product.id)
            form.applyTo(product)
        }
        v2(JSONObject().put("product", productJson(product)).put("conflicts", form.conflicts))
    },
    ShopServer.Route("DELETE", "v1/product/*", true) { r ->
        val product = shopProduct(r, r.idAt(2)) ?: throw ShopServer.HttpError(404, "no such product")
        if (terms.values.any { it.productId == product.id }) throw ShopServer.HttpError(406, "the product still has terms")
        products.remove(product.id)
        record(r, "product_deleted", product.id)
        JSONObject().put("data", productJson(product)).put("error_code", 0)
    },
    // Newest first; action 0 added, 1 taken off, 2 deleted, 4 marked down.
    ShopServer.Route("GET", "v2/product/investigate/*", true) { r ->
        val product = shopProduct(r, r.idAt(3)) ?: return@Route productNotFound()
        val codes = mapOf("term_added" to 0, "term_taken_off" to 1, "term_deleted" to 2, "term_marked_down" to 4)
        val actions = events.filter { it.productId == product.id && it.kind in codes }.asReversed().sortedByDescending { it.at }.map { e ->
            val who = accounts[e.accountId]
            val fullName = listOfNotNull(who?.name, who?.surname).joinToString(" ").ifBlank { null }
            JSONObject().put("action", codes[e.kind]).put("created_at", e.at.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                .put("expired_at", (archive[e.termId] as ShopServer.Term).expiredAt.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
                .put("quantity", ShopServer.dec(e.quantity))
                .put("worker", JSONObject().put("login", who?.login.orEmpty()).put("full_name", ShopServer.n(fullName)).put("user_id", e.accountId))
        }
        v2(JSONObject().put("product", productJson(product)).put("actions", JSONArray(actions)))
    },
)

private fun ShopServer.shopProduct(r: ShopServer.Req, id: Long) = products[id]?.takeIf { it.shopId == r.account.shopId }

private fun ShopServer.productNotFound() = v2Error(404, "product_not_found", "no such product")

/** A product as the app sends it to be added or saved (ProductModelRequest), with the conflicts it meets. */
private class ProductForm(private val server: ShopServer, r: ShopServer.Req, except: Long?) {
    val body = r.json()
    val name = server.need(body, "name")
    val article = server.str(body, "article")?.trim()?.takeIf { it.isNotEmpty() }
    val section = server.sections[body.getLong("section_id")]?.takeIf { it.shopId == r.account.shopId }
    val codes = body.optJSONArray("barcodes")?.let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("code").trim() } }.orEmpty().distinct()
    val unit = server.str(body, "measure_unit") ?: "pcs"
    val conflicts = JSONArray(server.shopProducts(r).filter { it.id != except }.mapNotNull { p ->
        val clashes = listOfNotNull(p.name.takeIf { it.equals(name, true) }?.let { "name" to it },
            p.article?.takeIf { article != null && it.equals(article, true) }?.let { "article" to it }) +
            p.barcodes.filter { it.second in codes }.map { "barcode" to it.second }
        if (clashes.isEmpty()) null else JSONObject().put("product", server.productJson(p))
            .put("conflicts", JSONArray(clashes.map { JSONObject().put("type", it.first).put("value", it.second) }))
    })

    /** Barcodes kept keep their ids. */
    fun applyTo(p: ShopServer.Product) = with(body) {
        p.name = name
        p.article = article
        p.sectionId = section!!.id
        p.measureUnit = unit
        p.shelfLife = if (isNull("shelf_life")) null else getInt("shelf_life")
        p.period = optString("shelf_life_period").takeIf { p.shelfLife != null && !isNull("shelf_life_period") }
        p.shelfLifeType = optString("shelf_life_type").takeIf { !isNull("shelf_life_type") }
        val kept = p.barcodes.filter { it.second in codes }
        p.barcodes.clear()
        codes.forEach { code -> p.barcodes += kept.firstOrNull { it.second == code } ?: (server.nextId() to code) }
    }
}

internal fun ShopServer.shopProducts(r: ShopServer.Req) = products.values.filter { it.shopId == r.account.shopId }

// ------------- Calls for the tests

/** A product's shelf life: [shelfLife] in [period] units (hour, day, month, year), of [type] best_before or best_for. */
fun ShopServer.setShelfLife(productId: Long, shelfLife: Int, period: String, type: String) = synchronized(lock) {
    val product = requireNotNull(products[productId]) { "no product $productId" }
    product.shelfLife = shelfLife
    product.period = period
    product.shelfLifeType = type
}

/** Adds [code] to a product's barcodes. */
fun ShopServer.addBarcode(productId: Long, code: String) = synchronized(lock) {
    requireNotNull(products[productId]) { "no product $productId" }.barcodes += nextId() to code
}

/** Gives a product a photo, served as the app would have uploaded it. */
fun ShopServer.setPhoto(productId: Long, image: ByteArray) = synchronized(lock) {
    val product = requireNotNull(products[productId]) { "no product $productId" }
    photos["$productId.jpg"] = image
    product.imageUrl = baseUrl + "photo/$productId.jpg"
}

/** A shop's product named [name], as the app reads it (ProductJSON), or null. */
fun ShopServer.productNamed(shopId: Long, name: String): JSONObject? =
    synchronized(lock) { products.values.firstOrNull { it.shopId == shopId && it.name == name }?.let { productJson(it) } }

/** The names of a shop's products, in the order they were made. */
fun ShopServer.productNames(shopId: Long): List<String> = synchronized(lock) { products.values.filter { it.shopId == shopId }.map { it.name } }

/** A product's terms as the server holds them: the expiry date and the quantity at the start. */
fun ShopServer.termsOf(productId: Long): List<Pair<LocalDateTime, BigDecimal?>> = synchronized(lock) {
    terms.values.filter { it.productId == productId }.map { it.expiredAt to it.quantityAtStart }
}
