package ru.selvarel.android.repository

import android.content.Context
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import model.TermStatEntry
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Retrofit
import ru.selvarel.android.network.NetworkModels
import app.preferences.LocaleUtils
import util.UrlUtils

interface Api {

    object ApiClient {

        private var retrofit: Retrofit? = null
        private var clientInterceptor: ClientInterceptor? = null

        // Holds the Api instance; calls suspend until it is completed.
        private val apiProvider = CompletableDeferred<Api>()
        private val listeners = mutableSetOf<ApiListener>()

        class LocaleQueryInterceptor(private val context: Context) : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // Every request gets the device's current time zone id, read per call so a zone
                // change applies without rebuilding the client.
                val timeZone = ZoneId.systemDefault().id
                val locale = LocaleUtils.getCurrentLocale(context)
                val url = with(UrlUtils) {
                    request.url
                        .newBuilder()
                        .addQueryParameter("time_zone", timeZone)
                        .addQueryParamIfNotBlank("lang", locale?.language)
                        .addQueryParamIfNotBlank("country", locale?.country)
                        .build()
                }
                // The original request keeps its method, headers and body; only its URL gains the
                // extra query parameters.
                val updatedRequest = request.newBuilder().url(url).build()
                return chain.proceed(updatedRequest)
            }
        }

        enum class ProductSort {
            BY_CREATION_DATE_DESC,
            BY_EXPIRATION_DATE,
            BY_VENDOR_CODE,
            BY_PRODUCT_NAME;

            /**
             * These strings are the sort keys the server expects; renaming an enum constant is
             * harmless, but changing a string here changes the request.
             */
            fun getApiValue(): String {
                return when (this) {
                    BY_CREATION_DATE_DESC -> "creation_date_desc"
                    BY_EXPIRATION_DATE -> "date"
                    BY_VENDOR_CODE -> "vendor_code"
                    BY_PRODUCT_NAME -> "product_name"
                }
            }
        }

        interface ApiListener {
            fun onChanged()
        }

        suspend fun loadTermsStat(limit: Int, offset: Int): List<TermStatEntry> {
            // Suspends until apiProvider is completed, so calls made before setup wait rather than
            // fail.
            val response = apiProvider.await().getTermsStat(limit, offset)
            // Entries that TermStatEntry.from maps to null are dropped, so the result can be
            // shorter than the limit asked for.
            return response.result.mapNotNull { TermStatEntry.from(it) }
        }

        suspend fun submitTerms(request: NetworkModels.AddTermsRequest) =
            apiProvider.await().addTerms(request)

        suspend fun loadProductTerms(
            id: Long,
            limit: Int,
            offset: Int,
            sort: ProductSort,
            statuses: List<String>
        ) = apiProvider.await().getTermsForProduct(
            id,
            limit,
            offset,
            sort.getApiValue(),
            replaceEmptyWithZero(statuses)
        )

        suspend fun loadTakeOffTerms(
            id: Long,
            limit: Int,
            offset: Int,
            sort: ProductSort,
            location: String?,
            statuses: List<String>
        ) = apiProvider.await().getTermsForTakeOff(
            id,
            limit,
            offset,
            sort.getApiValue(),
            location,
            replaceEmptyWithZero(statuses)
        )

        suspend fun loadMarkdownTerms(
            id: Long,
            limit: Int,
            offset: Int,
            location: String?,
            statuses: List<String>
        ) = apiProvider.await().getTermsForMarkdown(
            id,
            limit,
            offset,
            location,
            replaceEmptyWithZero(statuses)
        )

        suspend fun createTag(name: String, rgbColor: String) =
            apiProvider.await().addTag(NetworkModels.TagRequest(name, rgbColor))

        suspend fun createSection(
            name: String,
            parentSectionId: Int?,
            orderNumb: Int?
        ): NetworkModels.SectionJSON {
            val request = NetworkModels.SectionRequest(name, parentSectionId, orderNumb)
            return apiProvider.await().addSection(request)
        }

        suspend fun createProduct(
            name: String,
            vendorCode: String,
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

    }
}
