/*
 * Declares the server's REST endpoints as a Retrofit interface and wraps them in the ApiClient
 * singleton that the rest of the app calls. initialize builds one Retrofit instance from the base
 * URL in AppSettings, an OkHttp client from HttpClientProvider and a Moshi converter with the
 * app's type adapters, then completes apiProvider. Every suspend method of ApiClient awaits
 * apiProvider first, so calls made earlier suspend until initialization. The wrappers build
 * request models from plain arguments and normalize optional query values: null text becomes an
 * empty string and an empty tag list becomes a single 0. Some of them also unwrap or filter the
 * response. Nested interceptor classes add locale, device and auth data, swap the request host,
 * and report 401 responses to an ApiListener on the main thread.
 */
package ru.selvarel.android.repository

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.logging.AppLogger
import app.mapper.ProductMapper
import app.preferences.AppPreferences
import app.preferences.AppPreferencesHolder
import app.preferences.AppSettings
import app.preferences.LocaleUtils.INSTANCE as LocaleUtils
import app.preferences.SessionManager
import app.shop.CatalogItem
import app.shop.UserRole
import com.squareup.moshi.Moshi
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import json.NullSafeAdapterFactory
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create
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
import ru.selvarel.android.App
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.network.NetworkModels.AccountSettingsRequest
import ru.selvarel.android.network.NetworkModels.AccountSettingsResponse
import ru.selvarel.android.network.NetworkModels.AddBarcodeToProductRequest
import ru.selvarel.android.network.NetworkModels.AddProductResponse
import ru.selvarel.android.network.NetworkModels.AddQualityHourRequest
import ru.selvarel.android.network.NetworkModels.AddTermsRequest
import ru.selvarel.android.network.NetworkModels.AddTermsResponse
import ru.selvarel.android.network.NetworkModels.AddWorkersRequest
import ru.selvarel.android.network.NetworkModels.AddWorkersResponse
import ru.selvarel.android.network.NetworkModels.BarcodeModelRequest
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
import ru.selvarel.android.network.NetworkModels.NetworkSettings
import ru.selvarel.android.network.NetworkModels.OkResponse
import ru.selvarel.android.network.NetworkModels.PerformMarkdownRequest
import ru.selvarel.android.network.NetworkModels.ProductJSON
import ru.selvarel.android.network.NetworkModels.ProductModelRequest
import ru.selvarel.android.network.NetworkModels.ProductResponse
import ru.selvarel.android.network.NetworkModels.ProductSearchLocation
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
import ru.selvarel.android.utils.TypeConverters

interface Api {

    @GET("v1/sync/")
    suspend fun sync(): Sync

    @GET("v1/shop/in_region")
    suspend fun getShopsInRegion(): ShopsResponseList

    /**
     * The Boolean is written into the query string as the text true or false, so the parameter is
     * present for both values.
     */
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
     * limit and offset go out exactly as given; any paging arithmetic is the caller's job.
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
     * With tags null the tags parameter is omitted; with tags [3, 7] the URL carries
     * tags=3&tags=7. The ApiClient wrappers pass tag lists through replaceEmptyWithZero before
     * they reach here.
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
     * sortBy and tags are nullable, so either can be left out of the URL entirely; the wrapper
     * loadProductTerms always supplies a sort value.
     */
    @GET("v2/terms/for_product/{product_id}")
    suspend fun getTermsForProduct(
            @Path("product_id") productId: Long,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("sort_by") sortBy: String?,
            @Query("tags_filter") tags: List<Long>?
    ): ResponseV2<ProductTermsResponse>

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

    @POST("v2/auth/sign_out/")
    suspend fun signOut(@Header("Authorization") token: String): ResponseV2<OkResponse>

    @POST("v1/shop/save_settings")
    suspend fun saveShopSettings(@Body body: ShopSettings): Sync

    @PUT("v1/account/")
    suspend fun editAccount(@Header("Authorization") token: String, @Body body: EditAccountRequest): Sync

    @DELETE("v2/account/")
    suspend fun deleteOwnAccount(@Header("Authorization") authToken: String): ResponseV2<OkResponse>

    @GET("v2/account/settings")
    suspend fun getAccountSettings(): ResponseV2<AccountSettingsResponse>

    @PUT("v2/account/settings")
    suspend fun saveAccountSettings(@Body body: AccountSettingsRequest): ResponseV2<OkResponse>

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
     * A null targetEmail leaves target_email out of the URL. The reply is read as a String, and
     * the ApiClient wrappers discard it.
     */
    @GET("v1/excel/performance_report")
    suspend fun generatePerformanceReport(@Query("from") from: String, @Query("to") to: String, @Query("target_email") targetEmail: String?): String

    @GET("v1/excel/region_report")
    suspend fun generateReportForRegion(@Query("from") from: String, @Query("to") to: String, @Query("target_email") targetEmail: String?): String

    /**
     * from, to and targetEmail may each be null and are then omitted, while terms_type is always
     * sent.
     */
    @GET("v1/excel/shop_report")
    suspend fun generateReportAboutShopTerms(@Query("from") from: String?, @Query("to") to: String?, @Query("target_email") targetEmail: String?, @Query("terms_type") termsReportType: String): String

    @Multipart
    @POST("v1/photo/")
    suspend fun uploadPhoto(@Query("product_id") productServerId: Long, @Part file: MultipartBody.Part?): UploadPhotoResponse

    @POST("v2/push/token")
    suspend fun uploadPushToken(@Body body: PushTokenUploadRequest): ResponseV2<OkResponse>

    @PUT("v2/products/move_to_section")
    suspend fun moveProductsToSection(@Body body: MoveProductsToSectionRequest): ResponseV2<OkResponse>

    /**
     * Holds the process-wide client state: the one-shot apiProvider, the replaceable host in
     * baseUrlInterceptor and the listener set. initialize must complete before any call can
     * finish, and a second initialize throws IllegalStateException.
     */
    object ApiClient {

        suspend fun sync2(): Sync {
            return apiProvider.await().sync()
        }

        suspend fun finishQualityHour2(id: Long): String {
            return apiProvider.await().finishQualityHour(id)
        }

        // Adds time zone, language and country of the device to every request
        class LocaleQueryInterceptor(private val context: Context) : Interceptor {

            /**
             * Every request gets a time_zone parameter. lang and country come from the locale
             * returned by LocaleUtils.currentLocale and go through addQueryParamIfNotBlank, which
             * receives null when that locale is null. The request is rebuilt with the new URL
             * while its method, headers and body are kept.
             */
            override fun intercept(chain: Interceptor.Chain): Response {

                val request = chain.request()
                // ZoneId.systemDefault() is read on each request, so a time zone change on the
                // device shows up on the next call. The value is a region id such as Europe/Berlin
                // or an offset id.
                val timeZone = ZoneId.systemDefault().id
                val locale = LocaleUtils.currentLocale(context)

                val url = with(AppPreferencesHolder) {
                    // addQueryParameter appends rather than replaces, so a request that already
                    // carries time_zone would be sent with two values.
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

                // proceed hands the rewritten request to the next interceptor; the original
                // request object stays as it was, since OkHttp requests are immutable.
                return chain.proceed(request.newBuilder().url(url).build())
            }

        }

        // Replaces the host of every request with the host of the current base url
        class BaseUrlInterceptor(serverBaseUrl: String) : Interceptor {

            /**
             * intercept reads only the host of this URI; its scheme, port and path play no part.
             */
            private var baseUri: Uri = Uri.parse(serverBaseUrl)

            /**
             * The new host applies to requests intercepted after the assignment; requests already
             * past this interceptor keep their old host.
             */
            fun setBaseUrl(url: String) {
                this.baseUri = Uri.parse(url)
            }

            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()

                // Scheme, port, path and query stay as built from the Retrofit base URL; only the
                // host is swapped. If the stored URL's host is h2, a request built for host h1
                // with path v1/sync/ goes to h2 with the same path. requireNotNull throws
                // IllegalArgumentException when the stored URL has no host, as with a string that
                // has no scheme.
                val url = request.url.newBuilder()
                        .host(requireNotNull(baseUri.host))
                        .build()

                return chain.proceed(request.newBuilder().url(url).build())
            }

        }

        // Holds the Retrofit client; the calls below wait until initialize() has provided the Api instance.
        private lateinit var retrofit: Retrofit
        // обработчик возможного подменения базового url
        lateinit var baseUrlInterceptor: BaseUrlInterceptor
        // A LinkedHashSet, so registration order is kept and adding the same listener twice has no
        // effect.
        private val listeners = mutableSetOf<ApiListener>()
        // Completed once, by initialize. From then on, await hands the same Api instance to every
        // caller; before that, it suspends them.
        private val apiProvider = CompletableDeferred<Api>()

        // Implemented by code that wants to hear about unauthorized responses.
        // UnauthorizedInterceptor calls onChanged from a block posted to the main thread.
        interface ApiListener {
            fun onChanged()
        }

        // Null when the set is empty. Only the earliest still-registered listener is ever
        // returned, so other registered listeners are not reached through this method.
        private fun firstListener(): ApiListener? = listeners.firstOrNull()

        // null stays null, so Retrofit omits the parameter. An empty list becomes [0], so the
        // server receives tags=0. A non-empty list such as [4, 9] is returned unchanged.
        private fun replaceEmptyWithZero(list: List<Long>?): List<Long>? {
            return when {
                list == null -> list
                list.isNullOrEmpty() -> listOf(0L)
                else -> list
            }
        }

        suspend fun fetchAllActualTerms(
            page: Int,
            pageSize: Int,
            sort: ProductSort,
            query: String?,
            filters: List<Long>?
        ): NetworkModels.ResponseWithSync<NetworkModels.TermsFullResponse> {
            val apiInstance = apiProvider.await()
            // Passed on by position: the term lists give the page size and then the number of
            // rows they already hold, which are the limit and the offset.
            return apiInstance.getAllActualTerms(
                page,
                pageSize,
                sort.apiValue,
                query.orEmpty(),
                replaceEmptyWithZero(filters)
            )
        }

        // A null query becomes an empty string, so filter= is always present in the URL. Tag ids
        // follow the rule of replaceEmptyWithZero.
        suspend fun fetchActualTermsInSection(
            sectionId: Long,
            page: Int,
            pageSize: Int,
            sort: ProductSort,
            query: String?,
            filters: List<Long>?
        ): NetworkModels.TermsInSectionResponse {
            val apiInstance = apiProvider.await()
            // Passed on by position, as in fetchAllActualTerms.
            return apiInstance.getActualTermsInSection(
                sectionId,
                page,
                pageSize,
                sort.apiValue,
                query.orEmpty(),
                replaceEmptyWithZero(filters)
            )
        }

        suspend fun fetchAccountSettings(): NetworkModels.ResponseV2<NetworkModels.AccountSettingsResponse> {
            val apiInstance = apiProvider.await()
            return apiInstance.getAccountSettings()
        }

        // The ResponseV2 reply is discarded, but a failing status still surfaces as an exception
        // from the Retrofit call. quantity may be null and is then written as JSON null because of
        // withNullSerialization.
        suspend fun takeOff(ids: Set<Long>, quantity: BigDecimal?) {
            val apiInstance = apiProvider.await()
            val takeOffRequest = NetworkModels.TakeOffRequest(ids, quantity)
            apiInstance.takeOff(takeOffRequest)
        }

        // Only failure reaches the caller, because the returned String is dropped. Null dates are
        // omitted from the URL, while targetEmail is always set here even though the endpoint
        // accepts null.
        suspend fun generateReportAboutShopTerms(
            from: String?,
            to: String?,
            targetEmail: String,
            termsType: String
        ) {
            val apiInstance = apiProvider.await()
            apiInstance.generateReportAboutShopTerms(from, to, targetEmail, termsType)
        }

        // Sends token and deviceId together in one body; the reply is ignored.
        suspend fun uploadPushToken(
            token: String,
            deviceId: String
        ) {
            val apiInstance = apiProvider.await()
            apiInstance.uploadPushToken(NetworkModels.PushTokenUploadRequest(token, deviceId))
        }

        // Asks for the report to be sent to targetEmail; the String reply is not returned.
        suspend fun generatePerformanceReport(
            dateFrom: String,
            dateTo: String,
            targetEmail: String
        ) {
            val apiInstance = apiProvider.await()
            apiInstance.generatePerformanceReport(dateFrom, dateTo, targetEmail)
        }

        // The photo goes as a form field named file under the file's own name, with the product id
        // in the query. Returns the imageUrl field of the server reply.
        suspend fun uploadProductPhoto(file: File, productServerId: Long): String {
            // asRequestBody streams the file when OkHttp writes the request, not at this line, so
            // the file must still exist and be readable while the call runs.
            val requestFile = file.asRequestBody("multipart/form-data".toMediaType())
            val filePart = MultipartBody.Part.createFormData(
                name = "file",
                filename = file.name,
                body = requestFile
            )
            val apiInstance = apiProvider.await()
            val response = apiInstance.uploadPhoto(
                productServerId,
                filePart
            )
            return response.imageUrl
        }

        // Same pattern as generatePerformanceReport, against the region report endpoint.
        suspend fun generateRegionReport(
            dateFrom: String,
            dateTo: String,
            targetEmail: String
        ) {
            val apiInstance = apiProvider.await()
            apiInstance.generateReportForRegion(dateFrom, dateTo, targetEmail)
        }

        /**
         * Like every call here, this suspends until apiProvider is completed and never fails
         * merely because the service is not yet set.
         */
        suspend fun getAllProducts(
            limit: Int,
            offset: Int
        ) = apiProvider.await().getAllProducts(limit, offset)

        // Returns only the networks list, dropping the rest of the response wrapper.
        suspend fun getAllShopNetworks(countryCode: String) =
            apiProvider.await().getAllShopNetworks(countryCode).networks

        // Unwraps value from ResponseWithSync; the wrapper's other fields are discarded.
        suspend fun getAllTags() = apiProvider.await().getAllTags().value

        /**
         * Tag ids are passed through replaceEmptyWithZero before sending, so an empty list is
         * sent as tags=0.
         */
        suspend fun getAllTermsForMarkdown(
            limit: Int,
            offset: Int,
            query: String?,
            terms: List<Long>?
        ) =
            apiProvider.await().getAllTermsForMarkdown(limit, offset, query, replaceEmptyWithZero(terms))

        // Unlike getAllTermsForMarkdown, this turns a null query into an empty filter string, and
        // the sort is sent as its apiValue.
        suspend fun getAllTermsForTakeOff(
            limit: Int,
            offset: Int,
            sort: ProductSort,
            query: String?,
            terms: List<Long>?
        ) =
            apiProvider.await().getAllTermsForTakeOff(
                limit,
                offset,
                sort.apiValue,
                query.orEmpty(),
                replaceEmptyWithZero(terms)
            )

        suspend fun getAllWorkers() = apiProvider.await().getAllWorkers()

        // A null recentPurchase becomes an empty string, so purchase= is always present in the
        // URL.
        suspend fun fetchBillingInfo(recentPurchase: String?, googleServicesAvailable: Boolean) =
            apiProvider.await().getBillingInfo(recentPurchase.orEmpty(), googleServicesAvailable)

        // The date is wrapped in DailySummaryRequest and serialized by the LocalDate adapter
        // registered in initialize.
        suspend fun getBriefDailySummary(date: LocalDate): NetworkModels.BriefDailySummaryResponse {
            val body = NetworkModels.DailySummaryRequest(date)
            return apiProvider.await().getBriefDailySummary(body)
        }

        /**
         * Stats that DiscountStat.fromNetwork maps to null are dropped, so the result can be
         * shorter than limit.
         */
        suspend fun getDiscountsStat(limit: Int, offset: Int) =
            apiProvider.await().getDiscountsStat(limit, offset)
                .result
                .mapNotNull { app.model.DiscountStat.fromNetwork(it) }

        suspend fun getDailySummary(date: LocalDate): NetworkModels.DailySummaryResponse {
            val body = NetworkModels.DailySummaryRequest(date)
            return apiProvider.await().getDailySummary(body)
        }

        suspend fun fetchProduct(id: Long): NetworkModels.ResponseV2<NetworkModels.ProductJSON> {
            return apiProvider.await().getProduct(id)
        }

        // As in getDiscountsStat, rows whose fromNetwork result is null are dropped. Fewer than
        // limit items may come back even when the server sent limit rows.
        suspend fun fetchProductsStat(limit: Int, offset: Int): List<app.model.ProductStat> {
            return apiProvider.await().getProductsStat(limit, offset).result.mapNotNull { app.model.ProductStat.fromNetwork(it) }
        }

        suspend fun fetchQualityHours(): NetworkModels.ResponseWithSync<List<NetworkModels.QualityHourJSON>> {
            return apiProvider.await().getQualityHours()
        }

        suspend fun fetchSections(withDiscountRules: Boolean): NetworkModels.ResponseWithSync<List<NetworkModels.SectionJSON>> {
            return apiProvider.await().getSections(withDiscountRules)
        }

        suspend fun fetchSectionsForPriceReducing(): NetworkModels.ResponseWithSync<List<NetworkModels.SectionJSON>> {
            return apiProvider.await().getSectionsForPriceReducing()
        }

        // Same null-dropping mapping as fetchProductsStat, applied to section stats.
        suspend fun fetchSectionsStat(limit: Int, offset: Int): List<app.model.SectionStat> {
            return apiProvider.await().getSectionsStat(limit, offset).result.mapNotNull { app.model.SectionStat.fromNetwork(it) }
        }

        suspend fun fetchSectionsWithActualTerms(): NetworkModels.ResponseWithSync<List<NetworkModels.SectionJSON>> {
            return apiProvider.await().getSectionsWithActualTerms()
        }

        suspend fun fetchSectionsWithTermsForTakingOff(): NetworkModels.ResponseWithSync<List<NetworkModels.SectionJSON>> {
            return apiProvider.await().getSectionsWithTermsForTakingOff()
        }

        // Adding a listener that is already present leaves the set unchanged.
        fun addCallback(callback: ApiListener) {
            listeners.add(callback)
        }

        suspend fun fetchShopsInRegion(): NetworkModels.ShopsResponseList {
            return apiProvider.await().getShopsInRegion()
        }

        // Sends productId and barcode in AddBarcodeToProductRequest and returns the server's
        // ProductResponse without inspecting it.
        suspend fun addBarcodeToProduct2(productId: Long, barcode: String) : NetworkModels.ProductResponse {
            val api = apiProvider.await()
            val request = NetworkModels.AddBarcodeToProductRequest(productId, barcode)
            return api.addBarcodeToProduct(request)
        }

        suspend fun loadTermsStat(limit: Int, offset: Int): List<app.model.TermStat> {
            val response = apiProvider.await().getTermsStat(limit, offset)
            // Entries that TermStat.fromNetwork maps to null are dropped, so the result can be
            // shorter than the limit asked for.
            return response.result.mapNotNull { app.model.TermStat.fromNetwork(it) }
        }

        suspend fun addTerms(request: NetworkModels.AddTermsRequest) =
            apiProvider.await().addTerms(request)

        // statuses reaches the tags_filter query parameter after replaceEmptyWithZero. The sort is
        // always sent, because apiValue is never null.
        suspend fun loadProductTerms(
            id: Long,
            limit: Int,
            offset: Int,
            sort: ProductSort,
            statuses: List<Long>?
        ) = apiProvider.await().getTermsForProduct(
            id,
            limit,
            offset,
            sort.apiValue,
            replaceEmptyWithZero(statuses)
        )

        // id is the section id. A null location becomes an empty filter, and statuses follows
        // replaceEmptyWithZero.
        suspend fun loadTakeOffTerms(
            id: Long,
            limit: Int,
            offset: Int,
            sort: ProductSort,
            location: String?,
            statuses: List<Long>?
        ) = apiProvider.await().getTermsForTakeOff(
            id,
            limit,
            offset,
            sort.apiValue,
            location.orEmpty(),
            replaceEmptyWithZero(statuses)
        )

        // location is passed as it is, so null drops the filter parameter rather than sending an
        // empty one as loadTakeOffTerms does.
        suspend fun loadMarkdownTerms(
            id: Long,
            limit: Int,
            offset: Int,
            location: String?,
            statuses: List<Long>?
        ) = apiProvider.await().getTermsForMarkdown(
            id,
            limit,
            offset,
            location,
            replaceEmptyWithZero(statuses)
        )

        suspend fun createTag(name: String, rgbColor: String) =
            apiProvider.await().addTag(NetworkModels.TagRequest(name, rgbColor))

        // Both markdown values may be null; they are then written as JSON nulls because of
        // withNullSerialization.
        suspend fun createSection(
            name: String,
            markdownRestOfDays: Int?,
            markdownShelfLifeFraction: Int?
        ): NetworkModels.SectionJSON {
            val request = NetworkModels.SectionRequest(name, markdownRestOfDays, markdownShelfLifeFraction)
            return apiProvider.await().addSection(request)
        }

        // The values go to ProductModelRequest by position, and each barcode string is wrapped in
        // a BarcodeModelRequest in list order. An empty list sends an empty array.
        suspend fun createProduct(
            name: String,
            vendorCode: String?,
            categoryId: Long,
            barcodes: List<String>,
            minBalanceCount: Int,
            expiresInType: NetworkModels.ShelfLifePeriod,
            expiresInDays: NetworkModels.ShelfLifeType,
            measureUnit: NetworkModels.MeasureUnit
        ) = apiProvider.await().addProduct(
            NetworkModels.ProductModelRequest(
                name, vendorCode, categoryId,
                barcodes.map { code -> NetworkModels.BarcodeModelRequest(code) },
                minBalanceCount, expiresInType, expiresInDays, measureUnit
            )
        )

        // @Synchronized makes concurrent calls run one at a time, so the completion check and
        // complete cannot interleave and a second caller fails the check. baseUrlInterceptor is
        // assigned before the client is built, and apiProvider is completed last, so no waiting
        // call resumes before the client is fully built.
        @Synchronized
        fun initialize(appContext: Context) {
            // A repeat call throws IllegalStateException here, before any field is replaced.
            check(!apiProvider.isCompleted) { "Api is already initialized" }

            // This base URL both configures Retrofit and seeds baseUrlInterceptor. Later changes
            // go through setBaseUrl and touch only the interceptor's host.
            val serverBaseUrl = AppSettings(appContext).getBaseUrl()
            baseUrlInterceptor = BaseUrlInterceptor(serverBaseUrl)

            // The lambda passed to createClient calls firstListener each time it is invoked, so
            // listeners added or removed after initialize are still seen. Moshi consults adapters
            // in the order added, ahead of its built-in ones. asLenient lets the converter read
            // loosely formed JSON, and withNullSerialization writes null properties into request
            // bodies instead of leaving them out.
            retrofit = Retrofit.Builder()
                .baseUrl(serverBaseUrl)
                .client(HttpClientProvider.instance.createClient(appContext) { firstListener() })
                .addConverterFactory(MoshiConverterFactory.create(
                    Moshi.Builder()
                        .add(TypeConverters.LocalDateAdapter())
                        .add(TypeConverters.LocalDateTimeAdapter())
                        .add(TypeConverters.ZonedDateTimeAdapter())
                        .add(TypeConverters.OffsetDateTimeAdapter())
                        .add(TypeConverters.BigDecimalAdapter())
                        .add(TypeConverters.ShelfLifeTypeAdapter())
                        .add(TypeConverters.MeasureUnitAdapter())
                        .add(TypeConverters.ShelfLifePeriodAdapter())
                        .add(TypeConverters.SetupRequiredTypeAdapter())
                        .add(TypeConverters.NameAndSurnameScreenModeAdapter())
                        .add(TypeConverters.ProductTypeTypeAdapter())
                        .add(NullSafeAdapterFactory())
                        .build()
                )
                    .asLenient()
                    .withNullSerialization()
                )
                .build()

            AppLogger.Forest.log("Completing initialization")
            val apiInstance = retrofit.create<Api>()
            // Completing the deferred resumes every coroutine suspended in apiProvider.await().
            apiProvider.complete(apiInstance)
        }

        // Wraps the worker list and the email into one AddWorkersRequest.
        suspend fun addWorkers2(
            workers: List<NetworkModels.AddWorkerRequest>,
            email: String
        ): NetworkModels.AddWorkersResponse =
            apiProvider.await().addWorkers(NetworkModels.AddWorkersRequest(workers, email))

        suspend fun checkAccountsLimit2() = apiProvider.await().checkAccountsLimit()

        suspend fun investigate2(orientId: Long): NetworkModels.ResponseV2<NetworkModels.InvestigationResponse> =
            apiProvider.await().investigate(orientId)

        // Builds the request from shortName and barcode and returns the ProductResponse as
        // received.
        suspend fun checkForConflicts2(shortName: String, barcode: String): NetworkModels.ProductResponse {
            val request = NetworkModels.CheckProductConflictsRequest(shortName, barcode)
            return apiProvider.await().checkForConflicts(request)
        }

        // The request constructor takes networkId first and the rest in an order that differs from
        // this method's parameters. The string values share one type, so a swapped position would
        // still compile but send values in the wrong fields.
        suspend fun joinExistingNetwork2(
            login: String,
            password: String,
            countryCode: String,
            networkId: Long,
            phoneNumber: String,
            name: String
        ): NetworkModels.SignUpResponse = apiProvider.await().joinExistingNetwork(
            NetworkModels.JoinExistingNetworkRequest(networkId, login, phoneNumber, password, countryCode, name)
        )

        // Returns just the isFree flag of the reply.
        suspend fun checkIsLoginFree2(login: String): Boolean = apiProvider.await().checkIsLoginFree(login).isFree

        // The ids are a Set, so duplicates are gone before sending; the reply is ignored.
        suspend fun moveProductsToSection2(productIds: Set<Long>, sectionId: Long) {
            val request = NetworkModels.MoveProductsToSectionRequest(
                productIds,
                sectionId
            )
            apiProvider.await().moveProductsToSection(request)
        }

        suspend fun checkIsNetworkNameFree2(name: String, countryCode: String): Boolean = apiProvider.await().checkIsNetworkNameFree(name = name, countryCode = countryCode).isFree

        // pricePercent may be null and is then sent as JSON null; the String reply is dropped.
        suspend fun performMarkdown(id: Long, pricePercent: BigDecimal?) {
            apiProvider.await().performMarkdown(
                body = PerformMarkdownRequest(id, pricePercent)
            )
        }

        suspend fun createNetwork(
            logo: String,
            deviceToken: String,
            serviceProvider: String,
            timezone: String,
            partnerRegion: String,
            language: String,
            unit: String
        ): SignUpResponse {
            // Arguments go by position into CreateNewNetworkRequest in an order that differs from
            // the parameter list, starting with timezone and unit. All of them are String, so any
            // reordering here compiles without error.
            val request = CreateNewNetworkRequest(
                timezone,
                unit,
                logo,
                partnerRegion,
                deviceToken,
                serviceProvider,
                language,
            )
            return apiProvider.await().createNewNetwork(request)
        }

        suspend fun registerIndependent(
            logo: String,
            deviceToken: String,
            serviceProvider: String,
            currency: String,
            unit: String,
            timezone: String
        ): SignUpResponse {
            // Also positional, starting with timezone; currency sits third and unit last.
            val request = RegAsIndependentRequest(
                timezone,
                logo,
                currency,
                deviceToken,
                serviceProvider,
                unit,
            )
            return apiProvider.await().regAsIndependent(request)
        }

        suspend fun deleteAccount(authToken: String): ResponseV2<OkResponse> {
            return apiProvider.await().deleteOwnAccount(authToken)
        }

        // Removing a listener that is not registered does nothing.
        fun removeListener(callback: ApiListener) {
            listeners.remove(callback)
        }

        suspend fun deleteProduct(id: Long): ProductResponse {
            return apiProvider.await().deleteProduct(id)
        }

        suspend fun deleteQualityHour(id: Long): String? {
            return apiProvider.await().deleteQualityHour(id)
        }

        suspend fun resetWorkerPassword(workerId: Long, password: String): UserJSON {
            val request = ResetWorkerPasswordRequest(password)
            return apiProvider.await().resetPasswordForWorker(workerId, request)
        }

        // Returns only the id carried back in the IdResponse.
        suspend fun deleteSection(id: Long): Long {
            return apiProvider.await().deleteSection(id).id
        }

        suspend fun saveAccountSettings(accountSettingsJSON: AccountSettingsRequest): ResponseV2<OkResponse> {
            return apiProvider.await().saveAccountSettings(accountSettingsJSON)
        }

        suspend fun deleteTag(id: Long): TagJSON {
            return apiProvider.await().deleteTag(id)
        }

        // Logs the new URL, then changes only the host used by baseUrlInterceptor; the Retrofit
        // base URL set in initialize is not rebuilt.
        fun setBaseUrl(url: String) {
            AppLogger.info("Setting base URL: $url")
            // Throws IllegalArgumentException if called before initialize has assigned
            // baseUrlInterceptor.
            require(::baseUrlInterceptor.isInitialized) { "Host interceptor has not been initialized" }
            baseUrlInterceptor.setBaseUrl(url)
        }

        // The optional settings may be left out, and shopName may be null. Any nulls that reach
        // the body are written as JSON null.
        suspend fun updateShopSettings(
            shopName: String?,
            hasAlcohol: Boolean,
            customLabels: Boolean? = null,
            startTaskOffsetHour: Int,
            discountsOnFinalStage: Boolean? = null,
            georgianLocale: String? = null,
            sddoEnabled: Boolean? = null
        ): Sync {
            // сетевые настройки отправляются, только если задано хотя бы одно значение
            val networkSettings: NetworkSettings? = if (discountsOnFinalStage != null
                || georgianLocale?.isNotBlank() ?: false
                || sddoEnabled != null
            ) {
                // Example: georgianLocale set to a blank string, with the other two null, yields
                // null here. sddoEnabled = false alone builds the object, because false is still
                // not null.
                NetworkSettings(discountsOnFinalStage, georgianLocale, sddoEnabled)
            } else null
            // networkSettings is null unless at least one of the three network values was given,
            // so the body then has a null network settings value.
            val data = ShopSettings(
                shopName,
                hasAlcohol,
                customLabels,
                startTaskOffsetHour,
                networkSettings
            )

            // Suspends until apiProvider is completed with an Api instance. Every call in this
            // object waits the same way, so nothing is sent before the client exists.
            return apiProvider.await().saveShopSettings(data)
        }

        suspend fun deleteTerm(storageDocumentId: Long) {
            apiProvider.await().deleteTerm(storageDocumentId)
        }

        suspend fun deleteWorker(workerId: Long): UserJSON =
            apiProvider.await().deleteWorker(workerId)

        // Returns only value; the wrapper's other fields are dropped.
        suspend fun searchAfterScan(barcode: String): ProductJSON {
            return apiProvider.await()
                .searchAfterScan(barcode)
                .value
        }

        // The arguments are checked before waiting for the Api, so bad input fails at once even if
        // initialize has not run. page is placed in offset and perPage in limit as given. All
        // three checks throw IllegalArgumentException with one shared message.
        suspend fun searchProducts(
            query: String,
            ids: List<ProductSearchLocation>,
            page: Int?,
            perPage: Int?,
            idsStrictEquality: Boolean = false
        ): ResponseV2<SearchProductResponse> {
            // A non-strict search needs both page and perPage; for example, page 0 with perPage
            // null throws.
            if (!idsStrictEquality && (perPage == null || page == null)) {
                throw IllegalArgumentException("Failed requirement.")
            }
            // In either mode, ids must name at least one location.
            if (ids.isEmpty()) {
                throw IllegalArgumentException("Failed requirement.")
            }
            // Strict equality needs exactly one location. For example, [BARCODE] passes but
            // [NAME, ARTICLE] throws, even though paging may then be left null.
            if (idsStrictEquality && ids.size != 1) {
                throw IllegalArgumentException("Failed requirement.")
            }
            // exactSearch mirrors idsStrictEquality, so a strict search may send null offset and
            // limit.
            val requestBody = SearchProductRequest(
                value = query,
                locations = ids,
                offset = page,
                limit = perPage,
                exactSearch = idsStrictEquality
            )
            return apiProvider.await().searchProducts(requestBody)
        }

        // Every field is read from the CatalogItem. ProductMapper converts the app's shelf-life
        // period, shelf-life type and measure unit into their network enums.
        suspend fun editProduct(item: CatalogItem): ResponseV2<EditProductResponse> {
            val name = item.name
            val vendorCode = item.article
            val sectionId = item.serverSectionId
            // Only each barcode's code is sent, in the item's order.
            val barcode = item.barcodes.map { BarcodeModelRequest(code = it.code) }
            // With no shelfLife, both shelf life and its period are derived from null.
            val shelfLife = item.shelfLife?.shelfLife
            val shelfLifePeriod =
                ProductMapper.INSTANCE.toNetworkShelfLifePeriod(item.shelfLife?.period)
            val shelfLifeType =
                ProductMapper.INSTANCE.toNetworkShelfLifeType(item.shelfLifeType)
            val measureUnit = ProductMapper.INSTANCE.toNetworkMeasureUnit(item.measureUnit)
            val requestBody = ProductModelRequest(
                name,
                vendorCode,
                sectionId,
                barcode,
                shelfLife,
                shelfLifePeriod,
                shelfLifeType,
                measureUnit
            )

            // The product is addressed by item.serverId in the path, while the body carries only
            // the edited fields.
            return apiProvider.await().editProductV2(item.serverId, requestBody)
        }

        suspend fun editSection(
            id: Long,
            name: String,
            markdownRestOfDays: Int? = null,
            markdownShelfLifeFraction: Int? = null
        ): SectionJSON {
            val requestBody =
                SectionRequest(name, markdownRestOfDays, markdownShelfLifeFraction)
            return apiProvider.await().editSection(id, requestBody)
        }

        // Sort orders accepted by the term and product endpoints. Callers pass the enum, and only
        // apiValue goes over the network.
        enum class ProductSort {
            BY_CREATION_DATE_DESC,
            BY_EXPIRATION_DATE,
            BY_VENDOR_CODE,
            BY_PRODUCT_NAME;

            /**
             * For example, BY_EXPIRATION_DATE is sent as sort_by=date. The when covers every
             * constant, so a new constant will not compile until it is given a value here.
             */
            val apiValue: String
                get() = when (this) {
                    BY_CREATION_DATE_DESC -> "creation_date_desc"
                    BY_EXPIRATION_DATE -> "date"
                    BY_VENDOR_CODE -> "vendor_code"
                    BY_PRODUCT_NAME -> "product_name"
                }
        }

        suspend fun editTag(id: Long, name: String, color: String?): TagJSON {
            val requestBody = TagRequest(name, color)
            return apiProvider.await().editTag(id, requestBody)
        }

        // startTime is serialized by the LocalDateTime adapter registered in initialize. worker
        // may be null, and the String reply is dropped.
        suspend fun scheduleQualityHour(
            startTime: LocalDateTime,
            sectionId: Long,
            worker: String?
        ) {
            val requestBody = AddQualityHourRequest(startTime, sectionId, worker)
            apiProvider.await().scheduleQualityHour(requestBody)
        }

        // The token is read from SessionManager on every request, so a sign-in or sign-out takes
        // effect on the next call without rebuilding the client. The token becomes the whole
        // header value; no scheme prefix is added here.
        class AuthHeaderInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request().newBuilder()
                // The header is only added for a non-blank token, and only when the request has
                // none: signOut, deleteOwnAccount and editAccount send their own token, which is
                // kept.
                SessionManager.INSTANCE.getAuthToken(App.instance)
                    ?.takeIf { it.isNotBlank() && chain.request().header("Authorization") == null }
                    ?.let { token -> request.header("Authorization", token) }
                return chain.proceed(request.build())
            }
        }

        // Adds app version, platform, device model and, when known, device id to every request
        // URL.
        class DeviceInfoInterceptor(context: Context) : Interceptor {
            /**
             * lazy reads the id once per interceptor, at the first request. A null or blank value
             * at that moment leaves device_id out for the life of this instance, even if an id is
             * stored later.
             */
            private val deviceIdLazy = lazy { AppPreferences(context).getDeviceId() }
            private val deviceId: String? get() = deviceIdLazy.value

            /**
             * Computed once from Build constants, which do not change while the app runs.
             */
            private val deviceNameLazy = lazy { buildDeviceName() }
            private val deviceName: String get() = deviceNameLazy.value

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // app_version and platform are fixed strings. device_model is always present,
                // because buildDeviceName never returns null.
                val urlBuilder = request.url.newBuilder()
                    .addQueryParameter("app_version", "150")
                    .addQueryParameter("platform", "android")
                    .addQueryParameter("device_model", deviceName)
                if (!deviceId.isNullOrBlank()) {
                    urlBuilder.addQueryParameter("device_id", deviceId)
                }
                return chain.proceed(
                    request.newBuilder()
                        .url(urlBuilder.build())
                        .build()
                )
            }

            /**
             * Leaves out the manufacturer when the model already starts with it, ignoring case.
             * Manufacturer Maker with model maker X1 gives maker X1, and with model X1 gives Maker
             * X1.
             */
            private fun buildDeviceName(): String {
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                return if (model.startsWith(manufacturer, true)) {
                    model
                } else {
                    "$manufacturer $model"
                }
            }
        }

        // Passes every response through unchanged and, for status 401, posts a notification to the
        // main thread. It neither retries nor alters the request.
        class UnauthorizedInterceptor(
            actualCallback: () -> ApiListener?
        ) : Interceptor {

            private var callbackProvider = actualCallback

            /**
             * Bound to the main looper, so posting works from whichever OkHttp thread runs
             * intercept.
             */
            private val mainHandler = Handler(Looper.getMainLooper())

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val response = chain.proceed(chain.request())
                // Only an exact 401 triggers the notification; 403 and other errors pass without
                // one.
                if (response.code == 401) {
                    // The provider is called when the posted block runs, not when the response
                    // arrives, so it uses whichever listener it returns at that time. A null
                    // result does nothing.
                    mainHandler.post {
                        callbackProvider()?.onChanged()
                    }
                }
                // The 401 response is still returned, so the Retrofit call that made the request
                // also ends with an HttpException for its caller.
                return response
            }
        }

        // Credentials go in the body, and the SignInResponse is returned unchanged; nothing is
        // stored here.
        suspend fun signIn(login: String, password: String) =
            apiProvider.await().signIn(
                NetworkModels.Credentials(
                    login = login,
                    password = password
                )
            )

        suspend fun fetchDemoAccount() =
            apiProvider.await().fetchDemoAccount()

        // The reply is dropped. The token is sent as the explicit Authorization header of this one
        // request.
        suspend fun signOut(token: String) {
            apiProvider.await().signOut(token)
        }

        // The shop id travels as a query parameter of a POST with no body.
        suspend fun switchShop(targetShopId: Long) =
            apiProvider.await().switchShop(targetShopId)

        // firstName and lastName may each be null and are then sent as JSON null.
        suspend fun editAccount(token: String, firstName: String?, lastName: String?) = apiProvider.await().editAccount(
            token,
            NetworkModels.EditAccountRequest(firstName, lastName)
        )

        // job is a set of ids, and the String reply is discarded.
        suspend fun editTerm(termId: Long, expDate: LocalDateTime? = null, category: BigDecimal? = null, job: Set<Long>? = null) {
            // At least one change is required. editTerm(5) throws IllegalArgumentException, while
            // editTerm(5, job = emptySet()) passes because an empty set is not null.
            require(expDate != null || category != null || job != null)
            val editTermRequest = NetworkModels.EditTermRequest(expDate, category, job)
            apiProvider.await().editTerm(termId, editTermRequest)
        }

        // The role is sent as role.name inside EditWorkerRequest, and the updated UserJSON is
        // returned.
        suspend fun editWorker(userId: Long, role: UserRole) = apiProvider.await().editWorker(
            userId,
            NetworkModels.EditWorkerRequest(role.name)
        )

    }
}
