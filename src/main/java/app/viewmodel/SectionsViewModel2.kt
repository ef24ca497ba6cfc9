/*
 * Loads the section list once when the view model is created, and lets the screen book a quality
 * hour at a chosen time. Each of the two streams goes from loading to either success or an error.
 * Section load failures go through postError, while booking failures go through showError.
 * submitTime converts the chosen time to UTC before calling the API.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.model.ModelMapper
import app.model.Section
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api
import java.time.ZoneOffset
import java.time.ZonedDateTime

class SectionsViewModel2(application: Application) : AndroidViewModel(application) {
    private val mutableSections: MutableLiveData<Resource<List<Section>>> =
        MutableLiveData()
    val sections: LiveData<Resource<List<Section>>> = mutableSections
    private val mutableSync = MutableLiveData<Resource<Unit>>().toObservedLiveData()
    val sync: LiveData<Resource<Unit>> = mutableSync

    /**
     * Loading starts at construction, so observers of sections get a loading value without calling
     * anything.
     */
    init {
        loadSections()
    }

    private fun loadSections() {
        viewModelScope.launch {
            try {
                mutableSections.value = Resource.loading()
                val api = Api.ApiClient
                val sections = api.fetchSections(false).value
                mutableSections.value = Resource.success(sections.map { ModelMapper.toSection(it) })
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                Resource.postError(this@SectionsViewModel2, mutableSections, R.string.app_error_general)
            }
        }
    }

    fun submitTime(time: ZonedDateTime, hourId: Long, note: String?) {
        viewModelScope.launch {
            try {
                mutableSync.value = Resource.loading()
                // For example, 10:00 at +03:00 becomes 07:00 with no zone attached, so the server
                // receives UTC wall-clock time.
                val utcTime = time.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()
                Api.ApiClient.scheduleQualityHour(utcTime, hourId, note)
                mutableSync.value = Resource.success(Unit)
            } catch (e: Exception) {
                // A 409 response means the chosen time is already taken
                if (e.message?.contains("409") == true) {
                    Resource.showError(this@SectionsViewModel2, mutableSync, R.string.scheduleSpace_timeTaken)
                } else {
                    AppLogger.Forest.error(e)
                    Resource.showError(this@SectionsViewModel2, mutableSync, R.string.terms_app_error)
                }
            }
        }
    }
}
