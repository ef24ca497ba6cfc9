/*
 * ShopServer's product catalogue routes (see ShopServer.kt): a barcode look-up as the scanner does it,
 * the search by name, article or barcode, and the shop's products page by page.
 */
package stubs.server

import java.math.BigDecimal
import java.time.LocalDateTime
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
)

internal fun ShopServer.shopProducts(r: ShopServer.Req) = products.values.filter { it.shopId == r.account.shopId }

// ------------- Calls for the tests

/** A product's shelf life: [shelfLife] in [period] units (hour, day, month, year), of [type] best_before or best_for. */
fun ShopServer.setShelfLife(productId: Long, shelfLife: Int, period: String, type: String) = synchronized(lock) {
    val product = requireNotNull(products[productId]) { "no product $productId" }
    product.shelfLife = shelfLife
    product.period = period
    product.shelfLifeType = type
}

/** A product's terms as the server holds them: the expiry date and the quantity at the start. */
fun ShopServer.termsOf(productId: Long): List<Pair<LocalDateTime, BigDecimal?>> = synchronized(lock) {
    terms.values.filter { it.productId == productId }.map { it.expiredAt to it.quantityAtStart }
}
