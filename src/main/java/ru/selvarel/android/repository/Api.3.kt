package ru.selvarel.android.repository

import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import model.DiscountStatItem
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Retrofit
import ru.selvarel.android.network.NetworkModels
import app.preferences.LocaleUtils
import utils.UrlUtils
import java.time.LocalDate
import java.time.ZoneId

interface Api {

    object ApiClient {

        private var retrofit: Retrofit? = null
        /**
         * Like every call here, this suspends until apiDeferred is completed and never fails
         * merely because the service is not yet set.
         */
        suspend fun getAllProducts(
            limit: Int,
            offset: Int
        ) = apiDeferred.await().getAllProducts(limit, offset)

        suspend fun getAllShopNetworks(countryCode: String) =
            apiDeferred.await().getAllShopNetworks(countryCode).networks

        suspend fun getAllTags() = apiDeferred.await().getAllTags().value
        enum class ProductSort {
            BY_CREATION_DATE_DESC,
            BY_EXPIRATION_DATE,
            BY_VENDOR_CODE,
            BY_PRODUCT_NAME;

            /**
             * These strings are the sort keys sent to the server; renaming an enum constant is
             * safe, changing a string is not.
             */
            fun getApiValue(): String = when (this) {
                BY_CREATION_DATE_DESC -> "creation_date_desc"
                BY_EXPIRATION_DATE -> "date"
                BY_VENDOR_CODE -> "vendor_code"
                BY_PRODUCT_NAME -> "product_name"
            }
        }

        /**
         * Terms are passed through replaceEmptyWithZero before sending, so the list may hold
         * nulls.
         */
        suspend fun getAllTermsForMarkdown(
            limit: Int,
            offset: Int,
            query: String?,
            terms: List<Int?>
        ) =
            apiDeferred.await().getAllTermsForMarkdown(limit, offset, query, replaceEmptyWithZero(terms))

        suspend fun getAllTermsForTakeOff(
            limit: Int,
            offset: Int,
            sort: ProductSort,
            query: String?,
            terms: List<Int?>
        ) =
            apiDeferred.await().getAllTermsForTakeOff(
                limit,
                offset,
                sort.getApiValue(),
                query,
                replaceEmptyWithZero(terms)
            )

        suspend fun getAllWorkers() = apiDeferred.await().getAllWorkers()

        suspend fun getBillingInfo(recentPurchase: String?, googleServicesAvailable: Boolean) =
            apiDeferred.await().getBillingInfo(recentPurchase, googleServicesAvailable)

        suspend fun getBriefDailySummary(date: LocalDate): NetworkModels.BriefDailySummaryResponse {
            val body = NetworkModels.DailySummaryRequest(date)
            return apiDeferred.await().getBriefDailySummary(body)
        }

        /**
         * Stats that DiscountStatItem.fromStat maps to null are dropped, so the result can be
         * shorter than limit.
         */
        suspend fun getDiscountsStat(limit: Int, offset: Int) =
            apiDeferred.await().getDiscountsStat(limit, offset)
                .result
                .mapNotNull { DiscountStatItem.fromStat(it) }

        suspend fun getDailySummary(date: LocalDate): NetworkModels.DailySummaryResponse {
            val body = NetworkModels.DailySummaryRequest(date)
            return apiDeferred.await().getDailySummary(body)
        }

        // Every request waits until the API service has been provided.
        private val apiDeferred = CompletableDeferred<Api>()

        /**
         * Adds time_zone to every request, and lang and country when the current locale yields
         * non-blank values; a null locale sends only time_zone.
         */
        class LocaleQueryInterceptor(private val context: Context): Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // Read on each request, so a change of the device time zone applies to the next
                // call without rebuilding the client.
                val timeZone = ZoneId.systemDefault().id
                val locale = LocaleUtils.currentLocale(context)
                val urlWithQueryParams = with(UrlUtils) {
                    request.url
                        .newBuilder()
                        .addQueryParameter("time_zone", timeZone)
                        .addQueryParamIfNotBlank("lang", locale?.language)
                        .addQueryParamIfNotBlank("country", locale?.country)
                        .build()
                }
                // OkHttp requests are immutable, so a new request is built with the extended URL;
                // headers and body carry over from the original.
                val requestWithQueryParams = request
                    .newBuilder()
                    .url(urlWithQueryParams)
                    .build()
                return chain.proceed(requestWithQueryParams)

            }
        }

    }
}
