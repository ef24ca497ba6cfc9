/*
 * Sends a markdown section to the server, either as a new section or as an edit of an existing id,
 * and publishes each attempt through one LiveData. Both methods turn the MarkdownText subtype into
 * two nullable numbers and call the Api client inside viewModelScope. Each attempt emits loading,
 * then either success with the returned SectionJSON or an error string resource.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.shop.MarkdownText
import app.logging.AppLogger
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class MarkdownViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Create and update share this holder, so an observer cannot tell which call produced a value,
     * and a later call's loading state replaces an earlier result.
     */
    private val markdownLiveData = MutableLiveData<Resource<NetworkModels.SectionJSON>>().toObservedLiveData()
    val markdownState: LiveData<Resource<NetworkModels.SectionJSON>> get() = markdownLiveData

    /**
     * Creates new markdown section
     */
    fun createMarkdownSection(name: String, markdownText: MarkdownText) {
        // viewModelScope runs on the main dispatcher, so value can be assigned directly, and the
        // request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            markdownLiveData.value = Resource.loading()
            try {
                // At most one of these is set: MarkdownBefore fills restOfDays, MarkdownAfter
                // fills shelfLifeFraction, and any other subtype leaves both null; for example,
                // MarkdownBefore with restOfDays 3 sends (name, 3, null).
                var restOfDays: Int? = null
                var shelfLifeFraction: Int? = null
                if (markdownText is MarkdownText.MarkdownBefore) {
                    restOfDays = markdownText.restOfDays
                } else if (markdownText is MarkdownText.MarkdownAfter) {
                    shelfLifeFraction = markdownText.shelfLifeFraction
                }
                val section = Api.ApiClient.createSection(name, restOfDays, shelfLifeFraction)
                markdownLiveData.value = Resource.success(section)
            } catch (e: Exception) {
                AppLogger.e(e)
                // A conflict is recognised only by the text 409 in the exception message; any
                // other failure, including one with a null message, gets the generic error.
                if (e.message?.contains("409") == true) {
                    Resource.error(this@MarkdownViewModel, markdownLiveData, R.string.error_section_exists)
                } else {
                    Resource.error(this@MarkdownViewModel, markdownLiveData, R.string.failed_to_update_data)
                }
            }
        }
    }

    /**
     * Updates markdown section
     */
    fun updateMarkdownSection(name: String, markdownText: MarkdownText, id: Long) {
        viewModelScope.launch {
            markdownLiveData.value = Resource.loading()
            try {
                var restOfDays: Int? = null
                var shelfLifeFraction: Int? = null
                if (markdownText is MarkdownText.MarkdownBefore) {
                    restOfDays = markdownText.restOfDays
                } else if (markdownText is MarkdownText.MarkdownAfter) {
                    shelfLifeFraction = markdownText.shelfLifeFraction
                }
                // Uses the same mapping as create, but the edit targets the given server id.
                val section = Api.ApiClient.editSection(id, name, restOfDays, shelfLifeFraction)
                markdownLiveData.value = Resource.success(section)
            } catch (e: Exception) {
                AppLogger.e(e)
                if (e.message?.contains("409") == true) {
                    Resource.error(this@MarkdownViewModel, markdownLiveData, R.string.error_section_exists)
                } else {
                    Resource.error(this@MarkdownViewModel, markdownLiveData, R.string.failed_to_update_data)
                }
            }
        }
    }
}
