package ru.selvarel.android.repository

import android.content.Context
import android.net.Uri
import app.preferences.LocaleUtils
import app.preferences.UiExtensionsKt
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import ru.selvarel.android.network.NetworkModels.AccountSettingsRequest
import ru.selvarel.android.network.NetworkModels.AccountSettingsResponse
import ru.selvarel.android.network.NetworkModels.AddBarcodeToProductRequest
import ru.selvarel.android.network.NetworkModels.AddProductResponse
import ru.selvarel.android.network.NetworkModels.AddQualityHourRequest
import ru.selvarel.android.network.NetworkModels.AddTermsRequest
import ru.selvarel.android.network.NetworkModels.AddTermsResponse
import ru.selvarel.android.network.NetworkModels.AddWorkersRequest
import ru.selvarel.android.network.NetworkModels.AddWorkersResponse
import ru.selvarel.android.network.NetworkModels.BillingJSON
import ru.selvarel.android.network.NetworkModels.BriefDailySummaryResponse
import ru.selvarel.android.network.NetworkModels.CheckIsFreeResponse
import ru.selvarel.android.network.NetworkModels.CheckProductConflictsRequest
import ru.selvarel.android.network.NetworkModels.CountriesResponseList
import ru.selvarel.android.network.NetworkModels.CreateNewNetworkRequest
import ru.selvarel.android.network.NetworkModels.Credentials
import ru.selvarel.android.network.NetworkModels.DailySummaryRequest
import ru.selvarel.android.network.NetworkModels.DailySummaryResponse
import ru.selvarel.android.network.NetworkModels.DiscountStat
import ru.selvarel.android.network.NetworkModels.EditAccountRequest
import ru.selvarel.android.network.NetworkModels.EditProductResponse
import ru.selvarel.android.network.NetworkModels.EditTermRequest
import ru.selvarel.android.network.NetworkModels.EditWorkerRequest
import ru.selvarel.android.network.NetworkModels.IdResponse
import ru.selvarel.android.network.NetworkModels.InvestigationResponse
import ru.selvarel.android.network.NetworkModels.JoinExistingNetworkRequest
import ru.selvarel.android.network.NetworkModels.MoveProductsToSectionRequest
import ru.selvarel.android.network.NetworkModels.OkResponse
import ru.selvarel.android.network.NetworkModels.PerformMarkdownRequest
import ru.selvarel.android.network.NetworkModels.ProductJSON
import ru.selvarel.android.network.NetworkModels.ProductModelRequest
import ru.selvarel.android.network.NetworkModels.ProductResponse
import ru.selvarel.android.network.NetworkModels.ProductStat
import ru.selvarel.android.network.NetworkModels.ProductTermsResponse
import ru.selvarel.android.network.NetworkModels.PushTokenUploadRequest
import ru.selvarel.android.network.NetworkModels.QualityHourJSON
import ru.selvarel.android.network.NetworkModels.RegAsIndependentRequest
import ru.selvarel.android.network.NetworkModels.ResetWorkerPasswordRequest
import ru.selvarel.android.network.NetworkModels.ResponseV2
import ru.selvarel.android.network.NetworkModels.ResponseWithSync
import ru.selvarel.android.network.NetworkModels.SearchProductRequest
import ru.selvarel.android.network.NetworkModels.SearchProductResponse
import ru.selvarel.android.network.NetworkModels.SectionJSON
import ru.selvarel.android.network.NetworkModels.SectionRequest
import ru.selvarel.android.network.NetworkModels.SectionStat
import ru.selvarel.android.network.NetworkModels.ShopSettings
import ru.selvarel.android.network.NetworkModels.ShopsNetworksResponseList
import ru.selvarel.android.network.NetworkModels.ShopsResponseList
import ru.selvarel.android.network.NetworkModels.SignInResponse
import ru.selvarel.android.network.NetworkModels.SignUpResponse
import ru.selvarel.android.network.NetworkModels.StatResponseList
import ru.selvarel.android.network.NetworkModels.Sync
import ru.selvarel.android.network.NetworkModels.TagJSON
import ru.selvarel.android.network.NetworkModels.TagRequest
import ru.selvarel.android.network.NetworkModels.TakeOffRequest
import ru.selvarel.android.network.NetworkModels.TariffAccountLimitations
import ru.selvarel.android.network.NetworkModels.TermStat
import ru.selvarel.android.network.NetworkModels.TermsFullResponse
import ru.selvarel.android.network.NetworkModels.TermsInSectionResponse
import ru.selvarel.android.network.NetworkModels.UploadPhotoResponse
import ru.selvarel.android.network.NetworkModels.UserJSON

interface Api {

    @GET("v1/sync/")
    suspend fun sync(): Sync

    @GET("v1/shop/in_region")
    suspend fun getShopsInRegion(): ShopsResponseList

    @GET("v1/section/")
    suspend fun getSections(@Query("with_discount_rules") withDiscountRules: Boolean): ResponseWithSync<List<SectionJSON>>

    @POST("v1/section/")
    suspend fun addSection(@Body body: SectionRequest): SectionJSON

    @PUT("v1/section/{id}/")
    suspend fun editSection(@Path("id") id: Long, @Body body: SectionRequest): SectionJSON

    @DELETE("v1/section/{id}/")
    suspend fun deleteSection(@Path("id") id: Long): IdResponse

    @GET("v1/section/with_actual_terms/")
    suspend fun getSectionsWithActualTerms(): ResponseWithSync<List<SectionJSON>>

    @GET("v1/section/all_with_discounts/")
    suspend fun getSectionsForPriceReducing(): ResponseWithSync<List<SectionJSON>>

    @GET("v1/section/all_with_terms_for_taking_off/")
    suspend fun getSectionsWithTermsForTakingOff(): ResponseWithSync<List<SectionJSON>>

    /**
     * Offset-based paging: limit is the page size and offset is the number of items skipped. For
     * example, the third page of 50 is limit=50, offset=100.
     */
    @GET("v1/product/")
    suspend fun getAllProducts(@Query("limit") limit: Int, @Query("offset") offset: Int): ResponseWithSync<List<ProductJSON>>

    @GET("v1/product/scanner_search/")
    suspend fun searchAfterScan(@Query("barcode") barcode: String): ResponseWithSync<ProductJSON>

    @POST("v2/product/search/")
    suspend fun searchProducts(@Body body: SearchProductRequest): ResponseV2<SearchProductResponse>

    @POST("v1/product/check_conflicts/")
    suspend fun checkForConflicts(@Body body: CheckProductConflictsRequest): ProductResponse

    @POST("v1/product/barcode/")
    suspend fun addBarcodeToProduct(@Body product: AddBarcodeToProductRequest): ProductResponse

    @GET("v2/product/{id}/")
    suspend fun getProduct(@Path("id") id: Long): ResponseV2<ProductJSON>

    @POST("v2/product/")
    suspend fun addProduct(@Body product: ProductModelRequest): ResponseV2<AddProductResponse>

    @PUT("v2/product/{id}/")
    suspend fun editProductV2(@Path("id") id: Long, @Body body: ProductModelRequest): ResponseV2<EditProductResponse>

    @DELETE("v1/product/{id}/")
    suspend fun deleteProduct(@Path("id") id: Long): ProductResponse

    /**
     * A null tags list is left out of the URL. A non-empty list is sent as one "tags" parameter
     * per id, such as tags=3&tags=7.
     */
    @GET("v1/term/actual/")
    suspend fun getActualTermsInSection(
            @Query("section_id") sectionId: Long,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("sort_by") sortBy: String,
            @Query("filter") filter: String,
            @Query("tags") tags: List<Long>?
    ): TermsInSectionResponse

    @POST("v1/term/")
    suspend fun addTerms(@Body body: AddTermsRequest): AddTermsResponse

    @GET("v1/term/actual/all/")
    suspend fun getAllActualTerms(
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("sort_by") sortBy: String,
            @Query("filter") filter: String,
            @Query("tags") tags: List<Long>?
    ): ResponseWithSync<TermsFullResponse>

    @GET("v1/term/for_take_off/")
    suspend fun getTermsForTakeOff(
            @Query("section_id") sectionId: Long,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("sort_by") sortBy: String,
            @Query("filter") filter: String,
            @Query("tags") tags: List<Long>?
    ): TermsInSectionResponse

    @GET("v1/term/for_take_off/all/")
    suspend fun getAllTermsForTakeOff(
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("sort_by") sortBy: String,
            @Query("filter") filter: String,
            @Query("tags") tags: List<Long>?
    ): ResponseWithSync<TermsFullResponse>

    @DELETE("v1/term/{id}/")
    suspend fun deleteTerm(@Path("id") id: Long): String

    @PUT("v1/term/{id}/")
    suspend fun editTerm(@Path("id") id: Long, @Body body: EditTermRequest): String

    /**
     * The tag filter here goes under "tags_filter", not "tags" as in the v1 term calls. A null
     * sortBy omits sort_by.
     */
    @GET("v2/terms/for_product/{product_id}")
    suspend fun getTermsForProduct(
            @Path("product_id") productId: Long,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("sort_by") sortBy: String?,
            @Query("tags_filter") tags: List<Long>?
    ): ResponseV2<ProductTermsResponse>

    /**
     * Unlike the other term lists, filter may be null here, and a null filter is left out of the
     * query.
     */
    @GET("v1/term/for_markdown/")
    suspend fun getTermsForMarkdown(
            @Query("section_id") sectionId: Long,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("filter") filter: String?,
            @Query("tags") tags: List<Long>?
    ): TermsInSectionResponse

    @GET("v1/term/for_markdown/all/")
    suspend fun getAllTermsForMarkdown(
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("filter") filter: String?,
            @Query("tags") tags: List<Long>?
    ): ResponseWithSync<TermsInSectionResponse>

    @POST("v1/term/perform_markdown/")
    suspend fun performMarkdown(@Body body: PerformMarkdownRequest): String

    @POST("v2/terms/take_off/")
    suspend fun takeOff(@Body body: TakeOffRequest): ResponseV2<OkResponse>

    /**
     * Both parameters are always sent. recentPurchase is non-null, so the "purchase" key appears
     * even when it is empty.
     */
    @GET("v1/billing/")
    suspend fun getBillingInfo(@Query("purchase") recentPurchase: String, @Query("google_services_available") googleServicesAvailable: Boolean): BillingJSON

    @GET("v1/worker/check_limit")
    suspend fun checkAccountsLimit(): TariffAccountLimitations

    @GET("v1/reg/check_login/")
    suspend fun checkIsLoginFree(@Query("login") login: String): CheckIsFreeResponse

    @GET("v1/network/")
    suspend fun getAllShopNetworks(@Query("country_code") countryCode: String): ShopsNetworksResponseList

    @GET("v1/country/")
    suspend fun getAllCountries(): CountriesResponseList

    @GET("v1/network/check_name")
    suspend fun checkIsNetworkNameFree(@Query("name") name: String, @Query("country_code") countryCode: String): CheckIsFreeResponse

    @POST("v1/reg/join_existing/")
    suspend fun joinExistingNetwork(@Body body: JoinExistingNetworkRequest): SignUpResponse

    @POST("v1/reg/new_network/")
    suspend fun createNewNetwork(@Body body: CreateNewNetworkRequest): SignUpResponse

    @POST("v1/reg/independent/")
    suspend fun regAsIndependent(@Body body: RegAsIndependentRequest): SignUpResponse

    @GET("v1/worker/")
    suspend fun getAllWorkers(): ResponseWithSync<List<UserJSON>>

    @PUT("v1/worker/{user_id}")
    suspend fun editWorker(@Path("user_id") userId: Long, @Body body: EditWorkerRequest): UserJSON

    @DELETE("v1/worker/{user_id}")
    suspend fun deleteWorker(@Path("user_id") userId: Long): UserJSON

    @POST("v1/worker/")
    suspend fun addWorkers(@Body body: AddWorkersRequest): AddWorkersResponse

    @POST("v1/worker/reset_password/{user_id}")
    suspend fun resetPasswordForWorker(@Path("user_id") userId: Long, @Body body: ResetWorkerPasswordRequest): UserJSON

    @POST("v1/auth/sign_in/")
    suspend fun signIn(@Body body: Credentials): SignInResponse

    @POST("v1/auth/fetch_demo_account/")
    suspend fun fetchDemoAccount(): SignInResponse

    /**
     * The token is passed explicitly, not taken from any interceptor, so sign-out can target a
     * token other than the current one.
     */
    @POST("v2/auth/sign_out/")
    suspend fun signOut(@Header("Authorization") token: String): ResponseV2<OkResponse>

    @POST("v1/shop/save_settings")
    suspend fun saveShopSettings(@Body body: ShopSettings): Sync

    @PUT("v1/account/")
    suspend fun editAccount(@Header("Authorization") token: String, @Body body: EditAccountRequest): Sync

    /**
     * Same as signOut: the account is chosen by the explicit Authorization header value.
     */
    @DELETE("v2/account/")
    suspend fun deleteOwnAccount(@Header("Authorization") authToken: String): ResponseV2<OkResponse>

    @GET("v2/account/settings")
    suspend fun getAccountSettings(): ResponseV2<AccountSettingsResponse>

    @PUT("v2/account/settings")
    suspend fun saveAccountSettings(@Body body: AccountSettingsRequest): ResponseV2<OkResponse>

    /**
     * The target shop goes in the query string, not the body. The result is a Sync describing the
     * new shop.
     */
    @POST("v1/account/switch_shop")
    suspend fun switchShop(@Query("shop_id") targetShopId: Long): Sync

    @POST("v1/quality_hour/")
    suspend fun scheduleQualityHour(@Body body: AddQualityHourRequest): String

    @GET("v1/quality_hour/")
    suspend fun getQualityHours(): ResponseWithSync<List<QualityHourJSON>>

    @DELETE("v1/quality_hour/{id}/")
    suspend fun deleteQualityHour(@Path("id") id: Long): String

    @POST("v1/quality_hour/finish/{id}/")
    suspend fun finishQualityHour(@Path("id") id: Long): String

    @GET("v2/product/investigate/{id}/")
    suspend fun investigate(@Path("id") id: Long): ResponseV2<InvestigationResponse>

    @POST("v1/tag/")
    suspend fun addTag(@Body body: TagRequest): TagJSON

    @GET("v1/tag/")
    suspend fun getAllTags(): ResponseWithSync<List<TagJSON>>

    @PUT("v1/tag/{id}")
    suspend fun editTag(@Path("id") id: Long, @Body body: TagRequest): TagJSON

    @DELETE("v1/tag/{id}")
    suspend fun deleteTag(@Path("id") id: Long): TagJSON

    @GET("v1/stat/products/")
    suspend fun getProductsStat(@Query("limit") limit: Int, @Query("offset") offset: Int): StatResponseList<ProductStat>

    @GET("v1/stat/sections/")
    suspend fun getSectionsStat(@Query("limit") limit: Int, @Query("offset") offset: Int): StatResponseList<SectionStat>

    @GET("v1/stat/discounts/")
    suspend fun getDiscountsStat(@Query("limit") limit: Int, @Query("offset") offset: Int): StatResponseList<DiscountStat>

    @GET("v1/stat/terms/")
    suspend fun getTermsStat(@Query("limit") limit: Int, @Query("offset") offset: Int): StatResponseList<TermStat>

    @POST("v1/stat/daily_summary/")
    suspend fun getDailySummary(@Body body: DailySummaryRequest): DailySummaryResponse

    @POST("v1/stat/daily_summary/brief/")
    suspend fun getBriefDailySummary(@Body body: DailySummaryRequest): BriefDailySummaryResponse

    /**
     * target_email is omitted when null. The from and to strings are sent exactly as given, with
     * no formatting applied here.
     */
    @GET("v1/excel/performance_report")
    suspend fun generatePerformanceReport(@Query("from") from: String, @Query("to") to: String, @Query("target_email") targetEmail: String?): String

    @GET("v1/excel/region_report")
    suspend fun generateReportForRegion(@Query("from") from: String, @Query("to") to: String, @Query("target_email") targetEmail: String?): String

    /**
     * terms_type is required and is sent next to the same optional target_email as the other
     * report calls.
     */
    @GET("v1/excel/shop_report")
    suspend fun generateReportAboutShopTerms(@Query("from") from: String, @Query("to") to: String, @Query("target_email") targetEmail: String?, @Query("terms_type") termsReportType: String): String

    /**
     * A null part adds no file to the multipart body, so the request carries only product_id.
     */
    @Multipart
    @POST("v1/photo/")
    suspend fun uploadPhoto(@Query("product_id") productServerId: Long, @Part file: MultipartBody.Part?): UploadPhotoResponse

    @POST("v2/push/token")
    suspend fun uploadPushToken(@Body body: PushTokenUploadRequest): ResponseV2<OkResponse>

    /**
     * The collection endpoint uses "products", while single-product routes use "product".
     */
    @PUT("v2/products/move_to_section")
    suspend fun moveProductsToSection(@Body body: MoveProductsToSectionRequest): ResponseV2<OkResponse>

    object ApiClient {

        // Suspends until apiProvider is completed, then delegates to Api.sync().
        suspend fun sync2(): Sync {
            return apiProvider.await().sync()
        }

        // Suspends until apiProvider is completed, then delegates to Api.finishQualityHour(id).
        suspend fun finishQualityHour2(id: Long): String {
            return apiProvider.await().finishQualityHour(id)
        }

        // Adds time zone, language and country of the device to every request
        class LocaleQueryInterceptor(private val context: Context) : Interceptor {

            override fun intercept(chain: Interceptor.Chain): Response {

                val request = chain.request()
                val timeZone = ZoneId.systemDefault().id
                // Read on every request, so a change of app locale or device time zone shows up on
                // the next call without rebuilding the client.
                val locale = LocaleUtils.currentLocale(context)

                // Parameters are appended, so query values the request already carries are kept. A
                // second "lang" or "country" would be added next to an existing one, not replace
                // it.
                val url = with(UiExtensionsKt) {
                    // time_zone is always sent. For example, with zone Europe/Moscow and locale
                    // ru_RU, "v1/sync/" becomes
                    // "v1/sync/?time_zone=Europe%2FMoscow&lang=ru&country=RU".
                    request.url.newBuilder()
                            .addQueryParameter("time_zone", timeZone)
                            .addQueryParamIfNotBlank(
                                    "lang",
                                    locale?.language
                            )
                            .addQueryParamIfNotBlank(
                                    "country",
                                    locale?.country
                            )
                            .build()
                }

                return chain.proceed(request.newBuilder().url(url).build())
            }

        }

        // Replaces the host of every request with the host of the current base url
        class BaseUrlInterceptor(serverBaseUrl: String) : Interceptor {

            private var baseUri: Uri = Uri.parse(serverBaseUrl)

            /**
             * The new value is parsed here but is only used by requests intercepted after this
             * call.
             */
            fun setBaseUrl(url: String) {
                this.baseUri = Uri.parse(url)
            }

            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()

                val url = request.url.newBuilder()
                        .host(requireNotNull(baseUri.host))
                        .build()

                return chain.proceed(request.newBuilder().url(url).build())
            }

        }

        private var retrofit: Retrofit? = null
        private var baseUrlInterceptor: BaseUrlInterceptor? = null
        // A set, so registering the same listener twice keeps only one entry.
        private val listeners = mutableSetOf<ApiListener>()
        // The single source of the Api instance. await() suspends until the deferred is completed,
        // so every wrapper below waits rather than failing when it is called before the Api is
        // supplied. Once completed, the same instance is returned on every later call.
        private val apiProvider = CompletableDeferred<Api>()

        // Callback for observers of ApiClient; onChanged takes no arguments.
        interface ApiListener {
            fun onChanged()
        }

        // listeners is a mutableSetOf, which keeps insertion order, so this is the earliest
        // listener still registered. It returns null when none is registered.
        private fun firstListener(): ApiListener? = listeners.firstOrNull()

        // Keeps the difference between "no tag filter" and "filter by an empty set". Retrofit
        // leaves out a null query parameter, and an empty list adds no "tags" entry either, so
        // both would look the same to the server. Null stays null, so the parameter is omitted. An
        // empty list becomes [0] and is sent as "tags=0". A non-empty list passes through
        // unchanged.
        private fun replaceEmptyWithZero(list: List<Long>?): List<Long>? {
            return when {
                list == null -> list
                list.isNullOrEmpty() -> listOf(0L)
                else -> list
            }
        }

    }
}
