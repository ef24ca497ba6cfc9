package ru.selvarel.android.repository

import android.content.Context
import android.net.Uri
import calladapter.CallAdapterProvider
import com.squareup.moshi.Moshi
import java.time.ZoneId
import json.NullSafeAdapterFactory
import kotlinx.coroutines.CompletableDeferred
import logging.AppLogger
import okhttp3.Interceptor
import okhttp3.Response
import app.preferences.AppSettings
import app.preferences.LocaleUtils
import preferences.UrlBuilderUtils
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.utils.TypeConverters

interface Api {

    // Holds the Retrofit client; the calls below wait until initialize() has provided the Api instance.
    companion object ApiClient {
        private lateinit var retrofit: Retrofit
        private lateinit var baseUrlInterceptor: BaseUrlInterceptor

        private val apiProvider = CompletableDeferred<Api>()

        private val listeners = mutableSetOf<ApiListener>()

        // Sends every request to the host of the configured base URL.
        class BaseUrlInterceptor(serverBaseUrl: String): Interceptor {
            private var baseUri: Uri = Uri.parse(serverBaseUrl)

            // Takes effect on the next request; in-flight requests keep the host they were given.
            fun setBaseUrl(url: String) {
                baseUri = Uri.parse(url)
            }

            // Only the host is swapped; scheme, port and path still come from the URL Retrofit
            // built from the initial base URL, so setBaseUrl can change servers only by host.
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                return chain.proceed(
                    request.newBuilder()
                        .url(
                            request.url.newBuilder()
                                .host(requireNotNull(baseUri.host))
                                .build()
                        ).build()
                )
            }
        }

        class LocaleQueryInterceptor(private val context: Context) : Interceptor {
            /**
             * Adds time zone, language and country to every request, read at send time so a locale
             * change applies without rebuilding the client.
             */
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val locale = LocaleUtils.currentLocale(context)
                return chain.proceed(
                    request.newBuilder()
                        .url(
                            with(UrlBuilderUtils) {
                                request.url.newBuilder()
                                    .addQueryParameter("time_zone", ZoneId.systemDefault().id)
                                    .addQueryParamIfNotBlank("lang", locale?.language)
                                    .addQueryParamIfNotBlank("country", locale?.country)
                                    .build()
                            }
                        )
                        .build()
                )
            }
        }

        /**
         * Synchronized so two threads cannot both pass the isCompleted check and build two
         * clients.
         */
        @Synchronized
        fun initialize(appContext: Context) {
            // A second call throws IllegalStateException; once the deferred is completed it cannot
            // be replaced, so the Api instance is fixed for the process lifetime.
            check(!apiProvider.isCompleted) { "Api is already initialized" }

            // The stored value is used both as the Retrofit base URL and as the host source for
            // BaseUrlInterceptor, so it must be a full URL with a host.
            val serverBaseUrl = AppSettings(appContext).getCountryLabel()
            baseUrlInterceptor = BaseUrlInterceptor(serverBaseUrl)

            retrofit = Retrofit.Builder()
                .baseUrl(serverBaseUrl)
                .addCallAdapterFactory(CallAdapterProvider.create())
                .client(HttpClientFactory.create(appContext) { firstListener() })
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
            // Completing last means callers suspended in apiProvider.await() resume only after
            // retrofit is fully built; if building throws, the deferred stays incomplete and those
            // callers keep waiting.
            apiProvider.complete(apiInstance)
        }

        /**
         * These suspend wrappers wait for initialize(); called before it, they suspend until it
         * completes rather than failing.
         */
        suspend fun addWorkers2(
            workers: List<NetworkModels.Worker>,
            deviceId: String
        ): NetworkModels.AddWorkersResponse =
            apiProvider.await().addWorkers(NetworkModels.AddWorkersRequest(workers, deviceId))

        suspend fun checkAccountsLimit2() = apiProvider.await().checkAccountsLimit()

        suspend fun investigate2(orientId: Long): NetworkModels.ResponseV2<NetworkModels.InvestigationResponse> =
            apiProvider.await().investigate(orientId)

        suspend fun checkForConflicts2(shortName: String, barcode: String): NetworkModels.ProductResponse {
            val request = NetworkModels.CheckProductConflictsRequest(shortName, barcode)
            return apiProvider.await().checkForConflicts(request)
        }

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

        suspend fun checkIsLoginFree2(login: String): Boolean = apiProvider.await().checkIsLoginFree(login).isFree

        suspend fun moveProductsToSection2(productIds: Set<Long>, sectionId: Long) {
            val request = NetworkModels.MoveProductsToSectionRequest(
                productIds,
                sectionId
            )
            apiProvider.await().moveProductsToSection(request)
        }

        suspend fun checkIsNetworkNameFree2(name: String, countryCode: String): Boolean = apiProvider.await().checkIsNetworkNameFree(name = name, countryCode = countryCode).isFree
    }
}
