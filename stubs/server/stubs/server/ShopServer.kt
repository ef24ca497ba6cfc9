/*
 * ShopServer: a local stand-in for the shop's backend, for the start command and the tests.
 *
 * It serves the app's own wire format (the @Json names of ru.selvarel.android.network.NetworkModels)
 * under http://127.0.0.1:PORT/app/ on loopback only, and keeps its state in memory: countries,
 * chains (networks), shops, accounts with logins and passwords, tokens, push tokens, sections,
 * products, terms and tags. The request header Authorization carries the raw token; a missing or
 * unknown token on an endpoint that needs one gets HTTP 401. Every shop is unpaid (billing status
 * "not_paid", no tariff) until a test calls setBilling, and adding terms to an unpaid shop answers
 * error code 1 (no subscription). It keeps a log of what happened (events), with the account that did it.
 * Each area's routes and test calls beyond the core live in their own file beside this one, as extension
 * functions of ShopServer; its state stays in this class, declared before the seed runs.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShopServer {

    companion object {
        const val DEMO_LOGIN = "demo"
        const val ADMIN_LOGIN = "admin"
        const val ADMIN_PASSWORD = "admin123"
        const val WORKER_LOGIN = "worker"
        const val WORKER_PASSWORD = "worker123"
        const val RD_LOGIN = "region"
        const val RD_PASSWORD = "region123"
        val BILLING_STATUSES = setOf("trial", "not_paid", "paid")
        val TARIFFS = setOf("base", "extended", "pro")
        internal val NULL: Any = JSONObject.NULL
        internal fun n(value: Any?): Any = value ?: NULL
        internal fun dec(value: BigDecimal?): Any = value?.stripTrailingZeros()?.toPlainString() ?: NULL
    }

    internal class HttpError(val code: Int, message: String) : RuntimeException(message)
    internal class Raw(val bytes: ByteArray, val contentType: String)

    internal class Network(val id: Long, val name: String, val countryCode: String, val listed: Boolean)
    internal class Shop(val id: Long, var name: String, val networkId: Long, var email: String?, var setupRequired: String) {
        var billingStatus = "not_paid"
        var tariff: String? = null
        var trialUntil: OffsetDateTime? = null
        var markdownEnabled = true
        var quantityEnabled = true
        var takeOffBeforeInHours = 24
        var articleNaming: String? = null
        var articlesRequired = false
        var searchInPublicDatabase = false
        var billingAvailable = true
        var maxAccounts: Int? = null
    }
    internal class Account(
        val id: Long, val login: String, var password: String, var role: String, var shopId: Long,
        val email: String?, var name: String?, var surname: String?
    ) {
        var pushToken: String? = null
    }
    internal class Section(val id: Long, val shopId: Long, var name: String, var restOfDays: Int?, var shelfLifeFraction: Int?)
    internal class Product(
        val id: Long, val shopId: Long, var sectionId: Long, var name: String, var article: String?,
        val barcodes: MutableList<Pair<Long, String>>, var shelfLife: Int?, var period: String?,
        var shelfLifeType: String?, var measureUnit: String
    ) {
        var imageUrl: String? = null
    }
    internal class Term(
        val id: Long, val productId: Long, var tags: Set<Long>, val createdAt: OffsetDateTime,
        val manufactureDate: LocalDateTime?, var expiredAt: LocalDateTime, var quantityAtStart: BigDecimal?,
        val withTimePrecision: Boolean
    ) {
        var hasMarkdown = false
        var quantityAfterTakingOff: BigDecimal? = null
    }
    internal class Tag(val id: Long, val shopId: Long, var name: String, var color: String)
    /** A check ("quality") hour booked for a section at an hour, in UTC; finished once the check is done. */
    internal class QualityHour(val id: Long, val sectionId: Long, val at: LocalDateTime, val comment: String?) {
        var finished = false
    }
    /** An account's notification filter: sections on, sections known when it was saved, and new ones on or off. */
    internal class NotificationFilter(val enabled: Set<Long>, val known: Set<Long>, val forNewSections: Boolean)

    /**
     * One thing that happened in a shop, with the account that did it, kept as the routes change the data;
     * the product investigation and the statistics read it. kind: term_added, term_deleted,
     * term_marked_down, term_taken_off, product_added, product_renamed, product_deleted, section_added,
     * section_renamed, section_deleted, quality_hour_added, quality_hour_deleted, quality_hour_finished.
     * sectionName: the section's name when it was recorded.
     */
    internal class Event(
        val at: OffsetDateTime, val kind: String, val accountId: Long, val shopId: Long,
        val productId: Long?, val termId: Long?, val sectionId: Long?, val quantity: BigDecimal?, val sectionName: String? = null
    )

    internal class Req(
        val method: String, val segs: List<String>, val query: Map<String, List<String>>,
        val token: String?, val body: ByteArray, val contentType: String?
    ) {
        lateinit var account: Account
        fun json(): JSONObject = String(body, Charsets.UTF_8).let { if (it.isBlank()) JSONObject() else JSONObject(it) }
        fun q(name: String): String? = query[name]?.firstOrNull()
        fun int(name: String, default: Int): Int = q(name)?.toIntOrNull() ?: default
        fun long(name: String): Long = q(name)?.toLongOrNull() ?: throw HttpError(400, "$name is required")
        fun idAt(index: Int): Long = segs[index].toLongOrNull() ?: throw HttpError(404, "no such id")
        /** null: no tag filter; empty (sent as tags=0): terms without tags; else terms with any of them. */
        fun tags(name: String): Set<Long>? = query[name]?.mapNotNull { it.toLongOrNull() }?.filter { it != 0L }?.toSet()
    }

    internal class Route(val method: String, path: String, val auth: Boolean, val handler: (Req) -> Any) {
        val pattern = path.split('/')
    }

    internal val lock = Any()
    private val random = SecureRandom()
    @Volatile private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    internal var seq = 0L
    internal val countries = mutableListOf<String>()
    internal val networks = linkedMapOf<Long, Network>()
    internal val shops = linkedMapOf<Long, Shop>()
    internal val accounts = linkedMapOf<Long, Account>()
    internal val tokens = hashMapOf<String, Long>()
    internal val sections = linkedMapOf<Long, Section>()
    internal val products = linkedMapOf<Long, Product>()
    internal val terms = linkedMapOf<Long, Term>()
    internal val tags = linkedMapOf<Long, Tag>()
    internal val photos = hashMapOf<String, ByteArray>()
    internal val events = mutableListOf<Event>()
    /** Every section, product and term ever made, by id, removed ones too: the log's names and dates. */
    internal val archive = hashMapOf<Long, Any>()
    /** The e-mails of the Excel reports queued so far, oldest first. */
    internal val reports = mutableListOf<SentReport>()
    /** The shops that may pay by card (cp_allowed). */
    internal val cardPaymentShops = mutableSetOf<Long>()
    internal val requestLog = mutableListOf<String>()
    internal val qualityHours = linkedMapOf<Long, QualityHour>()
    internal val notificationFilters = hashMapOf<Long, NotificationFilter>()
    /** While true, every request is answered 503, as when the server is down. */
    @Volatile internal var down = false

    /** The app's base URL, such as http://127.0.0.1:PORT/app/ (the server must be started). */
    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "not started" }.address.port}/app/"

    fun start() {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "shop-server").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/app/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server = http
        executor = pool
        http.start()
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Drops every change and puts back the seeded data. */
    fun reset() = synchronized(lock) {
        seq = 0
        listOf(countries, events, requestLog, reports).forEach { it.clear() }
        listOf(networks, shops, accounts, tokens, sections, products, terms, tags, photos, qualityHours, notificationFilters, archive)
            .forEach { it.clear() }
        cardPaymentShops.clear()
        down = false
        seed()
    }

    // ------------- Calls for the tests

    /** status: trial (with its end), not_paid or paid (with a tariff); tariff: base, extended, pro or null. */
    fun setBilling(shopId: Long, status: String, tariff: String? = null, trialUntil: OffsetDateTime? = null) = synchronized(lock) {
        require(status in BILLING_STATUSES && (tariff == null || tariff in TARIFFS)) { "unknown billing $status/$tariff" }
        require((status != "trial" || trialUntil != null) && (status != "paid" || tariff != null)) { "a trial needs its end, paid a tariff" }
        val shop = requireNotNull(shops[shopId]) { "no shop $shopId" }
        shop.billingStatus = status
        shop.tariff = tariff
        shop.trialUntil = trialUntil
    }

    /** Takes the server down (every request answered 503) or brings it back. */
    fun setDown(value: Boolean) { down = value }

    fun setMarkdownEnabled(shopId: Long, enabled: Boolean) = synchronized(lock) {
        requireNotNull(shops[shopId]) { "no shop $shopId" }.markdownEnabled = enabled
    }

    /** The shop's quantity setting (quantity_enabled in the sync): whether terms carry a quantity. */
    fun setQuantityEnabled(shopId: Long, enabled: Boolean) = synchronized(lock) {
        requireNotNull(shops[shopId]) { "no shop $shopId" }.quantityEnabled = enabled
    }

    /** The sync's billing_available flag: whether the app shows the shop its billing. */
    fun setBillingAvailable(shopId: Long, available: Boolean) = synchronized(lock) {
        requireNotNull(shops[shopId]) { "no shop $shopId" }.billingAvailable = available
    }

    /** The sync's max_number_of_accounts: how many accounts the shop may hold (null: no limit). */
    fun setMaxAccounts(shopId: Long, max: Int?) = synchronized(lock) {
        requireNotNull(shops[shopId]) { "no shop $shopId" }.maxAccounts = max
    }

    fun addNetwork(name: String, countryCode: String): Long = synchronized(lock) { newNetwork(name, countryCode, true).id }

    fun addShop(name: String, networkId: Long): Long = synchronized(lock) {
        require(networkId in networks) { "no network $networkId" }
        newShop(name, networkId, null, "not_required").id
    }

    /** role: ADMIN, WORKER, NETWORK_ADMIN, RD or DEMO. Returns the user id. */
    fun addUser(login: String, password: String, shopId: Long, role: String = "ADMIN", name: String? = null, surname: String? = null): Long =
        synchronized(lock) {
            require(findAccount(login) == null) { "login $login is taken" }
            require(shopId in shops) { "no shop $shopId" }
            newAccount(login, password, role, shopId, null, name, surname).id
        }

    fun addSection(shopId: Long, name: String, markdownRestOfDays: Int? = null): Long = synchronized(lock) {
        require(shopId in shops) { "no shop $shopId" }
        newSection(shopId, name, markdownRestOfDays).id
    }

    fun addProduct(sectionId: Long, name: String, article: String? = null, barcode: String? = null, measureUnit: String = "pcs"): Long =
        synchronized(lock) {
            val section = requireNotNull(sections[sectionId]) { "no section $sectionId" }
            newProduct(section, name, article, barcode, null, null, measureUnit).id
        }

    fun addTerm(productId: Long, expiredAt: LocalDateTime, tagIds: Set<Long> = emptySet(), quantity: BigDecimal? = null): Long =
        synchronized(lock) {
            require(productId in products) { "no product $productId" }
            newTerm(productId, expiredAt, tagIds, quantity, null, true).id
        }

    fun addTag(shopId: Long, name: String, color: String): Long = synchronized(lock) {
        require(shopId in shops) { "no shop $shopId" }
        newTag(shopId, name, color).id
    }

    fun shopIdOf(login: String): Long = synchronized(lock) { requireNotNull(findAccount(login)).shopId }

    fun networkIdOf(login: String): Long = synchronized(lock) { shops.getValue(requireNotNull(findAccount(login)).shopId).networkId }

    /** Registration sends no password: the server makes one, as if it mailed it to the user. */
    fun passwordOf(login: String): String? = synchronized(lock) { findAccount(login)?.password }

    fun nameOf(login: String): Pair<String?, String?>? = synchronized(lock) { findAccount(login)?.let { it.name to it.surname } }

    fun pushTokenOf(login: String): String? = synchronized(lock) { findAccount(login)?.pushToken }

    /** Valid sign-in tokens the account holds now. */
    fun tokensOf(login: String): List<String> = synchronized(lock) {
        val id = findAccount(login)?.id
        tokens.filterValues { it == id }.keys.toList()
    }

    /** The requests served so far, as "METHOD path" without the query, such as "POST /app/v1/auth/sign_in/". */
    fun requests(): List<String> = synchronized(lock) { requestLog.toList() }

    fun termIdsOf(productId: Long): List<Long> = synchronized(lock) { terms.values.filter { it.productId == productId }.map { it.id } }

    // ------------- Seed

    internal fun seed() {
        countries += listOf("RU", "KZ")
        val demoNet = newNetwork("Demo chain", "RU", false)
        val chainOne = newNetwork("Chain One", "RU", true)
        newNetwork("Steppe Market", "KZ", true)

        val demoShop = newShop("Demo shop", demoNet.id, null, "not_required")
        newAccount(DEMO_LOGIN, randomString(12), "DEMO", demoShop.id, null, "Demo", "User")
        val dairy = newSection(demoShop.id, "Dairy", 2)
        val bakery = newSection(demoShop.id, "Bakery", null)
        newSection(demoShop.id, "Drinks", null)
        val promo = newTag(demoShop.id, "Promo", "#FF9800")
        val shelf = newTag(demoShop.id, "Shelf 2", "#2196F3")
        val today = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS).withHour(23).withMinute(59)
        val milk = newProduct(dairy, "Milk 3.2%", "M-001", "4600000000011", 7, "day", "pcs")
        val kefir = newProduct(dairy, "Kefir 1%", "M-002", "4600000000028", 10, "day", "pcs")
        val bread = newProduct(bakery, "Rye bread", "B-001", "4600000000035", 3, "day", "pcs")
        newTerm(milk.id, today.plusDays(1), setOf(promo.id), BigDecimal("12"), today.minusDays(6), false)
        newTerm(milk.id, today.plusDays(5), emptySet(), BigDecimal("20"), null, false)
        newTerm(kefir.id, today.minusDays(1), setOf(shelf.id), BigDecimal("4"), null, false)
        newTerm(bread.id, today.plusDays(2), emptySet(), null, null, false)

        val shopOne = newShop("Shop 1", chainOne.id, "shop1@example.com", "not_required")
        newAccount(ADMIN_LOGIN, ADMIN_PASSWORD, "ADMIN", shopOne.id, "admin@example.com", "Ivan", "Petrov")
        newAccount(WORKER_LOGIN, WORKER_PASSWORD, "WORKER", shopOne.id, null, null, null)
        val groceries = newSection(shopOne.id, "Groceries", null)
        val rice = newProduct(groceries, "Rice 1 kg", "G-001", "4600000000042", 12, "month", "pcs")
        newTerm(rice.id, today.plusDays(30), emptySet(), BigDecimal("8"), null, false)

        // A regional account, at the second shop of the chain; it may switch to the first.
        val shopTwo = newShop("Shop 2", chainOne.id, "shop2@example.com", "not_required")
        newAccount(RD_LOGIN, RD_PASSWORD, "RD", shopTwo.id, "rd@example.com", "Olga", "Sidorova")
        val iceCream = newProduct(newSection(shopTwo.id, "Frozen", null), "Ice cream", "F-001", "4600000000059", 6, "month", "pcs")
        newTerm(iceCream.id, today.plusDays(20), emptySet(), BigDecimal("5"), null, false)
    }

    internal fun nextId() = ++seq
    internal fun randomString(length: Int) = (1..length).map { "abcdefghjkmnpqrstuvwxyz23456789"[random.nextInt(31)] }.joinToString("")
    internal fun findAccount(login: String) = accounts.values.firstOrNull { it.login.equals(login.trim(), ignoreCase = true) }

    internal fun newNetwork(name: String, countryCode: String, listed: Boolean) =
        Network(nextId(), name, countryCode, listed).also { networks[it.id] = it }
    internal fun newShop(name: String, networkId: Long, email: String?, setupRequired: String) =
        Shop(nextId(), name, networkId, email, setupRequired).also { shops[it.id] = it }
    internal fun newAccount(login: String, password: String, role: String, shopId: Long, email: String?, name: String?, surname: String?) =
        Account(nextId(), login, password, role, shopId, email, name, surname).also { accounts[it.id] = it }
    internal fun newSection(shopId: Long, name: String, restOfDays: Int?) =
        Section(nextId(), shopId, name, restOfDays, null).also { sections[it.id] = it; archive[it.id] = it }
    internal fun newTag(shopId: Long, name: String, color: String) = Tag(nextId(), shopId, name, color).also { tags[it.id] = it }
    internal fun newProduct(section: Section, name: String, article: String?, barcode: String?, shelfLife: Int?, period: String?, unit: String): Product {
        val barcodes = barcode?.let { mutableListOf(nextId() to it) } ?: mutableListOf()
        val type = if (shelfLife == null) null else "best_before"
        return Product(nextId(), section.shopId, section.id, name, article, barcodes, shelfLife, period, type, unit).also { products[it.id] = it; archive[it.id] = it }
    }
    internal fun newTerm(productId: Long, expiredAt: LocalDateTime, tagIds: Set<Long>, quantity: BigDecimal?, manufactured: LocalDateTime?, exact: Boolean) =
        Term(nextId(), productId, tagIds, OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS), manufactured, expiredAt, quantity, exact)
            .also { terms[it.id] = it; archive[it.id] = it }

    internal fun record(r: Req, kind: String, productId: Long? = null, termId: Long? = null, sectionId: Long? = null, quantity: BigDecimal? = null) {
        events += Event(OffsetDateTime.now(ZoneOffset.UTC), kind, r.account.id, r.account.shopId, productId, termId, sectionId, quantity,
            sectionId?.let { (archive[it] as? Section)?.name })
    }

    internal fun newToken(account: Account): String = randomString(32).also { tokens[it] = account.id }

    // ------------- Wire format

    internal fun userInfo(a: Account) = JSONObject().put("user_id", a.id).put("login", a.login).put("role", a.role)
        .put("email", n(a.email)).put("name", n(a.name)).put("surname", n(a.surname))

    internal fun sync(a: Account): JSONObject {
        val shop = shops.getValue(a.shopId)
        val billing = JSONObject().put("billing_available", shop.billingAvailable).put("status", shop.billingStatus)
            .put("trial_until", n(shop.trialUntil?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))).put("tariff", n(shop.tariff))
        val features = JSONObject().put("max_number_of_accounts", n(shop.maxAccounts))
        listOf("quality_hours_enabled", "performance_report_enabled", "brief_daily_summary_enabled", "terms_report_enabled",
            "tags_enabled", "discount_available", "investigation_available").forEach { features.put(it, true) }
        val config = JSONObject().put("shop_id", shop.id).put("shop_name", shop.name).put("network_id", shop.networkId)
            .put("email", n(shop.email)).put("setup_required", shop.setupRequired).put("quantity_enabled", shop.quantityEnabled)
            .put("take_off_before_in_hours", shop.takeOffBeforeInHours).put("markdown_enabled", shop.markdownEnabled)
            .put("article_naming", n(shop.articleNaming)).put("articles_required", shop.articlesRequired)
            .put("shop_renaming_allowed", true).put("search_in_public_database", shop.searchInPublicDatabase)
            .put("billing", billing).put("features", features)
            .put("sections_rules", JSONObject().put("creating_allowed", true).put("deleting_allowed", true).put("edit_mode", "full"))
        return JSONObject().put("user_info", userInfo(a)).put("shop_config", config)
    }

    internal fun withSync(a: Account, value: Any) = JSONObject().put("sync", sync(a)).put("value", value)
    internal fun v2(data: Any) = JSONObject().put("data", data).put("error", NULL)
    internal fun v2Error(code: Int, status: String, message: String) =
        JSONObject().put("data", NULL).put("error", JSONObject().put("code", code).put("status", status).put("message", message))
    internal fun okJson() = JSONObject().put("status", "OK").put("message", "ok")

    internal fun sectionJson(s: Section, withRules: Boolean = true) = JSONObject().put("id", s.id).put("name", s.name)
        .put("markdown_rest_of_days", n(s.restOfDays.takeIf { withRules }))
        .put("markdown_shelf_life_fraction", n(s.shelfLifeFraction.takeIf { withRules })).put("alarm", NULL)

    internal fun productJson(p: Product) = JSONObject().put("id", p.id).put("section_id", p.sectionId).put("name", p.name)
        .put("barcodes", JSONArray(p.barcodes.map { JSONObject().put("id", it.first).put("code", it.second) }))
        .put("article", n(p.article)).put("image_url", n(p.imageUrl)).put("type", "regular")
        .put("shelf_life_info", if (p.shelfLife != null && p.period != null) JSONObject().put("shelf_life", p.shelfLife).put("period", p.period) else NULL)
        .put("shelf_life_type", n(p.shelfLifeType)).put("is_returnable", false).put("measure_unit", p.measureUnit)

    internal fun tagJson(t: Tag) = JSONObject().put("id", t.id).put("name", t.name).put("color", t.color)

    internal fun termJson(t: Term) = JSONObject().put("id", t.id).put("product_id", t.productId)
        .put("tags", JSONArray(t.tags.toList())).put("created_at", t.createdAt.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
        .put("manufacture_date", n(t.manufactureDate?.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)))
        .put("expired_at", t.expiredAt.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)).put("has_markdown", t.hasMarkdown)
        .put("f_quantity_at_start", dec(t.quantityAtStart)).put("f_quantity_after_taking_off", dec(t.quantityAfterTakingOff))
        .put("with_time_precision", t.withTimePrecision)

    internal fun str(o: JSONObject, key: String): String? = if (o.isNull(key)) null else o.get(key).toString()
    internal fun need(o: JSONObject, key: String): String = str(o, key)?.trim()?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "$key is required")
    internal fun dateTime(value: String?): LocalDateTime? = value?.let { LocalDateTime.parse(it) }
    internal fun longSet(o: JSONObject, key: String): Set<Long>? =
        o.optJSONArray(key)?.let { arr -> (0 until arr.length()).map { arr.getLong(it) }.toSet() }

    // ------------- Routes

    internal val coreRoutes = listOf(
        Route("GET", "v1/country", false) { JSONObject().put("countries", JSONArray(countries.map { JSONObject().put("code", it) })) },
        Route("GET", "v1/network", false) { r ->
            val code = r.q("country_code") ?: throw HttpError(400, "country_code is required")
            JSONObject().put("networks", JSONArray(networks.values.filter { it.listed && it.countryCode.equals(code, true) }
                .map { JSONObject().put("id", it.id).put("name", it.name) }))
        },
        Route("GET", "v1/network/check_name", false) { r ->
            val name = r.q("name")?.trim() ?: throw HttpError(400, "name is required")
            JSONObject().put("free", networks.values.none { it.listed && it.name.equals(name, true) && it.countryCode.equals(r.q("country_code"), true) })
        },
        Route("GET", "v1/reg/check_login", false) { r -> JSONObject().put("free", findAccount(r.q("login") ?: "") == null) },
        Route("POST", "v1/reg/independent", false) { r ->
            val body = r.json()
            val code = need(body, "country_code").uppercase()
            if (code !in countries) throw HttpError(400, "unknown country")
            register(body, newNetwork(need(body, "shop_name"), code, false), "ADMIN", "for_shop")
        },
        Route("POST", "v1/reg/join_existing", false) { r ->
            val body = r.json()
            val network = networks[body.optLong("network_id")]?.takeIf { it.listed } ?: throw HttpError(404, "no such network")
            register(body, network, "ADMIN", "for_shop")
        },
        Route("POST", "v1/reg/new_network", false) { r ->
            val body = r.json()
            val code = need(body, "country_code").uppercase()
            val name = need(body, "network_name")
            if (code !in countries) throw HttpError(400, "unknown country")
            if (networks.values.any { it.listed && it.name.equals(name, true) && it.countryCode == code }) throw HttpError(409, "network name is taken")
            if (findAccount(need(body, "login")) != null) throw HttpError(409, "login is taken")
            register(body, newNetwork(name, code, true), "NETWORK_ADMIN", "for_network")
        },
        Route("POST", "v1/auth/sign_in", false) { r ->
            val body = r.json()
            val account = findAccount(need(body, "login"))
            if (account == null || account.password != str(body, "password")) throw HttpError(403, "incorrect login or password")
            signInResponse(account)
        },
        Route("POST", "v1/auth/fetch_demo_account", false) { signInResponse(findAccount(DEMO_LOGIN)!!) },
        Route("GET", "v1/sync", true) { r -> sync(r.account) },
        Route("PUT", "v1/account", true) { r ->
            val body = r.json()
            str(body, "name")?.let { r.account.name = it }
            str(body, "surname")?.let { r.account.surname = it }
            sync(r.account)
        },
        Route("POST", "v2/auth/sign_out", true) { r -> tokens.remove(r.token); v2(okJson()) },
        Route("POST", "v2/push/token", true) { r -> r.account.pushToken = need(r.json(), "token"); v2(okJson()) },

        Route("GET", "v1/section", true) { r ->
            val withRules = r.q("with_discount_rules")?.toBoolean() ?: true
            withSync(r.account, JSONArray(shopSections(r.account).map { sectionJson(it, withRules) }))
        },
        Route("GET", "v1/section/with_actual_terms", true) { r ->
            val used = terms.values.mapNotNull { products[it.productId]?.sectionId }.toSet()
            withSync(r.account, JSONArray(shopSections(r.account).filter { it.id in used }.map { sectionJson(it) }))
        },
        Route("GET", "v1/term/actual/all", true) { r -> withSync(r.account, termPage(r, null, "tags")) },
        Route("GET", "v1/term/actual", true) { r -> termPage(r, r.long("section_id"), "tags") },
        Route("GET", "v2/terms/for_product/*", true) { r ->
            val product = products[r.idAt(3)]?.takeIf { it.shopId == r.account.shopId }
            if (product == null) v2Error(404, "NOT_FOUND", "no such product") else {
                val list = filterTerms(r, terms.values.filter { it.productId == product.id }, "tags_filter")
                val page = page(r, list)
                val total = list.fold(BigDecimal.ZERO) { sum, t -> sum + (t.quantityAfterTakingOff ?: t.quantityAtStart ?: BigDecimal.ZERO) }
                v2(JSONObject().put("product", productJson(product)).put("tags", JSONArray(usedTags(page).map { tagJson(it) }))
                    .put("terms", JSONArray(page.map { termJson(it) })).put("has_more_items", hasMore(r, list, page))
                    .put("total_terms", list.size).put("f_total_quantity", dec(total)))
            }
        },
        Route("POST", "v1/term", true) { r -> addTerms(r) },
        Route("PUT", "v1/term/*", true) { r ->
            val term = shopTerm(r, r.idAt(2))
            val body = r.json()
            dateTime(str(body, "expired_at"))?.let { term.expiredAt = it }
            str(body, "f_quantity")?.let { term.quantityAtStart = BigDecimal(it) }
            longSet(body, "tags")?.let { term.tags = checkTags(r, it) }
            "ok"
        },
        Route("DELETE", "v1/term/*", true) { r ->
            val term = shopTerm(r, r.idAt(2))
            terms.remove(term.id)
            record(r, "term_deleted", term.productId, term.id)
            "ok"
        },
        Route("POST", "v1/term/perform_markdown", true) { r ->
            val term = shopTerm(r, r.json().getLong("term_id"))
            term.hasMarkdown = true
            record(r, "term_marked_down", term.productId, term.id, quantity = str(r.json(), "quantity")?.let { BigDecimal(it) })
            "ok"
        },
        Route("GET", "v1/tag", true) { r ->
            withSync(r.account, JSONArray(tags.values.filter { it.shopId == r.account.shopId }.map { tagJson(it) }))
        },
        Route("PUT", "v2/products/move_to_section", true) { r ->
            val body = r.json()
            val section = sections[body.getLong("section_id")]?.takeIf { it.shopId == r.account.shopId }
            val moved = (longSet(body, "product_ids") ?: emptySet()).map { products[it]?.takeIf { p -> p.shopId == r.account.shopId } }
            if (section == null || moved.any { it == null }) v2Error(404, "NOT_FOUND", "no such section or product")
            else { moved.forEach { it!!.sectionId = section.id }; v2(okJson()) }
        },
        Route("POST", "v1/photo", true) { r ->
            val product = products[r.long("product_id")]?.takeIf { it.shopId == r.account.shopId } ?: throw HttpError(404, "no such product")
            val bytes = filePart(r) ?: throw HttpError(400, "file is required")
            val name = "${product.id}-${nextId()}.jpg"
            photos[name] = bytes
            product.imageUrl = baseUrl + "photo/" + name
            JSONObject().put("image_url", product.imageUrl)
        },
        Route("GET", "photo/*", false) { r -> Raw(photos[r.segs[1]] ?: throw HttpError(404, "no such photo"), "image/jpeg") },
    )

    /** Every route: the core ones above, then each area's from its own file beside this one. */
    internal val routes: List<Route> = coreRoutes + markdownRoutes() + qualityHourRoutes() + shopRoutes() + statsRoutes() + productRoutes()

    internal fun register(body: JSONObject, network: Network, role: String, setupRequired: String): JSONObject {
        val login = need(body, "login")
        if (findAccount(login) != null) throw HttpError(409, "login is taken")
        val shop = newShop(need(body, "shop_name"), network.id, str(body, "email"), setupRequired)
        val account = newAccount(login, randomString(8), role, shop.id, str(body, "email"),
            str(body, "name")?.takeIf { it.isNotBlank() }, str(body, "surname")?.takeIf { it.isNotBlank() })
        return JSONObject().put("token", newToken(account)).put("sync", sync(account))
    }

    internal fun signInResponse(a: Account): JSONObject {
        val named = !a.name.isNullOrBlank() && !a.surname.isNullOrBlank()
        return JSONObject().put("token", newToken(a)).put("name", a.name ?: "").put("surname", a.surname ?: "")
            .put("sync", sync(a)).put("logged_out_devices", 0)
            .put("name_surname_screen_mode", if (a.role == "DEMO" || named) "skip" else "required")
    }

    internal fun shopSections(a: Account) = sections.values.filter { it.shopId == a.shopId }

    internal fun shopTerm(r: Req, id: Long): Term =
        terms[id]?.takeIf { products[it.productId]?.shopId == r.account.shopId } ?: throw HttpError(404, "no such term")

    internal fun checkTags(r: Req, ids: Set<Long>): Set<Long> {
        if (ids.any { tags[it]?.shopId != r.account.shopId }) throw HttpError(400, "no such tag")
        return ids
    }

    internal fun usedTags(page: List<Term>) = page.flatMap { it.tags }.distinct().mapNotNull { tags[it] }

    internal fun filterTerms(r: Req, list: List<Term>, tagsParam: String): List<Term> {
        val text = r.q("filter")?.trim().orEmpty()
        val tagFilter = r.tags(tagsParam)
        val filtered = list.filter { t ->
            val p = products.getValue(t.productId)
            (text.isEmpty() || p.name.contains(text, true) || p.article?.contains(text, true) == true ||
                p.barcodes.any { it.second.contains(text) }) &&
                (tagFilter == null || (if (tagFilter.isEmpty()) t.tags.isEmpty() else t.tags.any { it in tagFilter }))
        }
        val comparator: Comparator<Term> = when (r.q("sort_by")) {
            "creation_date_desc" -> compareByDescending<Term> { it.createdAt }.thenByDescending { it.id }
            "vendor_code" -> compareBy<Term> { products.getValue(it.productId).article ?: "" }.thenBy { it.expiredAt }
            "product_name" -> compareBy<Term> { products.getValue(it.productId).name.lowercase() }.thenBy { it.expiredAt }
            else -> compareBy<Term> { it.expiredAt }
        }
        return filtered.sortedWith(comparator.thenBy { it.id })
    }

    internal fun page(r: Req, list: List<Term>) = list.drop(r.int("offset", 0).coerceAtLeast(0)).take(r.int("limit", 50).coerceAtLeast(0))
    internal fun hasMore(r: Req, list: List<Term>, page: List<Term>) = r.int("offset", 0) + page.size < list.size

    /** One page of the shop's (or a section's) terms that [due] lets through. */
    internal fun termPage(r: Req, sectionId: Long?, tagsParam: String, due: (Term) -> Boolean = { true }): JSONObject {
        if (sectionId != null && sections[sectionId]?.shopId != r.account.shopId) throw HttpError(404, "no such section")
        val inShop = terms.values.filter { t ->
            val p = products.getValue(t.productId)
            p.shopId == r.account.shopId && (sectionId == null || p.sectionId == sectionId) && due(t)
        }
        val list = filterTerms(r, inShop, tagsParam)
        val page = page(r, list)
        return JSONObject()
            .put("products", JSONArray(page.map { it.productId }.distinct().map { productJson(products.getValue(it)) }))
            .put("tags", JSONArray(usedTags(page).map { tagJson(it) }))
            .put("terms", JSONArray(page.map { termJson(it) })).put("has_more_items", hasMore(r, list, page))
    }

    internal fun addTerms(r: Req): JSONObject {
        val body = r.json()
        val product = products[body.getLong("product_id")]?.takeIf { it.shopId == r.account.shopId } ?: throw HttpError(404, "no such product")
        if (shops.getValue(product.shopId).billingStatus == "not_paid") {
            return JSONObject().put("result", NULL).put("error", JSONObject().put("code", 1).put("message", "no subscription"))
        }
        val exact = body.optBoolean("with_time_precision")
        val items = body.getJSONArray("terms")
        val result = JSONArray()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val expiredAt = dateTime(str(item, "expired_at")) ?: throw HttpError(400, "expired_at is required")
            val duplicate = terms.values.any {
                it.productId == product.id && (if (exact) it.expiredAt == expiredAt else it.expiredAt.toLocalDate() == expiredAt.toLocalDate())
            }
            if (!duplicate) {
                val term = newTerm(product.id, expiredAt, checkTags(r, longSet(item, "tags") ?: emptySet()),
                    str(item, "f_quantity")?.let { BigDecimal(it) }, dateTime(str(item, "manufacture_date")), exact)
                record(r, "term_added", product.id, term.id, quantity = term.quantityAtStart)
            }
            result.put(JSONObject().put("client_id", item.getLong("client_id")).put("inserted", !duplicate))
        }
        return JSONObject().put("result", result).put("error", NULL)
    }

    /** The bytes of the multipart part named "file", or null. */
    internal fun filePart(r: Req): ByteArray? {
        val boundary = r.contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: return null
        val text = String(r.body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary").drop(1)) {
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0 || !Regex("name=\"file\"").containsMatchIn(part.substring(0, headerEnd))) continue
            return part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        return null
    }

    // ------------- Dispatch

    private fun handle(exchange: HttpExchange) {
        var status = 200
        var payload: Any
        try {
            val raw = exchange.requestURI.rawPath.removePrefix("/app/")
            val segs = raw.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.map {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }.groupBy({ it.first }, { it.second })
            val req = Req(exchange.requestMethod, segs, query, exchange.requestHeaders.getFirst("Authorization"),
                exchange.requestBody.readBytes(), exchange.requestHeaders.getFirst("Content-Type"))
            payload = synchronized(lock) {
                requestLog += "${req.method} ${exchange.requestURI.rawPath}"
                if (down) throw HttpError(503, "the server is down")
                // The route that matches with the fewest wildcards: v1/product/scanner_search before v1/product/*.
                val route = routes.filter { rt ->
                    rt.method == req.method && rt.pattern.size == segs.size && rt.pattern.indices.all { rt.pattern[it] == "*" || rt.pattern[it] == segs[it] }
                }.minByOrNull { rt -> rt.pattern.count { it == "*" } } ?: throw HttpError(404, "no route for ${req.method} /${segs.joinToString("/")}")
                if (route.auth) {
                    req.account = req.token?.let { tokens[it] }?.let { accounts[it] } ?: throw HttpError(401, "unauthorized")
                }
                route.handler(req)
            }
        } catch (e: HttpError) {
            status = e.code
            payload = errorBody(e.code, e.message)
        } catch (e: JSONException) {
            status = 400
            payload = errorBody(400, e.message)
        } catch (e: RuntimeException) {
            // A malformed date, number or id in the request.
            status = 400
            payload = errorBody(400, e.toString())
        }
        val bytes: ByteArray
        val type: String
        when (payload) {
            is Raw -> { bytes = payload.bytes; type = payload.contentType }
            is String -> { bytes = JSONObject.quote(payload).toByteArray(); type = "application/json; charset=utf-8" }
            else -> { bytes = payload.toString().toByteArray(); type = "application/json; charset=utf-8" }
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    internal fun errorBody(code: Int, message: String?): JSONObject {
        val status = mapOf(400 to "BAD_REQUEST", 401 to "UNAUTHORIZED", 403 to "FORBIDDEN", 404 to "NOT_FOUND", 409 to "CONFLICT")[code] ?: "ERROR"
        return JSONObject().put("error", JSONObject().put("code", code).put("status", status).put("message", message ?: status))
    }

    // Last, so that every property above (each area's state too) is set before the seed runs.
    init {
        seed()
    }
}
