package ru.selvarel.android.repository

import android.content.Context
import android.net.Uri
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import app.model.ProductStat
import app.model.SectionStat
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Retrofit
import ru.selvarel.android.network.NetworkModels
import app.preferences.LocaleUtils
import utils.UrlBuilderExtensions

interface Api {

    object ApiClient {
        private var retrofit: Retrofit? = null
        lateinit var hostInterceptor: BaseUrlInterceptor

        // Every call below suspends until the Api instance is available
        private val apiProvider: CompletableDeferred<Api> = CompletableDeferred()
        private val listeners: MutableSet<ApiListener> = mutableSetOf<ApiListener>()

        class BaseUrlInterceptor(serverBaseUrl: String) : Interceptor {
            private var baseUri: Uri = Uri.parse(serverBaseUrl)

            // Takes effect from the next request on, with no need to rebuild Retrofit.
            fun setBaseUrl(url: String) { baseUri = Uri.parse(url) }

            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // Only the host is swapped; scheme, port, path and query stay as the request built
                // them. A base URL with no host, such as one without a scheme, makes
                // requireNotNull throw on every request.
                val newRequest = request.newBuilder().url(request.url.newBuilder()
                        .host(requireNotNull(baseUri.host))
                        .build())
                        .build()
                return chain.proceed(newRequest)
            }
        }

        class LocaleQueryInterceptor(private val context: Context) : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                // Read per request, so a change of device time zone or locale shows up without
                // restarting.
                val timezoneId = ZoneId.systemDefault().id
                val currentLocale = LocaleUtils.currentLocale(context)
                val url = with(UrlBuilderExtensions) {
                    // addQueryParameter appends, so a URL that already has time_zone ends up with
                    // two.
                    originalRequest.url.newBuilder()
                        .addQueryParameter("time_zone", timezoneId)
                        .addQueryParamIfNotBlank("lang", currentLocale?.language)
                        .addQueryParamIfNotBlank("country", currentLocale?.country)
                        .build()
                }
                val requestWithLocaleQuery = originalRequest.newBuilder()
                    .url(url)
                    .build()
                return chain.proceed(requestWithLocaleQuery)
            }
        }

        suspend fun fetchProduct(id: Long): NetworkModels.ResponseV2<NetworkModels.ProductJSON> {
            return apiProvider.await().getProduct(id)
        }

        suspend fun fetchProductsStat(limit: Int, offset: Int): List<ProductStat> {
            // Entries that fromNetwork maps to null are dropped, so the list can be shorter than
            // limit.
            return apiProvider.await().getProductsStat(limit, offset).result.mapNotNull { ProductStat.fromNetwork(it) }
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

        suspend fun fetchSectionsStat(limit: Int, offset: Int): List<SectionStat> {
            // Entries that fromNetwork maps to null are dropped, so the list can be shorter than
            // limit.
            return apiProvider.await().getSectionsStat(limit, offset).result.mapNotNull { SectionStat.fromNetwork(it) }
        }

        suspend fun fetchSectionsWithActualTerms(): NetworkModels.ResponseWithSync<List<NetworkModels.SectionJSON>> {
            return apiProvider.await().getSectionsWithActualTerms()
        }

        suspend fun fetchSectionsWithTermsForTakingOff(): NetworkModels.ResponseWithSync<List<NetworkModels.SectionJSON>> {
            return apiProvider.await().getSectionsWithTermsForTakingOff()
        }

        fun addCallback(callback: ApiListener) {
            // Being a set, adding the same listener twice keeps one entry.
            listeners.add(callback)
        }

        suspend fun fetchShopsInRegion(): NetworkModels.ShopsResponseList {
            return apiProvider.await().getShopsInRegion()
        }

        suspend fun addBarcodeToProduct2(productId: Long, barcode: String) : NetworkModels.ProductResponse {
            // Suspends here until the Api instance is set; the request is built only after that.
            val api = apiProvider.await()
            val request = NetworkModels.AddBarcodeToProductRequest(productId, barcode)
            return api.addBarcodeToProduct(request)
        }

        interface ApiListener { fun onChanged() }

        enum class ProductSort {
            BY_CREATION_DATE_DESC, BY_EXPIRATION_DATE, BY_VENDOR_CODE, BY_PRODUCT_NAME;

            val apiValue: String
                get() = when (this) {
                    BY_CREATION_DATE_DESC -> "creation_date_desc"
                    BY_EXPIRATION_DATE -> "date"
                    BY_VENDOR_CODE -> "vendor_code"
                    BY_PRODUCT_NAME -> "product_name"
                }
        }
    }
}
