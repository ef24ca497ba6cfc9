/*
 * Loads sections whose terms can be taken off and publishes them as a Resource through LiveData.
 * The init block calls loadTerms, so constructing the ViewModel starts the first request. Calling
 * loadTerms again repeats it, first setting loading, then either success with the response's value
 * or a logged error passed to Resource.postError.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api
import app.resource.Resource

class TermsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Star-projected because loading is typed Resource<Any> while success carries whatever type
     * response.value has.
     */
    private val _state = MutableLiveData<Resource<*>>()
    val state: LiveData<Resource<*>> = _state

    init {
        loadTerms()
    }

    fun loadTerms() {
        viewModelScope.launch {
            try {
                _state.value = Resource.loading<Any>()
                val response = Api.ApiClient.fetchSectionsWithTermsForTakingOff()
                // Only response.value is published; the rest of the response is dropped.
                _state.value = Resource.success(response.value)
            } catch (e: Exception) {
                AppLogger.e(e)
                Resource.postError(this@TermsViewModel, _state, R.string.error_general)
            }
        }
    }
}
