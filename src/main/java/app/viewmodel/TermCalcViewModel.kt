/*
 * Saves a new expiry time, a new starting quantity, or both for a term through the terms
 * repository, and reports the updated term as a Resource. calculate checks its input, posts
 * Loading, and calls editTerm. On success, it builds the result locally from the item and the
 * given values instead of reading it back.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.resource.Resource
import app.terms.TermItem
import app.terms.copy
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import terms.TermsRepository
import java.math.BigDecimal
import java.time.LocalDateTime

class TermCalcViewModel(application: Application) : AndroidViewModel(application) {

    // Observable data
    private val calculationResult = MutableLiveData<Resource<TermItem>>().toObservedLiveData()
    val resultData: LiveData<Resource<TermItem>> = calculationResult

    // Domain
    private val repository: TermsRepository = TermsRepository()

    fun calculate(termItem: TermItem, expiredAt: LocalDateTime?, quantityAtStart: BigDecimal?) {
        // At least one value must be given; when both are null, nothing is sent and the error is
        // posted at once, without a Loading step.
        if(expiredAt == null && quantityAtStart == null) {
            Resource.showError(this, calculationResult, R.string.popup_error)
            return
        }

        viewModelScope.launch {
            calculationResult.value = Resource.Loading()

            try {
                repository.editTerm(
                    termItem.termServerId,
                    expiredAt,
                    quantityAtStart,
                )

                // A null argument keeps the item's own value: passing only expiredAt leaves
                // quantityAtStart as it was on termItem.
                val expiredAt = expiredAt ?: termItem.expiredAt
                val quantityAtStart = quantityAtStart ?: termItem.quantityAtStart

                val calculatedTerm = termItem.copy(
                    expiredAt = expiredAt,
                    quantityAtStart = quantityAtStart
                )
                calculationResult.value = Resource.Success(calculatedTerm)
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                // An exception message containing 409 gets the specific term check message; every
                // other failure gets the generic one.
                if (e.message != null && e.message!!.contains("409")) {
                    Resource.showError(this@TermCalcViewModel, calculationResult, R.string.term_check_error)
                } else {
                    Resource.showError(this@TermCalcViewModel, calculationResult, R.string.popup_error)
                }
            }
        }
    }
}
