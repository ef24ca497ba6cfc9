package ru.selvarel.android.repository

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import preferences.HttpUrlBuilderExtensions
import app.preferences.LocaleUtils
import retrofit2.Retrofit
import ru.selvarel.android.network.NetworkModels

interface Api {
    object ApiClient {
        // Every request below waits until the Api instance has been provided.
        private val apiProvider = CompletableDeferred<Api>()
        private var retrofit: Retrofit? = null
        suspend fun fetchAllActualTerms(
            page: Int,
            pageSize: Int,
            sort: ProductSort,
            query: String?,
            filters: List<Any>
        ): Any {
            // Suspends indefinitely if the Api is never provided; there is no timeout here, so
            // callers hang rather than fail.
            val apiInstance = apiProvider.await()
            return apiInstance.getAllActualTerms(
                page,
                pageSize,
                sort.apiValue(),
                query,
                filters.replaceEmptyWithZero()
            )
        }

        suspend fun fetchActualTermsInSection(
            sectionId: Long,
            page: Int,
            pageSize: Int,
            sort: ProductSort,
            query: String?,
            filters: List<Any>
        ): Any {
            val apiInstance = apiProvider.await()
            return apiInstance.getActualTermsInSection(
                sectionId,
                page,
                pageSize,
                sort.apiValue(),
                query,
                filters.replaceEmptyWithZero()
            )
        }

        suspend fun fetchAccountSettings(): NetworkModels.ResponseV2<NetworkModels.AccountSettingsResponse> {
            val apiInstance = apiProvider.await()
            return apiInstance.getAccountSettings()
        }

        suspend fun takeOff(ids: Set<Long>, quantity: BigDecimal) {
            val apiInstance = apiProvider.await()
            val takeOffRequest = NetworkModels.TakeOffRequest(ids, quantity)
            apiInstance.takeOff(takeOffRequest)
        }

        suspend fun generateReportAboutShopTerms(
            from: String,
            to: String,
            targetEmail: String,
            termsType: String
        ) {
            val apiInstance = apiProvider.await()
            apiInstance.generateReportAboutShopTerms(from, to, targetEmail, termsType)
        }

        suspend fun uploadPushToken(
            token: String,
            deviceId: String
        ) {
            val apiInstance = apiProvider.await()
            apiInstance.uploadPushToken(NetworkModels.PushTokenUploadRequest(token, deviceId))
        }

        suspend fun generatePerformanceReport(
            dateFrom: String,
            dateTo: String,
            targetEmail: String
        ) {
            val apiInstance = apiProvider.await()
            apiInstance.generatePerformanceReport(dateFrom, dateTo, targetEmail)
        }

        suspend fun uploadProductPhoto(file: File, productServerId: Long): String {
            // The part is built before awaiting the Api, so no network work starts until the
            // instance exists; the file is streamed from disk when the request is sent, so it must
            // still exist at that point.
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
            // Only the image URL is returned; the rest of the upload response is dropped.
            return response.imageUrl
        }

        suspend fun generateRegionReport(
            dateFrom: String,
            dateTo: String,
            targetEmail: String
        ) {
            val apiInstance = apiProvider.await()
            apiInstance.generateReportForRegion(dateFrom, dateTo, targetEmail)
        }

        class LocaleQueryInterceptor(private val context: Context) : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                // Uses the device's current default zone on each request, so a zone change takes
                // effect on the next call without rebuilding the client.
                val timezone = ZoneId.systemDefault().id
                val currentLocale = LocaleUtils.currentLocale(context)
                val urlWithQuery = with(HttpUrlBuilderExtensions) {
                    // Every request gets time_zone, even when lang and country are skipped because
                    // the locale is null or its parts are blank.
                    original.url.newBuilder()
                        .addQueryParameter("time_zone", timezone)
                        .addQueryParamIfNotBlank("lang", currentLocale?.language)
                        .addQueryParamIfNotBlank("country", currentLocale?.country)
                        .build()
                }
                val newRequest = original.newBuilder().url(urlWithQuery).build()
                return chain.proceed(newRequest)
            }
        }

        enum class ProductSort {
            BY_CREATION_DATE_DESC,
            BY_EXPIRATION_DATE,
            BY_VENDOR_CODE,
            BY_PRODUCT_NAME;

            /**
             * These strings are the server's sort keys; renaming an enum constant is harmless, but
             * changing a string changes the query sent.
             */
            fun apiValue(): String = when (this) {
                BY_CREATION_DATE_DESC -> "creation_date_desc"
                // BY_EXPIRATION_DATE maps to "date", not to a name matching the constant.
                BY_EXPIRATION_DATE -> "date"
                BY_VENDOR_CODE -> "vendor_code"
                BY_PRODUCT_NAME -> "product_name"
            }
        }
    }
}
