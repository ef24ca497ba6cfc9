/*
 * Backs a screen for creating a product: it loads sections, checks a name or article for
 * conflicts, creates the product on the server, uploads its photo and adds barcodes, posting each
 * outcome as a Resource on LiveData. addProduct runs the request in viewModelScope, then sends a
 * conflict reply to handleConflicts or passes the created product to saveProductImage, which
 * uploads the photo and posts Ok. resultLiveData is shared by the conflict check, product
 * creation, conflict outcomes and every failure path, addBarcode's included, so one observer sees
 * all of them in order. Failures are logged and shown as a generic error string.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.logging.AppLogger
import app.mapper.ProductMapper.INSTANCE as ProductMapper
import app.products.ProductConflict.ConflictType
import app.preferences.FileUploader
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.resource.Resource
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels.AddProductResponse
import ru.selvarel.android.network.NetworkModels.ProductJSON
import ru.selvarel.android.network.NetworkModels.SectionJSON as Section
import ru.selvarel.android.repository.Api.ApiClient
import app.shop.MeasureUnit
import app.shop.ShelfLifePeriod
import app.shop.ValidityType
import java.io.File

@Suppress("LocalVariableName")
class AddProductViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Posted through resultLiveData. A conflict event carries the product that already exists on
     * the server. Ok carries the created product and, as bb, the fileName given to addProduct.
     */
    sealed class AddProductEvent {

        data class ArticleConflict(
            val existing: ProductJSON
        ) : AddProductEvent()

        data class NameConflict(
            val existing: ProductJSON
        ) : AddProductEvent()

        data class Ok(
            val product: ProductJSON,
            val bb: String?
        ) : AddProductEvent()

    }

    /**
     * LiveData for loading all the sections.
     */
    val sectionsLiveData = MutableLiveData<Resource<List<Section>>>()

    /**
     * LiveData used to notify the Activity about the result of the operation.
     */
    val doneLiveData = MutableLiveData<Resource<Unit>>().toObservedLiveData()

    /**
     * LiveData used to notify the Activity about the result of the operation.
     */
    val resultLiveData = MutableLiveData<Resource<AddProductEvent>>().toObservedLiveData()

    /**
     * LiveData for adding individual barcodes.
     */
    val barcodeLiveData = MutableLiveData<Resource<ProductJSON>>().toObservedLiveData()

    /**
     * Processes conflicts from the server.
     */
    private fun handleConflicts(response: AddProductResponse) {
        // Only the first conflicting product and its first conflict type are reported, and the
        // rest are ignored. An empty list makes first() throw, and a type the mapper cannot map
        // makes the !! throw. Both are caught in addProduct and shown as the generic error.
        val first = response.conflicts.first()
        val product = first.product
        val conflict = first.conflicts.first()
        when (ProductMapper.mapConflictType(conflict.type)!!) {
            ConflictType.NAME -> {
                resultLiveData.value = Resource.success(AddProductEvent.NameConflict(product))
            }
            ConflictType.ARTICLE -> {
                resultLiveData.value = Resource.success(AddProductEvent.ArticleConflict(product))
            }
            // A barcode clash is posted as an error string, not as an event, so the screen gets no
            // existing product for it.
            ConflictType.BARCODE -> {
                Resource.error(this, resultLiveData, R.string.product_barcode_exists)
            }
        }
    }

    /**
     * Posts Ok with the created product, adding imageUrl only when a non-empty photo file exists
     * at path and its upload succeeds.
     */
    private suspend fun saveProductImage(
        productJSON: ProductJSON,
        path: String?,
        fileName: String?
    ) {
        var jsonWithImage = productJSON
        var file: File? = null
        var smallerFile: File? = null
        try {
            if (!path.isNullOrBlank()) {
                // Save photo locally and upload to our server.
                file = File(path)

                // A missing or zero-length file skips the upload, and Ok is still posted without
                // an image URL.
                if (file.exists() && file.length() > 0) {
                    smallerFile = FileUploader(getApplication()).upload(file)
                    // The file returned by FileUploader is the one sent, and the server's returned
                    // URL becomes imageUrl on a copy of the product.
                    val url = ApiClient.uploadProductPhoto(smallerFile, productJSON.serverId)
                    jsonWithImage = productJSON.copy(imageUrl = url)
                }
            }

            resultLiveData.value = Resource.success(AddProductEvent.Ok(jsonWithImage, fileName))
        } finally {
            // Runs even when the upload throws, so both the source photo and the prepared file are
            // deleted. The upload exception then propagates to addProduct's catch. A delete
            // failure is only logged so it cannot hide that exception.
            try {
                file?.delete()
                smallerFile?.delete()
            } catch (e: Exception) {
                AppLogger.e(e)
            }
        }
    }

    /**
     * The message is ignored, and every caller ends up showing error_unknown_happened.
     */
    private fun showDefaultError(message: String?) {
        Resource.error(this, resultLiveData, R.string.error_unknown_happened)
    }

    fun checkProductExists(
        name: String,
        article: String,
        loadingState: Boolean
    ) {
        // With both fields blank, no request is made and nothing is posted.
        if (name.isBlank() && article.isBlank()) {
            return
        }

        viewModelScope.launch {
            // loadingState also gates the done signal. When it is false, a check with no conflict
            // posts nothing at all.
            if (loadingState) {
                resultLiveData.value = Resource.loading()
            }

            try {
                val response = ApiClient.checkForConflicts2(name, article)
                // 0 means no conflict, 101 means the article clashes and 102 means the name
                // clashes. Any other code posts nothing. For 101 and 102 the reply must contain
                // the product, or the !! throws into the generic error.
                when (response.errorCode) {
                    0 -> if (loadingState) {
                        doneLiveData.value = Resource.success(Unit)
                    }
                    101 -> {
                        resultLiveData.value = Resource.success(AddProductEvent.ArticleConflict(response.product!!))
                    }
                    102 -> {
                        resultLiveData.value = Resource.success(AddProductEvent.NameConflict(response.product!!))
                    }
                }
            } catch (e: Exception) {
                AppLogger.e(e)
                showDefaultError(e.message)
            }
        }
    }

    fun loadSections() {
        // Show loading indicator.
        sectionsLiveData.value = Resource.loading()

        viewModelScope.launch {
            try {
                AppLogger.d("Fetching sections...")
                // The sections are posted as a list in the order they came back.
                val networkSections = ApiClient.fetchSections(false).value

                AppLogger.d("Fetching sections OK! Total size: ${networkSections.size}")

                sectionsLiveData.value = Resource.success(networkSections)
            } catch (e: Exception) {
                AppLogger.e(e)

                Resource.error(this@AddProductViewModel, sectionsLiveData, R.string.error_unknown_happened)
            }
        }
    }

    fun addProduct(
        name: String,
        article: String?,
        sectionId: Long,
        barcodeList: List<String>,
        avatarPath: String?,
        shelfLifeValue: Int,
        shelfLifeType: ValidityType,
        shelfLifePeriod: ShelfLifePeriod,
        measureUnit: MeasureUnit,
        fileName: String?
    ) {
        viewModelScope.launch {
            try {
                resultLiveData.value = Resource.loading()

                // A period or type that the mapper turns into null throws here, and the catch
                // below turns it into the generic error. The measure unit is passed on even if it
                // maps to null.
                val networkShelfLifePeriod = ProductMapper.toNetworkShelfLifePeriod(shelfLifePeriod)!!
                val networkShelfLifeType = ProductMapper.toNetworkShelfLifeType(shelfLifeType)!!
                val networkMeasureUnit = ProductMapper.toNetworkMeasureUnit(measureUnit)

                // ApiClient.createProduct names its parameters after other fields; each value goes
                // to the request field of the same position: article, section, shelf life amount,
                // period and type.
                val response = ApiClient.createProduct(
                    name = name,
                    vendorCode = if (!article.isNullOrBlank()) article else null,
                    categoryId = sectionId,
                    barcodes = barcodeList,

                    expiresInType = networkShelfLifePeriod,
                    expiresInDays = networkShelfLifeType,
                    minBalanceCount = shelfLifeValue,
                    measureUnit = networkMeasureUnit
                )

                // A successful reply either holds conflicts, meaning nothing was created, or the
                // new product, which must then be non-null.
                if (response.isSuccess) {
                    val data = response.dataOrThrow()
                    when {
                        data.conflicts.isEmpty() -> {
                            saveProductImage(
                                productJSON = data.product!!,
                                fileName = fileName,
                                path = avatarPath
                            )
                        }
                        else -> {
                            handleConflicts(data)
                        }
                    }
                } else {
                    val error = response.error
                    // Only the admin-rights status gets its own message. Any other failure,
                    // including a null error, falls through to errorOrThrow, which may throw into
                    // the outer catch.
                    when (error?.status) {
                        "forbidden_required_admin_rights" -> {
                            Resource.error(this@AddProductViewModel, resultLiveData, R.string.need_admin_rights)
                        }
                        else -> {
                            val data = response.errorOrThrow()
                            showDefaultError(data.message)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.e(e)
                showDefaultError(e.message)
            }
        }
    }

    /**
     * @param productId server ID of the product.
     * @param barcode barcode to add.
     */
    fun addBarcode(
        productId: Long,
        barcode: String
    ) {
        viewModelScope.launch {
            try {
                barcodeLiveData.value = Resource.loading()

                val data = ApiClient.addBarcodeToProduct2(productId, barcode)

                // A non-zero errorCode raises IllegalStateException with this message, and the
                // catch below logs it.
                check(data.errorCode == 0)
                { "Adding barcode $barcode to product $productId failed!" }

                barcodeLiveData.value = Resource.success(data.product!!)
            } catch (e: Exception) {
                AppLogger.e(e)
                // Failures go to resultLiveData, not barcodeLiveData, so barcodeLiveData keeps the
                // loading value posted above.
                showDefaultError(e.message)
            }
        }
    }

    companion object
}
