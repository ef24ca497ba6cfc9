/*
 * Sends a batch of new worker logins to the server for the account given by email, and reports the
 * outcome through two LiveData streams. createUsers turns each AddingWorker into a request that
 * keeps only the login and admin flag. result then moves from loading to exactly one outcome: a
 * message after a server error, a Conflicts set, or the Created users. Server errors also post a
 * UiMessage on state and log an analytics event. Thrown exceptions are logged and shown as an
 * error on result.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.model.ModelMapper
import app.model.User
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.resource.Resource
import app.terms.AddingWorker
import app.terms.UiMessage
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class CreateUsersViewModel(
    private val email: String,
    application: Application,
) : BaseSectionsViewModel(application) {
    /**
     * The outcome carried inside a successful Resource; server errors never produce one of these.
     */
    sealed class CreateUsersState {
        class Created(val created: List<User>): CreateUsersState()
        /** Logins that conflict with existing users */
        class Conflicts(val logins: Set<String>): CreateUsersState()
    }

    private val mutableResult = MutableLiveData<Resource<CreateUsersState>>().toObservedLiveData()
    val result: LiveData<Resource<CreateUsersState>> = mutableResult
    private val mutableState = MutableLiveData<UiMessage>().toObservedLiveData()
    val state: LiveData<UiMessage> = mutableState

    /**
     * An empty list returns before any emission, so observers see no loading state for it.
     */
    fun createUsers(data: List<AddingWorker>) {
        if (data.isEmpty()) return
        viewModelScope.launch {
            try {
                mutableResult.value = Resource.loading()
                val api = Api.ApiClient
                val values = data.map {
                    NetworkModels.AddWorkerRequest(
                        login = it.login,
                        name = null,
                        surname = null,
                        admin = it.isAdmin,
                    )
                }
                val response = api.addWorkers2(values, email)
                // Error code 2 is treated as hitting the plan's worker limit; any other non-null
                // error falls through to the generic branch below.
                if (response.error?.code == 2) {
                    mutableState.value = UiMessage(R.string.terms_title_creationError, R.string.chooseWorkers_canNotAddMoreThanMaxWorkersOnLowPlan)
                    analytics.logStaffCreatingAccountsLimitExceededEvent()
                    // An empty message only ends the loading state; the text the user sees goes
                    // through state instead.
                    mutableResult.value = Resource.message("")
                    return@launch
                }
                if (response.error != null) {
                    mutableState.value = UiMessage(R.string.terms_title_creationError, R.string.terms_app_error)
                    analytics.logStaffCreatingAccountsUnknownErrorEvent()
                    mutableResult.value = Resource.message("")
                    return@launch
                }

                // Conflicts are checked before created, so a response carrying both reports only
                // the conflicting logins.
                if (!response.conflictLogins.isNullOrEmpty()) {
                    mutableResult.value =
                        Resource.success(CreateUsersState.Conflicts(response.conflictLogins))
                    return@launch
                }

                // The created list must exist and match the request one to one. For example, 3
                // workers sent and 2 created throws IllegalStateException, and a null list throws
                // as well. Both are caught below and shown as an app error.
                check(response.created!!.size == data.size)
                mutableResult.value =
                    Resource.success(CreateUsersState.Created(response.created!!.map {
                        ModelMapper.toUser(
                            it
                        )
                    }))
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                Resource.showError(this@CreateUsersViewModel, mutableResult, R.string.terms_app_error)
            }
        }
    }
}
