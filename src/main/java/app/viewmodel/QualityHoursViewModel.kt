/*
 * Loads the list of quality hours from the server as soon as the view model is created and exposes
 * it, along with the outcome of a per-hour server call, as Resource-wrapped LiveData. Each
 * operation runs in viewModelScope. It posts loading first, then either success or an error built
 * from R.string.error_request_failed, and logs any exception.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.model.ModelMapper
import app.model.QualityHour
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.repository.Api
import ru.selvarel.android.R

class QualityHoursViewModel(app: Application) : AndroidViewModel(app) {

    private val hoursData = MutableLiveData<Resource<List<QualityHour>>>()
    val hoursLive: LiveData<Resource<List<QualityHour>>> = hoursData

    private val saveData = MutableLiveData<Resource<Unit>>().toObservedLiveData()
    val saveLive: LiveData<Resource<Unit>> = saveData

    init {
        // Loading starts at construction, so observers of hoursLive can see a loading state before
        // the screen asks for anything.
        loadHours()
    }

    fun saveHour(hour: QualityHour) {
        viewModelScope.launch {
            try {
                saveData.postValue(Resource.loading())
                // Only the hour's serverId is passed to the API; no other field of hour is sent.
                Api.ApiClient.deleteQualityHour(hour.serverId)
                saveData.postValue(Resource.success(Unit))
            } catch (ex: Exception) {
                AppLogger.e(ex)
                Resource.postError(this@QualityHoursViewModel, saveData, R.string.error_request_failed)
            }
        }
    }

    fun loadHours() {
        viewModelScope.launch {
            try {
                hoursData.postValue(Resource.loading())
                val sync = Api.ApiClient.fetchQualityHours()
                // Each server item is converted through ModelMapper.toQualityHour; an empty server
                // list posts success with an empty list.
                hoursData.postValue(Resource.success(sync.value.map { ModelMapper.toQualityHour(it) }))
            } catch (ex: Exception) {
                AppLogger.e(ex)
                Resource.postError(this@QualityHoursViewModel, hoursData, R.string.error_request_failed)
            }
        }
    }

}
