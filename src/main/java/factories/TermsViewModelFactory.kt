/*
 * Ignores modelClass and always builds a TermsListViewModel for the section fixed at construction,
 * so each section id needs its own factory.
 */
package factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TermsListViewModel

/**
 * Builds the actual terms list of one section, keyed by the section's server id.
 */
class TermsViewModelFactory(
    private val sectionId: Long,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TermsListViewModel(sectionId, application) as T
}
