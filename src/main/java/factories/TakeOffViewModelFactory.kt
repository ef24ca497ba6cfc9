/*
 * Ignores modelClass and always builds a TakeOffViewModel for the section fixed at construction,
 * so the cast holds only when that class is requested.
 */
package factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TakeOffViewModel

/**
 * Builds the take-off terms list of one section, keyed by the section's server id.
 */
class TakeOffViewModelFactory(
    private val sectionId: Long,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TakeOffViewModel(sectionId, application) as T
}
