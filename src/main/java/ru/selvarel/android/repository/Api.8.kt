package ru.selvarel.android.repository

import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import logging.AppLogger
import app.mapper.ProductMapper
import okhttp3.Interceptor
import okhttp3.Response
import preferences.HttpUrlUtils
import app.preferences.LocaleUtils
import retrofit2.Retrofit
import ru.selvarel.android.network.NetworkModels.AddQualityHourRequest
import ru.selvarel.android.network.NetworkModels.BarcodeModelRequest
import ru.selvarel.android.network.NetworkModels.EditProductResponse
import ru.selvarel.android.network.NetworkModels.NetworkSettings
import ru.selvarel.android.network.NetworkModels.ProductJSON
import ru.selvarel.android.network.NetworkModels.ProductModelRequest
import ru.selvarel.android.network.NetworkModels.ResponseV2
import ru.selvarel.android.network.NetworkModels.SearchProductRequest
import ru.selvarel.android.network.NetworkModels.SearchProductResponse
import ru.selvarel.android.network.NetworkModels.SectionJSON
import ru.selvarel.android.network.NetworkModels.SectionRequest
import ru.selvarel.android.network.NetworkModels.ShopSettings
import ru.selvarel.android.network.NetworkModels.Sync
import ru.selvarel.android.network.NetworkModels.TagJSON
import ru.selvarel.android.network.NetworkModels.TagRequest
import ru.selvarel.android.network.NetworkModels.UserJSON
import app.shop.CatalogItem
import java.time.LocalDateTime
import java.time.ZoneId

interface Api {
    companion object ApiClient {

        // обработчик возможного подменения базового url
        private lateinit var baseUrlInterceptor: BaseUrlInterceptor

        /**
         * Обработчик для установки часового пояса, кода языка и страны в
         * Query параметры запроса.
         */
        class LocaleQueryInterceptor(private val context: Context) : Interceptor {
            /**
             * Runs for every request passing through the chain, so the locale is read fresh each
             * time and follows changes in device settings.
             */
            override fun intercept(chain: Interceptor.Chain): Response {
                val originRequest = chain.request()
                // This sends the zone region id string of the device default zone, not a numeric
                // UTC offset.
                val offset = ZoneId.systemDefault().id
                val locale = LocaleUtils.currentLocale(context)
                // Blank or null language and country are left out of the query, while time_zone is
                // always added.
                val newUrl = with(HttpUrlUtils) {
                    originRequest.url
                        .newBuilder()
                        .addQueryParameter("time_zone", offset)
                        .addQueryParamIfNotBlank("lang", locale?.language)
                        .addQueryParamIfNotBlank("country", locale?.country)
                        .build()
                }

                // Only the URL is replaced. Method, headers and body are carried over by
                // newBuilder of the original request.
                return chain.proceed(originRequest.newBuilder().url(newUrl).build())
            }
        }

        private var retrofit: Retrofit? = null

        // завершается экземпляром Api, когда он создан
        private val apiProvider = CompletableDeferred<Api>()

        fun setBaseUrl(url: String) {
            AppLogger.info("Setting base URL: $url")
            // Fails with IllegalArgumentException if the interceptor was never assigned. That
            // ordering is the caller's duty, since lateinit throws on any read before assignment.
            require(::baseUrlInterceptor.isInitialized) { "Host interceptor has not been initialized" }
            baseUrlInterceptor().setBaseUrl(url)
        }

        suspend fun updateShopSettings(
            shopName: String,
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
                // Once any value is present, all three are passed as they are, so the unset ones
                // still go out as null.
                NetworkSettings(discountsOnFinalStage, georgianLocale, sddoEnabled)
            } else null
            val data = ShopSettings(
                shopName,
                hasAlcohol,
                customLabels,
                startTaskOffsetHour,
                networkSettings
            )

            // Suspends until apiProvider is completed with an Api instance. Every call in this
            // companion waits the same way, so nothing is sent before the client exists.
            return apiProvider.await().saveShopSettings(data)
        }

        suspend fun deleteTerm(storageDocumentId: Long) {
            apiProvider.await().deleteTerm(storageDocumentId)
        }

        suspend fun deleteWorker(workerId: Long): UserJSON =
            apiProvider.await().deleteWorker(workerId)

        suspend fun searchAfterScan(barcode: String): ProductJSON {
            // Only the value field of the response wrapper is returned, and everything else in it
            // is dropped.
            return apiProvider.await()
                .searchAfterScan(barcode)
                .value
        }

        suspend fun searchProducts(
            query: String,
            ids: List<String>,
            page: Int?,
            perPage: Int?,
            idsStrictEquality: Boolean = false
        ): ResponseV2<SearchProductResponse> {
            // Paging is mandatory unless strict equality is requested, so a call with strict
            // equality off and a null page or perPage throws IllegalArgumentException before any
            // request is made.
            if (!idsStrictEquality && (perPage == null || page == null)) {
                throw IllegalArgumentException("Failed requirement.")
            }
            // An empty ids list is always rejected, whatever the other arguments are.
            if (ids.isEmpty()) {
                throw IllegalArgumentException("Failed requirement.")
            }
            // Strict equality needs exactly one id. For example, ["a"] passes but ["a", "b"]
            // throws, even though paging may then be left null.
            if (idsStrictEquality && ids.size != 1) {
                throw IllegalArgumentException("Failed requirement.")
            }
            val requestBody = SearchProductRequest(
                query = query,
                ids = ids,
                page = page,
                perPage = perPage,
                idsStrictEquality = idsStrictEquality
            )
            return apiProvider.await().searchProducts(requestBody)
        }

        suspend fun editProduct(item: CatalogItem): ResponseV2<EditProductResponse> {
            val name = item.name
            val vendorCode = item.vendorCode
            val sectionId = item.sectionId
            // Only the code of each barcode is sent. An empty barcode list goes out as an empty
            // list.
            val barcode = item.barcodes.map { BarcodeModelRequest(code = it.code) }
            // With no shelfLifeInfo, both shelf life and its period are derived from null.
            val shelfLife = item.shelfLifeInfo?.shelfLife
            val shelfLifePeriod =
                ProductMapper.toNetworkShelfLifePeriod(item.shelfLifeInfo?.period)
            val shelfLifeType =
                ProductMapper.toNetworkShelfLifeType(item.shelfLifeType)
            val measureUnit = ProductMapper.toNetworkMeasureUnit(item.measureUnit)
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

            // The product is addressed by item.id in the path, while the body carries only the
            // edited fields.
            return apiProvider.await().editProductV2(item.id, requestBody)
        }

        suspend fun editSection(
            id: Long,
            name: String,
            sectionId: Int? = null,
            parentId: Int? = null
        ): SectionJSON {
            val requestBody =
                SectionRequest(name, sectionId, parentId)
            return apiProvider.await().editSection(id, requestBody)
        }

        enum class ProductSort {
            BY_CREATION_DATE_DESC,
            BY_EXPIRATION_DATE,
            BY_VENDOR_CODE,
            BY_PRODUCT_NAME;

            /**
             * These strings are the values the server expects for sorting. Renaming an enum
             * constant is harmless, but changing a string here changes the request.
             */
            val apiValue: String
                get() = when (this) {
                    BY_CREATION_DATE_DESC -> "creation_date_desc"
                    BY_EXPIRATION_DATE -> "date"
                    BY_VENDOR_CODE -> "vendor_code"
                    BY_PRODUCT_NAME -> "product_name"
                }
        }

        suspend fun editTag(id: Long, name: String, color: String): TagJSON {
            val requestBody = TagRequest(name, color)
            return apiProvider.await().editTag(id, requestBody)
        }

        suspend fun scheduleQualityHour(
            startTime: LocalDateTime,
            sectionId: Long,
            worker: String
        ) {
            val requestBody = AddQualityHourRequest(startTime, sectionId, worker)
            apiProvider.await().scheduleQualityHour(requestBody)
        }
    }
}
