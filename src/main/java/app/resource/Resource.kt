package app.resource

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableStateFlow

enum class ResourceStatus { LOADING, SUCCESS, ERROR }

/**
 * A value on its way from the server to a screen: loading, loaded, or failed with a message.
 */
data class Resource<out T>(val status: ResourceStatus, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data, null)

        fun <T> error(message: String? = null, data: T? = null): Resource<T> =
            Resource(ResourceStatus.ERROR, data, message)

        /** Sets an error whose message is the view model's string [messageRes]. */
        fun <T> postError(viewModel: AndroidViewModel, live: MutableLiveData<Resource<T>>, @StringRes messageRes: Int) {
            live.value = error(viewModel.getApplication<Application>().getString(messageRes))
        }

        fun <T> postError(viewModel: AndroidViewModel, state: MutableStateFlow<Resource<T>>, @StringRes messageRes: Int) {
            state.value = error(viewModel.getApplication<Application>().getString(messageRes))
        }
    }
}
