/*
 * Saves a counted quantity for one term item from a coroutine in viewModelScope. If a corrected
 * barcode was entered, it is first attached to the item's product, and progress is reported
 * through saveStatus as loading, then success or an error resource.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.terms.TermItem
import app.logging.AppLogger
import ru.selvarel.android.repository.Api.ApiClient
import terms.TermsRepository
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import java.math.BigDecimal

class ItemViewModel(application: Application) : AndroidViewModel(application) {
    private val _saveStatus = MutableLiveData<Resource<Unit>>().toObservedLiveData()
    val saveStatus: LiveData<Resource<Unit>> get() = _saveStatus

    private val repository: TermsRepository = TermsRepository()


    /**
     * Both remote steps run in order inside one try, so if the barcode call throws, the quantity
     * is never sent and saveStatus ends with the action_failed error.
     */
    fun saveQuantity(item: TermItem, quantity: BigDecimal?, correctedBarcode: String?) {
        viewModelScope.launch {
            try {
                _saveStatus.value = Resource.loading()

                // Если был исправлен штрихкод
                if (!correctedBarcode.isNullOrBlank()) {
                    ApiClient.addBarcodeToProduct2(item.productServerId, correctedBarcode)
                }

                // Сохранение количества
                repository.takeOff(setOf(item.termServerId), quantity)

                // Success is set only after both the barcode call and takeOff return without
                // throwing.
                _saveStatus.value = Resource.success(Unit)
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.reportError(this@ItemViewModel, _saveStatus, R.string.action_failed)
            }
        }
    }
}
