package ru.selvarel.android.repository

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.preferences.AppPreferences
import app.preferences.LocaleUtils
import app.preferences.SessionManager
import app.preferences.UiExtensionsKt
import app.shop.UserRole
import java.io.IOException
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Retrofit
import ru.selvarel.android.App
import ru.selvarel.android.network.NetworkModels

interface Api {

    object ApiClient {

        class AuthHeaderInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request().newBuilder()
                // The header is only added for a non-blank token; without one the request goes out
                // with no Authorization header.
                SessionManager.getAuthToken(App.instance)
                    ?.takeIf { it.isNotBlank() }
                    ?.let { token -> request.header("Authorization", token) }
                return chain.proceed(request.build())
            }
        }

        class DeviceInfoInterceptor(context: Context) : Interceptor {
            /**
             * Read lazily on the first request and then cached, so a device id set later is not
             * picked up by this instance.
             */
            private val deviceIdLazy = lazy { AppPreferences(context).deviceId }
            private val deviceId: String? get() = deviceIdLazy.value

            private val deviceNameLazy = lazy { buildDeviceName() }
            private val deviceName: String get() = deviceNameLazy.value

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val urlBuilder = request.url.newBuilder()
                    .addQueryParameter("app_version", "150")
                    .addQueryParameter("platform", "android")
                    .addQueryParameter("device_model", deviceName)
                // The device_id parameter is left out when the id is null or blank rather than
                // sent empty.
                if (!deviceId.isNullOrBlank()) {
                    urlBuilder.addQueryParameter("device_id", deviceId)
                }
                return chain.proceed(
                    request.newBuilder()
                        .url(urlBuilder.build())
                        .build()
                )
            }

            private fun buildDeviceName(): String {
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                // Avoids repeating the maker when the model already starts with it, ignoring case:
                // "Samsung" with "SM-G991B" gives "Samsung SM-G991B", but "Google" with "Google
                // Pixel 7" stays "Google Pixel 7".
                return if (model.startsWith(manufacturer, true)) {
                    model
                } else {
                    "$manufacturer $model"
                }
            }
        }

        class LocaleQueryInterceptor(private val context: Context) : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // Time zone and locale are read on every request, so changes on the device apply
                // without rebuilding the client.
                val tz = ZoneId.systemDefault().id
                val locale = LocaleUtils.currentLocale(context)
                val urlBuilder = with(UiExtensionsKt) {
                    request.url.newBuilder()
                        .addQueryParameter("time_zone", tz)
                        .addQueryParamIfNotBlank("lang", locale?.language)
                        .addQueryParamIfNotBlank("country", locale?.country)
                }.build()
                return chain.proceed(
                    request.newBuilder()
                        .url(urlBuilder)
                        .build()
                )
            }
        }

        class BaseUrlInterceptor(serverBaseUrl: String) : Interceptor {

            private var baseUri: Uri = Uri.parse(serverBaseUrl)

            /**
             * Takes effect for the next request through this interceptor; requests already past it
             * keep their host.
             */
            fun setBaseUrl(url: String) {
                baseUri = Uri.parse(url)
            }

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // Only the host is replaced; the scheme, port and path of the original request are
                // kept, so a base URL with a different scheme or port has no effect on them.
                val newUrl = request.url.newBuilder()
                    .host(requireNotNull(baseUri.host))
                    .build()

                return chain.proceed(
                    request.newBuilder()
                        .url(newUrl)
                        .build()
                )
            }
        }

        class UnauthorizedInterceptor(
            actualCallback: () -> ApiListener?
        ) : Interceptor {

            private var callbackProvider = actualCallback

            private val mainHandler = Handler(Looper.getMainLooper())

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val response = chain.proceed(chain.request())
                // Only the status is checked; the response is returned unchanged, so callers still
                // see the 401 and must handle it themselves.
                if (response.code == 401) {
                    // Listeners are notified on the main thread because intercept runs on an
                    // OkHttp worker thread.
                    mainHandler.post {
                        // The provider is called at notification time, not construction time, so
                        // the listener current at that moment receives the event, or none if it
                        // returns null.
                        callbackProvider()?.onChanged()
                    }
                }
                return response
            }
        }

        private var retrofit: Retrofit? = null

        private var baseUrlInterceptor: BaseUrlInterceptor? = null

        // Every call waits here until the Api service has been supplied
        private val apiProvider = CompletableDeferred<Api>()

        private val listeners = mutableSetOf<ApiListener>()

        suspend fun signIn(login: String, password: String) =
            apiProvider.await().signIn(
                NetworkModels.Credentials(
                    login = login,
                    password = password
                )
            )

        suspend fun fetchDemoAccount() =
            apiProvider.await().fetchDemoAccount()

        suspend fun signOut(token: String) {
            apiProvider.await().signOut(token)
        }

        suspend fun switchShop(targetShopId: Long) =
            apiProvider.await().switchShop(targetShopId)

        suspend fun editAccount(token: String, firstName: String, lastName: String) = apiProvider.await().editAccount(
            token,
            NetworkModels.EditAccountRequest(firstName, lastName)
        )

        suspend fun editTerm(termId: Long, expDate: LocalDateTime? = null, category: BigDecimal? = null, job: Set<Long>? = null) {
            // At least one field must be given; calling with all three null throws
            // IllegalArgumentException before any request is made.
            require(expDate != null || category != null || job != null)
            val editTermRequest = NetworkModels.EditTermRequest(expDate, category, job)
            apiProvider.await().editTerm(termId, editTermRequest)
        }

        suspend fun editWorker(userId: Long, role: UserRole) = apiProvider.await().editWorker(
            userId,
            NetworkModels.EditWorkerRequest(role.name)
        )

        interface ApiListener {
            fun onChanged()
        }

        enum class ProductSort {
            BY_CREATION_DATE_DESC,
            BY_EXPIRATION_DATE,
            BY_VENDOR_CODE,
            BY_PRODUCT_NAME;

            /**
             * These strings are the sort values sent to the server; renaming a constant does not
             * change them.
             */
            val apiValue: String get() {
                return when (this) {
                    BY_CREATION_DATE_DESC -> "creation_date_desc"
                    BY_EXPIRATION_DATE -> "date"
                    BY_VENDOR_CODE -> "vendor_code"
                    BY_PRODUCT_NAME -> "product_name"
                }
            }
        }
    }
}
