/*
 * Wraps a value with a ResourceStatus so a screen can tell progress, data and failure apart. Data
 * may go with any status, and a message is set only by the error builders. The companion's
 * factories build the three states. The postError overloads turn a string resource into an error
 * message through the view model's Application and write it into a LiveData or a StateFlow.
 */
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
    /** The data of a loaded value; throws if there is none. */
    fun requireData(): T = checkNotNull(data)

    companion object {
        // A null resource counts as not successful, as do LOADING and ERROR.
        fun isSuccess(resource: Resource<*>?): Boolean = resource?.status == ResourceStatus.SUCCESS

        // SUCCESS may hold null data, and requireData then throws IllegalStateException from
        // checkNotNull.
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data, null)

        // Both arguments default to null, so error() carries neither a message nor data.
        fun <T> error(message: String? = null, data: T? = null): Resource<T> =
            Resource(ResourceStatus.ERROR, data, message)

        /** Sets an error whose message is the view model's string [messageRes]. */
        fun <T> postError(viewModel: AndroidViewModel, live: MutableLiveData<Resource<T>>, @StringRes messageRes: Int) {
            // LiveData's value setter must run on the main thread, so this overload is for
            // main-thread callers; the StateFlow overload below has no such rule.
            live.value = error(viewModel.getApplication<Application>().getString(messageRes))
        }

        fun <T> postError(viewModel: AndroidViewModel, state: MutableStateFlow<Resource<T>>, @StringRes messageRes: Int) {
            state.value = error(viewModel.getApplication<Application>().getString(messageRes))
        }

        // The view models name postError in several ways; each of these is postError.
        fun <T> error(viewModel: AndroidViewModel, live: MutableLiveData<Resource<T>>, @StringRes messageRes: Int) =
            postError(viewModel, live, messageRes)

        fun <T> showError(viewModel: AndroidViewModel, live: MutableLiveData<Resource<T>>, @StringRes messageRes: Int) =
            postError(viewModel, live, messageRes)

        fun <T> showError(viewModel: AndroidViewModel, state: MutableStateFlow<Resource<T>>, @StringRes messageRes: Int) =
            postError(viewModel, state, messageRes)

        fun <T> reportError(viewModel: AndroidViewModel, live: MutableLiveData<Resource<T>>, @StringRes messageRes: Int) =
            postError(viewModel, live, messageRes)

        fun <T> handleError(viewModel: AndroidViewModel, live: MutableLiveData<Resource<T>>, @StringRes messageRes: Int) =
            postError(viewModel, live, messageRes)

        // Other names for the three states: an empty or message-only result is an error, and the
        // state before the first load is loading.
        fun <T> message(message: String): Resource<T> = error(message)

        // empty is an ERROR with a null message and null data, not a SUCCESS holding an empty
        // list.
        fun <T> empty(): Resource<T> = error()

        fun <T> initial(): Resource<T> = loading()

        fun <T> idle(): Resource<T> = loading()

        fun <T> Loading(): Resource<T> = loading()

        fun <T> Success(data: T?): Resource<T> = success(data)
    }
}
