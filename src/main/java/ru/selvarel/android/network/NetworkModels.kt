/*
 * Defines the JSON bodies the app sends to and receives from the server, all nested in one
 * NetworkModels object, with wire keys set by Moshi Json annotations. Responses are built from
 * shared pieces: Sync combines UserInfo and ShopConfig; ShopConfig pulls in BillingShort, Features
 * and SectionsRules; product and term listings reuse ProductJSON, TagJSON and TermJSON. Several
 * enums pair a toString that yields the wire string with a companion from that maps the string
 * back. Dates use java.time types and amounts use BigDecimal, which Moshi can only read and write
 * through adapters added to the Moshi instance that handles these models.
 */
package ru.selvarel.android.network

import android.os.Parcelable
import com.squareup.moshi.Json
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import kotlinx.parcelize.Parcelize

/**
 * Request and response bodies for the network API. Each property's wire name comes from its Json
 * annotation, so renaming a Kotlin property leaves the JSON key unchanged.
 */
object NetworkModels {
    /**
     * One term sent inside AddTermsRequest. expiredAt is required, while manufacture date,
     * quantity and tags may be null. AddTermResponse carries the same client_id key next to an
     * inserted flag, so a caller can match each result to the entry it sent.
     */
    data class AddTermEntity(
        @Json(name = "manufacture_date") val manufactureDate: LocalDateTime?,
        @Json(name = "expired_at") val expiredAt: LocalDateTime,
        @Json(name = "f_quantity") val quantity: BigDecimal?,
        @Json(name = "client_id") val clientId: Long,
        @Json(name = "tags") val tagIds: Set<Long>?
    )

    /**
     * Adds several terms to one product at once. The with_time_precision flag is sent once for the
     * whole list, so every entry shares it, whereas each TermJSON read back carries its own flag.
     */
    data class AddTermsRequest(
        @Json(name = "product_id") val productId: Long,
        @Json(name = "with_time_precision") val withTimePrecision: Boolean,
        @Json(name = "terms") val terms: List<AddTermEntity>
    )

    data class AddTermResponse(
        @Json(name = "client_id") val clientId: Long,
        @Json(name = "inserted") val inserted: Boolean
    )

    /**
     * Both fields are nullable, so a caller must check which one is present rather than assume a
     * list on success.
     */
    data class AddTermsResponse(
        @Json(name = "result") val result: List<AddTermResponse>?,
        @Json(name = "error") val error: OldErrorResponse?
    )

    data class AddQualityHourRequest(
        @Json(name = "scheduled_at") val time: LocalDateTime,
        @Json(name = "section_id") val sectionId: Long,
        @Json(name = "comment") val comment: String?
    )

    data class AddWorkerRequest(
        @Json(name = "login") val login: String,
        @Json(name = "name") val name: String?,
        @Json(name = "surname") val surname: String?,
        @Json(name = "admin") val admin: Boolean
    )

    /**
     * product is nullable here but non-null in EditProductResponse, so a create call can return
     * only conflicts and no product.
     */
    data class AddProductResponse(
        @Json(name = "product") val product: ProductJSON?,
        @Json(name = "conflicts") val conflicts: List<ConflictResponse>
    )

    data class AddBarcodeToProductRequest(
        @Json(name = "product_id") val productId: Long,
        @Json(name = "barcode") val barcode: String
    )

    data class AccountSettingsResponse(
        @Json(name = "notifications") val notifications: NotificationsSettingsResponse
    )

    data class AccountSettingsRequest(
        @Json(name = "notifications") val notifications: NotificationSettingsRequest?
    )

    /**
     * These three codes have distinct values, so one when over an error code can tell a duplicate
     * article, a duplicate name and a duplicate barcode apart.
     */
    const val ERROR_CODE_PRODUCT_WITH_SAME_ARTICLE_ALREADY_EXISTS = 101
    const val ERROR_CODE_PRODUCT_WITH_SAME_NAME_ALREADY_EXISTS = 102
    const val ERROR_CODE_SAME_BARCODE_ALREADY_EXISTS = 103

    // ------------- Worker Requests

    data class AddWorkersRequest(
        @Json(name = "workers")
        val workers: List<AddWorkerRequest>,
        @Json(name = "email")
        val email: String
    )

    /**
     * created and conflictLogins are separate nullable fields, so one reply can report both the
     * accounts that were made and the logins that clashed.
     */
    data class AddWorkersResponse(
        @Json(name = "created")
        val created: List<UserJSON>?,
        @Json(name = "conflict_logins")
        val conflictLogins: Set<String>?,
        @Json(name = "error")
        val error: OldErrorResponse?
    )

    // ------------- Barcode Requests

    data class BarcodeJSON(
        @Json(name = "id")
        val serverId: Long,
        @Json(name = "code")
        val code: String
    )

    /**
     * Barcode as sent in ProductModelRequest: only the code, with no server id, unlike
     * BarcodeJSON.
     */
    class BarcodeModelRequest(
        @Json(name="code")
        val code: String
    )

    // ------------- Is Free Requests

    data class CheckIsFreeResponse(
        @Json(name = "free")
        val isFree: Boolean
    )


    // ------------- Billing Requests

    data class BillingJSON(
        @Json(name = "base")
        val billing: BillingShort,
        @Json(name = "payer")
        val payer: UserJSON?,
        @Json(name = "store")
        val store: String?,
        @Json(name = "subscription_expires_at")
        val subscriptionExpiresAt: OffsetDateTime?,
        @Json(name = "renewal_cancelled")
        val renewalCancelled: Boolean?,
        @Json(name = "cp_prices")
        val quasaViaPrices: CloudPaymentPricesJSON?,
        @Json(name = "cp_allowed")
        val quasaViaAllowed: Boolean?,
        @Json(name = "original_transaction_id")
        val originalTransactionId: String?
    )

    /**
     * Billing state that appears both inside ShopConfig and as the base field of BillingJSON;
     * status and tariff stay raw strings.
     */
    data class BillingShort(
        @Json(name = "billing_available")
        val billingAvailable: Boolean,
        @Json(name = "status")
        val status: String,
        @Json(name = "trial_until")
        val trialUntil: OffsetDateTime?,
        @Json(name = "tariff")
        val tariff: String?
    )

    // ------------- Statistics

    data class BriefDailySummaryResponse(
        @Json(name = "total_added")
        val totalAdded: Int,
        @Json(name = "total_taken_off")
        val totalTakenOff: Int,
        @Json(name = "total_marked_down")
        val totalMarkedDown: Int?,
        @Json(name = "total_deleted")
        val totalDeleted: Int
    )

    data class Credentials(
        @Json(name = "login") val login: String,
        @Json(name = "password") val password: String
    )

    /**
     * Adds network_name and country_code to the common registration fields; the other five
     * arguments are passed straight to RegFormRequest, which holds them as properties.
     */
    class CreateNewNetworkRequest(
        @Json(name = "network_name") val networkName: String,
        @Json(name = "country_code") val countryCode: String,
        login: String,
        shopName: String,
        name: String,
        surname: String,
        email: String
    ) : RegFormRequest(login, shopName, name, surname, email)

    data class CheckProductConflictsRequest(
        @Json(name = "name") val name: String?,
        @Json(name = "article") val article: String?
    )

    data class ConflictResponse(
        @Json(name = "product") val product: ProductJSON,
        @Json(name = "conflicts") val conflicts: List<InternalConflictResponse>
    )

    /**
     * Wrapper whose list is read from the countries key.
     */
    data class CountriesResponseList(@Json(name = "countries") val countries: List<CountryJSON>)

    data class CountryJSON(
        @Json(name = "code") val code: String
    )

    data class CloudPaymentPricesJSON(
        @Json(name = "base") val base: String,
        @Json(name = "extended") val extended: String,
        @Json(name = "pro") val pro: String
    )

    data class DailySummaryRequest(
        @Json(name = "day") val day: LocalDate
    )

    data class DailySummaryResponse(
        @Json(name = "brief") val brief: BriefDailySummaryResponse,
        @Json(name = "workers") val workers: List<DailySummaryWorker>
    )

    data class DailySummaryWorker(
        @Json(name = "user") val user: UserJSON,
        @Json(name = "terms_added") val termsAdded: Int,
        @Json(name = "terms_taken_off") val termsTakenOff: Int,
        @Json(name = "terms_marked_down") val termsMarkedDown: Int?,
        @Json(name = "terms_deleted") val termsDeleted: Int
    )

    /**
     * expiredAt defaults to null, so Kotlin code can build the object without it, and the field is
     * nullable on the wire.
     */
    data class DiscountStat(
        @Json(name = "product_name") val productName: String,
        @Json(name = "action") val action: String,
        @Json(name = "expired_at") val expiredAt: LocalDateTime? = null,
        @Json(name = "created_at") val createdAt: OffsetDateTime
    )

    // Network request and response data classes for account, product, term, worker, error, feature,
    // id and investigation payloads.
    data class EditAccountRequest(
        @Json(name = "name") val name: String?,
        @Json(name = "surname") val surname: String?
    )

    data class EditProductResponse(
        @Json(name = "product") val product: ProductJSON,
        @Json(name = "conflicts") val conflicts: List<ConflictResponse>
    )

    data class EditTermRequest(
        @Json(name = "expired_at") val expiredAt: LocalDateTime?,
        @Json(name = "f_quantity") val quantityAtStart: BigDecimal?,
        @Json(name = "tags") val tagIds: Set<Long>?
    )

    data class EditWorkerRequest(
        @Json(name = "role") val role: String
    )

    /**
     * Error body used by ResponseV2; status is a string and code an integer, separate from
     * OldErrorResponse, which has no status.
     */
    data class ErrorResponse(
        @Json(name = "code") val code: Int,
        @Json(name = "status") val status: String,
        @Json(name = "message") val message: String
    ) {
        // The values match standard HTTP status codes: 400 Bad Request, 409 Conflict, 403
        // Forbidden, 404 Not Found and 304 Not Modified.
        companion object {
            const val BAD_REQUEST = 400
            const val CONFLICT = 409
            const val FORBIDDEN = 403
            const val NOT_FOUND = 404
            const val NOT_MODIFIED = 304
        }
    }

    /**
     * Per-tariff switches. Only maxNumberOfAccounts is nullable; each feature flag must be
     * present.
     */
    data class Features(
        @Json(name = "max_number_of_accounts") val maxNumberOfAccounts: Int?,
        @Json(name = "quality_hours_enabled") val qualityHoursEnabled: Boolean,
        @Json(name = "performance_report_enabled") val performanceReportEnabled: Boolean,
        @Json(name = "brief_daily_summary_enabled") val briefDailySummaryEnabled: Boolean,
        @Json(name = "terms_report_enabled") val termsReportEnabled: Boolean,
        @Json(name = "tags_enabled") val tagsEnabled: Boolean,
        @Json(name = "discount_available") val discountAvailable: Boolean,
        @Json(name = "investigation_available") val investigationAvailable: Boolean
    )

    data class IdResponse(
        @Json(name = "id") val id: Long
    )

    data class InternalConflictResponse(
        @Json(name = "type") val type: String,
        @Json(name = "value") val value: String
    )

    /**
     * No Json annotations here, so the keys are the property names themselves: actions and
     * product.
     */
    data class InvestigationResponse(
        val actions: List<InvestigationTermResponse>,
        val product: ProductJSON
    )

    /**
     * Same pattern as CreateNewNetworkRequest, but it carries network_id to join an existing
     * network instead of naming a new one.
     */
    class JoinExistingNetworkRequest(
            @Json(name = "network_id") val networkId: Long,
            login: String,
            shopName: String,
            name: String,
            surname: String,
            email: String
    ) : RegFormRequest(login, shopName, name, surname, email)

    data class OkResponse(
            val status: String,
            val message: String
    ) {
        /**
         * Constant to compare with OkResponse.status; the comparison is a plain string match and
         * is case-sensitive.
         */
        companion object {
            const val STATUS_OK = "OK"
        }
    }

    data class NotificationsSettingsResponse(
            @Json(name = "sections_filter") val filterBySections: SectionsFilterResponse
    )

    data class NotificationSettingsRequest(
            @Json(name = "sections_filter") val filterBySections: SectionsFilterRequest?
    )

    class MoveProductsToSectionRequest(
            @Json(name = "product_ids") val productIds: Set<Long>,
            @Json(name = "section_id") val sectionId: Long
    )

    data class NetworkJSON(
            @Json(name = "id") val serverId: Long,
            @Json(name = "name") val name: String
    )

    data class NetworkSettings(
            @Json(name = "articles_required") val articlesRequired: Boolean?,
            @Json(name = "article_naming") val articleNaming: String?,
            @Json(name = "search_in_public_database") val searchInPublicDatabase: Boolean?
    )

    /**
     * How a screen for name and surname should behave after sign-in; SignInResponse holds it as a
     * nullable value.
     */
    enum class NameAndSurnameScreenMode {
        REQUIRED, SKIP, OPTIONAL;

        /**
         * Gives the lowercase wire string; from performs the reverse, so from(REQUIRED.toString())
         * returns REQUIRED.
         */
        override fun toString(): String {
            return when (this) {
                REQUIRED -> "required"
                SKIP -> "skip"
                OPTIONAL -> "optional"
            }
        }

        companion object {
            // Returns null for a missing or unrecognised mode
            fun from(json: String?): NameAndSurnameScreenMode? {
                return when (json) {
                    "required" -> REQUIRED
                    "skip" -> SKIP
                    "optional" -> OPTIONAL
                    else -> null
                }
            }
        }
    }

    enum class MeasureUnit {
        PCS, KG, G, L, ML, LB, OZ, PT, GAL, QT;

        /**
         * Wire spelling is mixed-case: litres are "L" and millilitres "mL", while every other unit
         * is lowercase, so from must be given the exact case.
         */
        override fun toString(): String {
            return when (this) {
                PCS -> "pcs"
                KG -> "kg"
                G -> "g"
                L -> "L"
                ML -> "mL"
                LB -> "lb"
                OZ -> "oz"
                PT -> "pt"
                GAL -> "gal"
                QT -> "qt"
            }
        }

        companion object {
            // Unknown units fall back to pieces
            fun from(json: String): MeasureUnit {
                return when (json) {
                    "pcs" -> PCS
                    "kg" -> KG
                    "g" -> G
                    "L" -> L
                    "mL" -> ML
                    "lb" -> LB
                    "oz" -> OZ
                    "pt" -> PT
                    "gal" -> GAL
                    "qt" -> QT
                    else -> PCS
                }
            }
        }
    }

    data class InvestigationWorkerResponse(
            @Json(name = "login") val login: String,
            @Json(name = "full_name") val fullName: String?,
            @Json(name = "user_id") val userId: Int?
    )

    /**
     * action is an integer code, createdAt carries a zone while expiredAt does not, and quantity
     * may be absent.
     */
    data class InvestigationTermResponse(
            @Json(name = "action") val action: Int,
            @Json(name = "created_at") val createdAt: ZonedDateTime,
            @Json(name = "expired_at") val expiredAt: LocalDateTime,
            @Json(name = "quantity") val quantity: BigDecimal?,
            @Json(name = "worker") val worker: InvestigationWorkerResponse
    )

    // Network request and response models, and the product types with their shelf life and search location.
    enum class ProductType {
        REGULAR, SP;

        /**
         * Wire string for each type; from maps the same strings back.
         */
        override fun toString() = when (this) {
            REGULAR -> "regular"
            SP -> "sp"
        }

        companion object {
            /**
             * The inferred return type is ProductType?, because the else branch yields null;
             * "regular" gives REGULAR and any other string, such as "x", gives null.
             */
            fun from(json: String) = when (json) {
                "regular" -> REGULAR
                "sp" -> SP
                else -> null
            }
        }
    }

    /**
     * Product as returned by the server, with server-side ids. shelfLifeInfo holds the amount and
     * period together; shelfLifeInHours below turns it into one number.
     */
    data class ProductJSON(
        @Json(name = "id") val serverId: Long,
        @Json(name = "section_id") val serverSectionId: Long,
        @Json(name = "name") val name: String,
        @Json(name = "barcodes") val barcodes: List<BarcodeJSON>,
        @Json(name = "article") val article: String?,
        @Json(name = "image_url") val imageUrl: String?,
        @Json(name = "type") val type: ProductType,
        @Json(name = "shelf_life_info") val shelfLifeInfo: ShelfLifeInfo?,
        @Json(name = "shelf_life_type") val shelfLifeType: ShelfLifeType?,
        @Json(name = "is_returnable") val isReturnable: Boolean?,
        @Json(name = "measure_unit") val measureUnit: MeasureUnit?,
    ) {
        /**
         * Shelf life converted to hours, or null if either the info or its period is missing.
         * Months count as 30 days and years as 365 days, so the result is an estimate for those
         * periods.
         */
        val shelfLifeInHours: Int?
            get() {
                // Returns null at once when shelfLifeInfo itself is null.
                val shelfLife = shelfLifeInfo?.shelfLife ?: return null
                val period = shelfLifeInfo?.period ?: return null

                // Each branch multiplies up to hours; for example, shelfLife 2 with DAY gives 2 ×
                // 24 = 48.
                return when (period) {
                    ShelfLifePeriod.HOUR -> shelfLife
                    ShelfLifePeriod.DAY -> shelfLife * 24
                    // Three months give 3 × 24 × 30 = 2160 hours.
                    ShelfLifePeriod.MONTH -> shelfLife * 24 * 30
                    // One year gives 1 × 24 × 365 = 8760 hours.
                    ShelfLifePeriod.YEAR -> shelfLife * 24 * 365
                }
            }
    }

    /**
     * errorCode is always present as an integer, while the product under the data key may be null.
     */
    data class ProductResponse(
        @Json(name = "data") val product: ProductJSON?,
        @Json(name = "error_code") val errorCode: Int,
    )

    /**
     * Create or edit body for a product. Shelf life amount, period and type are sent as separate
     * nullable fields rather than as a ShelfLifeInfo, and measureUnit is required here though
     * optional in ProductJSON.
     */
    class ProductModelRequest(
        @Json(name = "name") val name: String,
        @Json(name = "article") val article: String?,
        @Json(name = "section_id") val sectionId: Long,
        @Json(name = "barcodes") val barcodes: List<BarcodeModelRequest>,
        @Json(name = "shelf_life") val shelfLife: Int?,
        @Json(name = "shelf_life_period") val shelfLifePeriod: ShelfLifePeriod?,
        @Json(name = "shelf_life_type") val shelfLifeType: ShelfLifeType?,
        @Json(name = "measure_unit") val measureUnit: MeasureUnit,
    )

    /**
     * Marks down one term; a null quantity is sent when no amount is given.
     */
    data class PerformMarkdownRequest(
        @Json(name = "term_id") val termId: Long,
        @Json(name = "quantity") val quantity: BigDecimal?,
    )

    data class OldErrorResponse(
        @Json(name = "code") val code: Int,
        @Json(name = "message") val message: String
    )

    data class ProductStat(
        @Json(name = "product_name") val productName: String,
        @Json(name = "action") val action: String,
        @Json(name = "created_at") val createdAt: OffsetDateTime,
        @Json(name = "section_name") val sectionName: String?
    )

    /**
     * Moshi writes and reads each constant by the name in its Json annotation, so NAME travels as
     * "name" rather than "NAME".
     */
    enum class ProductSearchLocation {
        @Json(name = "name") NAME,
        @Json(name = "article") ARTICLE,
        @Json(name = "barcode") BARCODE
    }

    /**
     * locations lists where the value is looked for; offset and limit are nullable, so paging is
     * optional.
     */
    data class SearchProductRequest(
        @Json(name = "value") val value: String,
        @Json(name = "locations") val locations: List<ProductSearchLocation>,
        @Json(name = "offset") val offset: Int?,
        @Json(name = "limit") val limit: Int?,
        @Json(name = "exact_search") val exactSearch: Boolean
    )

    /**
     * Generic envelope where exactly one of data or error is expected to be filled.
     */
    data class ResponseV2<T>(
        @Json(name = "data") val data: T?,
        @Json(name = "error") val error: ErrorResponse?
    ) {
        /**
         * Success is judged only by data being non-null; error is not checked.
         */
        val isSuccess: Boolean
            get() = data != null

        /**
         * Throws NullPointerException through !! when data is null, so call it only after
         * isSuccess is true.
         */
        fun dataOrThrow(): T = data!!
        /**
         * Throws NullPointerException when error is null, which can also happen when isSuccess is
         * false but both fields are null.
         */
        fun errorOrThrow(): ErrorResponse = error!!
    }

    data class PushTokenUploadRequest(
        @Json(name = "token") val token: String,
        @Json(name = "platform") val platform: String
    )

    data class ProductTermsResponse(
        @Json(name = "product")
        val product: ProductJSON,
        @Json(name = "tags")
        val tags: Set<TagJSON>?,
        @Json(name = "terms")
        val terms: List<TermJSON>,
        @Json(name = "has_more_items")
        val hasMoreItems: Boolean,
        @Json(name = "total_terms")
        val totalTermsCount: Int,
        @Json(name = "f_total_quantity")
        val totalQuantity: BigDecimal
    )

    data class QualityHourJSON(
        @Json(name = "id") val serverId: Long,
        @Json(name = "time") val time: ZonedDateTime,
        @Json(name = "section") val section: SectionJSON,
        @Json(name = "comment") val comment: String?
    )

    /**
     * Shared fields for the registration requests. The property: target places the Json
     * annotations on the properties, which subclasses inherit by passing their constructor
     * arguments up.
     */
    open class RegFormRequest(
        @property:Json(name = "login") val login: String,
        @property:Json(name = "shop_name") val shopName: String,
        @property:Json(name = "name") val name: String,
        @property:Json(name = "surname") val surname: String,
        @property:Json(name = "email") val email: String
    )

    /**
     * Registration without a network: adds a country code to the common fields. The countryCode
     * argument is not a property itself; its value is stored in the body property below.
     */
    class RegAsIndependentRequest(@Json(name = "country_code") countryCode: String,
                                  login: String,
                                  shopName: String,
                                  name: String,
                                  surname: String,
                                  email: String) : NetworkModels.RegFormRequest(
        login, shopName, name, surname, email
    ) {
        // Property holding the constructor argument; it carries no Json annotation of its own.
        val countryCode: String = countryCode
    }

    data class ResetWorkerPasswordRequest(@Json(name = "email") val email: String)

    /**
     * Pairs any result with a fresh Sync, so a caller can refresh user and shop state from the
     * same reply.
     */
    data class ResponseWithSync<T>(
        @Json(name = "sync") val sync: Sync,
        @Json(name = "value") val value: T
    )

    // ── Товары ────────────────────────────────────────────────────────────────

    data class SearchProductResponse(
        @param:Json(name = "products") val products: List<ProductJSON>
    )

    // ── Разделы ───────────────────────────────────────────────────────────────

    data class SectionJSON(
        @param:Json(name = "id")                     val serverId: Long,
        @param:Json(name = "name")                   val name: String,
        @param:Json(name = "markdown_rest_of_days")  val markdownRestOfDays: Int?,
        @param:Json(name = "markdown_shelf_life_fraction") val markdownShelfLifeFraction: Int?,
        @param:Json(name = "alarm")                  val alarm: String?
    )

    /**
     * Same fields as SectionJSON minus id and alarm, used to create or edit a section.
     */
    data class SectionRequest(
        @param:Json(name = "name")                   val name: String,
        @param:Json(name = "markdown_rest_of_days")  val markdownRestOfDays: Int?,
        @param:Json(name = "markdown_shelf_life_fraction") val markdownShelfLifeFraction: Int?
    )

    // ── Правила редактирования разделов ──────────────────────────────────────

    data class SectionsRules(
        @param:Json(name = "creating_allowed") val creatingAllowed: Boolean,
        @param:Json(name = "deleting_allowed") val deletingAllowed: Boolean,
        @param:Json(name = "edit_mode") val editMode: String
    )

    data class SectionStat(
        @param:Json(name = "section_name")     val sectionName: String,
        @param:Json(name = "old_section_name") val oldSectionName: String?,
        @param:Json(name = "action")           val action: String,
        @param:Json(name = "created_at")       val createdAt: java.time.OffsetDateTime
    )

    // ── Фильтры уведомлений по разделам ──────────────────────────────────────

    data class SectionsFilterResponse(
        @param:Json(name = "sections")                  val sections: List<SectionJSON>,
        @param:Json(name = "enabled_for_sections")      val sectionsNotificationsEnabled: Collection<Long>,
        @param:Json(name = "enabled_for_new_sections")  val notificationsEnabledForNewSections: Boolean
    )

    /**
     * Sends the section ids that get notifications plus the flag for new sections; parameter order
     * differs from SectionsFilterResponse, which has no effect on the JSON keys.
     */
    data class SectionsFilterRequest(
        @param:Json(name = "enabled_for_new_sections")  val notificationsEnabledForNewSections: Boolean,
        @param:Json(name = "enabled_for_sections")      val sectionsNotificationsEnabled: Collection<Long>
    )

    data class ShopJSON(
        @Json(name = "id") val serverId: Long,
        @Json(name = "name") val name: String
    )

    /**
     * Full shop configuration delivered inside Sync. Unlike ShopSettings, most fields here are
     * non-null, and the nested billing, features and section rules are required objects.
     */
    data class ShopConfig(

        @Json(name = "shop_id") val shopId: Long,
        @Json(name = "shop_name") val shopName: String,
        @Json(name = "network_id") val networkId: Long,
        @Json(name = "email") val email: String?,

        @Json(name = "setup_required") val setupRequired: SetupRequired,
        @Json(name = "quantity_enabled") val quantityEnabled: Boolean,

        @Json(name = "take_off_before_in_hours") val takeOffBeforeInHours: Int,

        @Json(name = "markdown_enabled") val markdownEnabled: Boolean,

        @Json(name = "article_naming") val articleNaming: String?,
        @Json(name = "articles_required") val articlesRequired: Boolean,

        // Если true, магазин может было переименовать магазин
        @Json(name = "shop_renaming_allowed") val storeRenamingAllowed: Boolean,

        @Json(name = "search_in_public_database") val searchInPublicDatabase: Boolean,

        // Тарифный план
        @Json(name = "billing") val billing: BillingShort,

        // Доступна ли функциональность для данного тарифного плана
        @Json(name = "features") val features: Features,

        // Правила использования разделов
        @Json(name = "sections_rules") val sectionsRules: SectionsRules
    )

    /**
     * Which setup step, if any, remains after sign-in.
     */
    enum class SetupRequired{

        FOR_SHOP, FOR_SHOPS_NETWORK, NOT_REQUIRED;

        // FOR_SHOPS_NETWORK is written as "for_network", so the constant name and wire string
        // differ.
        override fun toString(): String = when(this) {
            NOT_REQUIRED -> "not_required"
            FOR_SHOP -> "for_shop"
            FOR_SHOPS_NETWORK -> "for_network"
        }

        companion object {
            /**
             * Null input and any unknown string both give null.
             */
            fun from(json: String?): SetupRequired? = when(json) {
                "not_required" -> NOT_REQUIRED
                "for_shop" -> FOR_SHOP
                "for_network" -> FOR_SHOPS_NETWORK
                else -> null
            }
        }
    }

    /**
     * Parcelable through Parcelize, so it can be put into a Bundle or Intent; the ShelfLifePeriod
     * enum is written as part of it.
     */
    @Parcelize
    data class ShelfLifeInfo(
            @Json(name = "shelf_life") val shelfLife: Int,
            @Json(name = "period") val period: ShelfLifePeriod
    ) : Parcelable


    /**
     * Units for ShelfLifeInfo.shelfLife, used by ProductJSON.shelfLifeInHours to pick a
     * multiplier.
     */
    enum class ShelfLifePeriod {

        HOUR, DAY, MONTH, YEAR;

        override fun toString(): String = when (this) {
            HOUR -> "hour"
            DAY -> "day"
            MONTH -> "month"
            YEAR -> "year"
        }

        companion object {
            /**
             * Unknown strings such as "week" give null rather than a default.
             */
            fun from(json: String): ShelfLifePeriod? = when (json) {
                "hour" -> HOUR
                "day" -> DAY
                "month" -> MONTH
                "year" -> YEAR
                else -> null
            }
        }
    }

    /**
     * Two kinds of shelf life, both written as lowercase snake case.
     */
    enum class ShelfLifeType {
        BEST_FOR, BEST_BEFORE;

        override fun toString(): String = when (this) {
            BEST_FOR -> "best_for"
            BEST_BEFORE -> "best_before"
        }

        companion object {
            /**
             * Returns null for any string other than "best_for" or "best_before".
             */
            fun from(json: String): ShelfLifeType? = when (json) {
                "best_for" -> BEST_FOR
                "best_before" -> BEST_BEFORE
                else -> null
            }
        }
    }

    /**
     * Editable shop settings; here markdownEnabled and networkSettings are nullable, unlike in
     * ShopConfig.
     */
    data class ShopSettings(
            @Json(name = "shop_name") val storeTitle: String?,
            @Json(name = "quantity_enabled") val quantityEnabled: Boolean,
            @Json(name = "markdown_enabled") val markdownEnabled: Boolean?,
            @Json(name = "take_off_before_in_hours") val takeOffBeforeInHours: Int,
            @Json(name = "network_settings") val networkSettings: NetworkSettings?
    )

    /**
     * User and shop state returned by sign-in, sign-up and ResponseWithSync.
     */
    data class Sync(
        @Json(name = "user_info") val userInfo: UserInfo,
        @Json(name = "shop_config") val shopConfig: ShopConfig
    )

    /**
     * Generic list wrapper read from the result key, used for the stat types.
     */
    data class StatResponseList<T>(@Json(name="result") val result: List<T>)

    /**
     * name and surname are non-null strings here, while UserInfo inside sync keeps them nullable.
     */
    data class SignInResponse(
        @Json(name = "token") val token: String,
        @Json(name = "name") val name: String,
        @Json(name = "surname") val surname: String,
        @Json(name = "sync") val sync: Sync,
        @Json(name = "logged_out_devices") val loggedOutDevices: Int,
        @Json(name = "name_surname_screen_mode") val nameAndSurnameScreenMode: NameAndSurnameScreenMode?
    )

    data class SignUpResponse(
        @Json(name = "token") val token: String,
        @Json(name = "sync") val sync: Sync
    )

    data class ShopsResponseList(
        @Json(name = "shops") val shops: List<ShopJSON>
    )

    data class ShopsNetworksResponseList(
            @Json(name = "networks") val networks: List<NetworkJSON>
    )

    /**
     * Both fields are nullable, so the same body can carry only a new name or only a new color.
     */
    data class TagRequest(
            @Json(name = "name") val name: String?,
            @Json(name = "color") val color: String?
    )

    data class TagJSON(
            @Json(name = "id") val serverId: Long,
            @Json(name = "name") val name: String,
            @Json(name = "color") val color: String
    )

    // --- Response wrappers ---

    /**
     * In TermsFullResponse, products and tags are Sets, so entries equal by data-class equality
     * collapse into one, while terms is a List that keeps order and duplicates.
     */
    data class TermsFullResponse(
        @Json(name = "products") val products: Set<ProductJSON>,
        @Json(name = "tags") val tags: Set<TagJSON>,
        @Json(name = "terms") val terms: List<TermJSON>,
        @Json(name = "has_more_items") val hasMoreItems: Boolean
    )

    // --- Terms ---

    data class TermJSON(
        @Json(name = "id") val serverId: Long,
        @Json(name = "product_id") val productServerId: Long,
        @Json(name = "tags") val tagIds: Set<Long>,
        @Json(name = "created_at") val createdAt: ZonedDateTime,
        @Json(name = "manufacture_date") val manufactureDate: LocalDateTime?,
        @Json(name = "expired_at") val expiredAt: LocalDateTime,
        @Json(name = "has_markdown") val hasMarkdown: Boolean,
        @Json(name = "f_quantity_at_start") val quantityAtStart: BigDecimal?,
        @Json(name = "f_quantity_after_taking_off") val quantityAfterTakingOff: BigDecimal?,
        @Json(name = "with_time_precision") val withTimePrecision: Boolean
    )

    /**
     * One quantity applies to the whole set of term ids; a null quantity is allowed.
     */
    data class TakeOffRequest(
        @Json(name = "term_ids") val termIds: Set<Long>,
        @Json(name = "f_quantity") val quantity: BigDecimal?
    )

    // --- Terms Stats ---

    data class TermStat(
        @Json(name = "product_name") val productName: String,
        @Json(name = "action") val action: String,
        @Json(name = "expired_at") val expiredAt: LocalDateTime,
        @Json(name = "created_at") val createdAt: OffsetDateTime
    )

    // --- Tariff ---

    data class TariffAccountLimitations(
        @Json(name = "current_accounts_count") val currentAccountsCount: Int,
        @Json(name = "max_accounts_for_base") val maxAccountsCountForBase: Int,
        @Json(name = "max_accounts_for_extended") val maxAccountsCountForExtended: Int,
    )

    /**
     * Because products and tags are Sets, entries equal by data-class equality are merged into one
     * element, while terms stays a List and keeps duplicates and order.
     */
    data class TermsInSectionResponse(
        @Json(name = "products") val products: Set<ProductJSON>,
        @Json(name = "tags") val tags: Set<TagJSON>,
        @Json(name = "terms") val terms: List<TermJSON>,
        @Json(name = "has_more_items") val hasMoreItems: Boolean
    )

    data class UploadPhotoResponse(
        @Json(name = "image_url") val imageUrl: String
    )

    /**
     * Current user's own account inside Sync; email, name and surname may be null.
     */
    data class UserInfo(
        @Json(name = "user_id") val userId: Long,
        @Json(name = "login") val login: String,
        @Json(name = "role") val role: String,
        @Json(name = "email") val email: String?,
        @Json(name = "name") val name: String?,
        @Json(name = "surname") val surname: String?
    )

    /**
     * Another user as seen in lists and reports: name and surname are required here, and
     * lastActivity is null when not provided.
     */
    data class UserJSON(
        @Json(name = "user_id") val userId: Long,
        @Json(name = "login") val login: String,
        @Json(name = "name") val name: String,
        @Json(name = "surname") val surname: String,
        @Json(name = "role") val role: String,
        @Json(name = "last_activity") val lastActivity: ZonedDateTime?
    )

}
