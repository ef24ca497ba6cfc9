/*
 * Ignores modelClass and always builds InvestigationViewModel, passing the application before the
 * id; if another class is asked for, the cast fails only where the caller uses the result.
 */
package app.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.InvestigationViewModel

/**
 * Builds InvestigationViewModel for the history of one product.
 */
class InvestigationViewModelFactory(private val investigationId: Long, private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = InvestigationViewModel(application, investigationId) as T
}
