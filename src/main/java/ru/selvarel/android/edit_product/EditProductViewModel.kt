/*
 * Loads one product and then the shop sections into a state flow, lets the screen replace the
 * edited product, and sends that product to the server, turning each reply into a titled message
 * on an event flow. Loading runs in two stages: the product is published first with sections still
 * loading, so a failed sections request leaves the product editable with sections marked as an
 * error. updateProduct and saveProduct read the loaded data from state, so they rely on loadData
 * having filled it. Save results reach the screen only through events, never through state.
 */
package ru.selvarel.android.edit_product

import android.app.Application
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.logging.AppLogger
import app.mapper.ProductMapper.INSTANCE as ProductMapper
import app.mapper.SectionMapper.INSTANCE as SectionMapper
import app.resource.Resource
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api
import app.shop.CatalogItem
import app.shop.Section
import app.viewmodel.BaseSectionsViewModel
import app.products.ProductConflict as Conflict

internal class EditProductViewModel(
    private val productId: Long,
    application: Application
) :
    BaseSectionsViewModel(application) {

    companion object {
        const val FIELD_COUNT = 8
    }

    data class CurrentData(val product: CatalogItem, val sections: Resource<List<Section>>)

    val state: MutableStateFlow<Resource<CurrentData>> = MutableStateFlow(Resource.idle())
    /**
     * With no replay, a message emitted while nothing collects is lost. The one-slot buffer lets
     * emit return without waiting on a collector that is still busy with the previous message.
     */
    val events: MutableSharedFlow<Resource<UiMessage>> =
        MutableSharedFlow(replay = 0, extraBufferCapacity = 1)

    /**
     * Keeps the loaded sections as they are and swaps in only the product, so edits survive while
     * sections are still loading.
     */
    fun updateProduct(changedProduct: CatalogItem) {
        val currentData = state.value.requireData()
        state.value = Resource.success(currentData.copy(product = changedProduct))
    }

    /**
     * Loading starts as soon as the view model is built, so state leaves idle without the screen
     * asking for it.
     */
    init {
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            state.value = Resource.loading()
            try {
                AppLogger.info("Fetching info about product...")
                val productResponse = Api.ApiClient.fetchProduct(productId)
                // A reply not marked as success is turned into an exception, so it reaches the
                // outer catch and ends in the same generic error as a network failure.
                if (!productResponse.isSuccess) {
                    throw IllegalStateException("Unable to load product")
                }
                AppLogger.info("Fetching product OK, getting ready to fetch sections...")
                // Sections start as loading here, so the product can be shown before the second
                // request finishes.
                state.value = Resource.success(
                    CurrentData(
                        product = ProductMapper.mapProduct(productResponse.dataOrThrow(), null),
                        sections = Resource.loading()
                    )
                )
                try {
                    val sections = Api.ApiClient.fetchSections(false)
                    AppLogger.info("Fetching sections OK")
                    // State is read again rather than reusing a local copy, so a product changed
                    // through updateProduct during the sections request is kept.
                    state.value = Resource.success(
                        state.value.requireData().copy(sections = Resource.success(SectionMapper.mapSections(sections.value).toList()))
                    )
                } catch (e: Exception) {
                    // A failure here touches only the sections; the outer catch is not reached and
                    // the product stays usable.
                    AppLogger.warn(e, "Unable to fetch sections")
                    state.value = Resource.success(
                        state.value.requireData().copy(sections = Resource.error())
                    )
                }
            } catch (e: Exception) {
                AppLogger.error(e)
                Resource.postError(this@EditProductViewModel, state, R.string.unknown_error)
            }
        }
    }

    private fun getString(resId: Int) = getStringRes(resId)

    private fun saveErrorState() =
        UiMessage.SaveErrorMessage(
            getString(R.string.edit_product_save_error_title),
            getString(R.string.edit_product_save_error_text)
        )

    private fun productNotFoundState() =
        UiMessage.ProductNotFoundMessage(
            getString(R.string.edit_product_product_not_found_title),
            getString(R.string.edit_product_product_not_found_text)
        )

    /**
     * The text names the section by its server id, and uses the literal "null" when sections
     * failed to load or no section has that id.
     */
    private fun sectionNotFoundState(data: CurrentData, sectionId: Long) =
        UiMessage.SectionNotFoundMessage(
            getString(R.string.edit_product_section_not_found_title),
            getFormattedString(
                R.string.edit_product_section_not_found_text,
                data.sections.data?.firstOrNull { it.serverId == sectionId }?.name ?: "null"
            )
        )

    private fun successState() =
        UiMessage.SuccessMessage(
            getString(R.string.edit_product_success_title),
            getString(R.string.edit_product_success_text),
        )

    private fun conflictsState(list: List<Conflict>) =
        UiMessage.ConflictsMessage(
            getString(R.string.edit_product_conflicts_title),
            getString(R.string.edit_product_conflicts_text),
            list
        )

    private fun serverErrorState(code: Int) =
        UiMessage.ServerErrorMessage(
            getString(R.string.server_error_text),
            getFormattedString(R.string.server_error_text_ext, code),
            code
        )

    fun saveProduct() {
        // The data is taken before the coroutine starts, so the request sends the product as it
        // was at this call, and later edits are not part of this save.
        val currentData = state.value.requireData()
        viewModelScope.launch {
            try {
                events.emit(Resource.loading())
                AppLogger.debug("Saving product...")
                val result = Api.ApiClient.editProduct(currentData.product)
                AppLogger.debug("Got result from server: $result")
                events.emit(Resource.success(result.toUiState(currentData)))
            } catch (e: Exception) {
                AppLogger.error(e)
                // A failed request is still emitted as a success resource; the failure is carried
                // by the message type, not by the resource state.
                events.emit(Resource.success(saveErrorState()))
            }
        }
    }

    /**
     * For a failed reply the status string picks the message, and any other status falls back to a
     * server error with its code. For a successful reply, an empty conflict list means success;
     * otherwise each conflict is mapped and shown.
     */
    private fun NetworkModels.ResponseV2<NetworkModels.EditProductResponse>.toUiState(data: CurrentData) =
        if (!isSuccess) {
            val error = errorOrThrow()
            AppLogger.info("Error detected (${error.status}): ${error.message}")
            when (error.status) {
                "product_not_found" -> productNotFoundState()
                "section_not_found" -> sectionNotFoundState(data, data.product.serverSectionId)
                else -> serverErrorState(error.code)
            }
        } else {
            val conflicts = dataOrThrow().conflicts
            if (conflicts.isEmpty()) {
                successState()
            } else {
                conflictsState(conflicts.map { ProductMapper.mapConflicts(it) })
            }
        }

    /**
     * Every message has a title and a text. Only the conflicts and server error variants carry
     * extra data, the conflict list and the error code.
     */
    sealed class UiMessage(val title: String, val message: String) {
        class ConflictsMessage(
            title: String,
            message: String,
            val conflicts: List<Conflict>,
        ) : UiMessage(title, message)

        class SaveErrorMessage(title: String, message: String) :
            UiMessage(title, message)

        class SectionNotFoundMessage(title: String, message: String) :
            UiMessage(title, message)

        class ProductNotFoundMessage(title: String, message: String) :
            UiMessage(title, message)

        class ServerErrorMessage(
            title: String,
            message: String,
            val code: Int
        ) : UiMessage(title, message)

        class SuccessMessage(title: String, message: String) :
            UiMessage(title, message)
    }
}
