package ru.selvarel.android.repository

import android.content.Context
import app.preferences.LocaleUtils
import app.preferences.UiExtensionsKt
import java.math.BigDecimal
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Retrofit
import ru.selvarel.android.network.NetworkModels.AccountSettingsRequest
import ru.selvarel.android.network.NetworkModels.CreateNewNetworkRequest
import ru.selvarel.android.network.NetworkModels.OkResponse
import ru.selvarel.android.network.NetworkModels.PerformMarkdownRequest
import ru.selvarel.android.network.NetworkModels.ProductResponse
import ru.selvarel.android.network.NetworkModels.RegAsIndependentRequest
import ru.selvarel.android.network.NetworkModels.ResetWorkerPasswordRequest
import ru.selvarel.android.network.NetworkModels.ResponseV2
import ru.selvarel.android.network.NetworkModels.SignUpResponse
import ru.selvarel.android.network.NetworkModels.TagJSON
import ru.selvarel.android.network.NetworkModels.UserJSON

interface Api {

    // Wraps the Api calls; each call waits until the Api instance is available.
    object ApiClient {

        suspend fun performMarkdown(id: Long, pricePercent: BigDecimal) {
            apiDeferred.await().performMarkdown(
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
            // Arguments are passed by position in an order different from this method's
            // parameters, so reordering either list silently swaps the string fields sent.
            val request = CreateNewNetworkRequest(
                timezone,
                unit,
                logo,
                partnerRegion,
                deviceToken,
                serviceProvider,
                language,
            )
            return apiDeferred.await().createNewNetwork(request)
        }

        suspend fun registerIndependent(
            logo: String,
            deviceToken: String,
            serviceProvider: String,
            currency: String,
            unit: String,
            timezone: String
        ): SignUpResponse {
            // Positional order here also differs from the parameter list; keep it matched to the
            // request constructor when editing.
            val request = RegAsIndependentRequest(
                timezone,
                logo,
                currency,
                deviceToken,
                serviceProvider,
                unit,
            )
            return apiDeferred.await().regAsIndependent(request)
        }

        suspend fun deleteAccount(authToken: String): ResponseV2<OkResponse> {
            return apiDeferred.await().deleteOwnAccount(authToken)
        }

        fun removeListener(callback: ApiListener) {
            listeners.remove(callback)
        }

        /**
         * LinkedHashSet keeps registration order and ignores a listener added twice, so one
         * removal detaches it fully.
         */
        private val listeners = LinkedHashSet<ApiListener>()

        interface ApiListener {
            fun onChanged()
        }

        suspend fun deleteProduct(id: Long): ProductResponse {
            return apiDeferred.await().deleteProduct(id)
        }

        suspend fun deleteQualityHour(id: Long): String? {
            return apiDeferred.await().deleteQualityHour(id)
        }

        suspend fun resetWorkerPassword(workerId: Long, password: String): UserJSON {
            val request = ResetWorkerPasswordRequest(password)
            return apiDeferred.await().resetPasswordForWorker(workerId, request)
        }

        suspend fun deleteSection(id: Long): Long {
            // Only the id of the deleted section is returned; the rest of the response is dropped.
            return apiDeferred.await().deleteSection(id).id
        }

        suspend fun saveAccountSettings(accountSettingsJSON: AccountSettingsRequest): ResponseV2<OkResponse> {
            return apiDeferred.await().saveAccountSettings(accountSettingsJSON)
        }

        suspend fun deleteTag(id: Long): TagJSON {
            return apiDeferred.await().deleteTag(id)
        }

        private var retrofit: Retrofit? = null
        private var baseUrlInterceptor: BaseUrlInterceptor? = null
        /**
         * Completed at most once; until then every call in this object suspends at await(), so
         * calls made before setup wait for it instead of failing.
         */
        private val apiDeferred = CompletableDeferred<Api>()

        /**
         * Adds the device time zone, and the current locale's language and country, as query
         * parameters to every request it intercepts.
         */
        class LocaleQueryInterceptor(private val context: Context) : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                // Read on every request, so a change to the system zone applies to the next call
                // without rebuilding the client.
                val timeZone = ZoneId.systemDefault().id
                val locale = LocaleUtils.currentLocale(context)

                val urlWithTimeZone = original.url.newBuilder()
                    .addQueryParameter("time_zone", timeZone)

                // Language and country are added only when present and not blank; a null locale
                // sends only time_zone.
                val urlWithLanguage = UiExtensionsKt.addQueryParamIfNotBlank(
                    UiExtensionsKt.addQueryParamIfNotBlank(urlWithTimeZone, "lang", locale?.language),
                    "country",
                    locale?.country
                ).build()

                // The original request is rebuilt with the new URL only, so its method, headers
                // and body are kept.
                val request = original.newBuilder()
                    .url(urlWithLanguage)
                    .build()
                return chain.proceed(request)
            }
        }
    }

}
