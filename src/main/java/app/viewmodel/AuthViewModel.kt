/*
 * Signs a user in, either with a login and password or as a demo account, and publishes the
 * outcome as a Resource on state. Each call launches in viewModelScope, posts loading, calls Api,
 * saves the mapped sync through AppSettings and only then posts success with an AuthResult. Any
 * exception thrown while fetching, mapping or saving is logged and turned into an error resource,
 * so no success is posted. Only the credential flow also sets error, which separates a rejected
 * login from other failures.
 */
package app.viewmodel

import android.app.Application
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.mapper.SyncMapper
import app.preferences.AppSettings
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.resource.Resource
import app.shop.Sync
import app.shop.TermsMode
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val stateLive: MutableLiveData<Resource<AuthResult>> =
        MutableLiveData<Resource<AuthResult>>().toObservedLiveData()

    /**
     * Read-only view of stateLive for observers; only this class writes to it.
     */
    val state: LiveData<Resource<AuthResult>> = stateLive

    /**
     * Written only by signIn's failure path; signInDemo never touches it, so it may still hold a
     * value from an earlier credential attempt.
     */
    val error = MutableLiveData<SignInError>().toObservedLiveData()

    /**
     * Runs loading, sign-in request, sync persistence and success in that order, so a failure in
     * persistSession still ends in an error rather than a success carrying an unsaved session.
     */
    fun signIn(login: String, password: String) {
        viewModelScope.launch {
            try {
                stateLive.value = Resource.loading()
                val signInResponse = Api.ApiClient.signIn(login, password)
                persistSession(SyncMapper.INSTANCE.mapSync(signInResponse.sync))
                stateLive.value = Resource.success(
                    AuthResult(
                        signInResponse.name,
                        signInResponse.surname,
                        signInResponse.token,
                        isDemo = false,
                        loggedOutDevices = signInResponse.loggedOutDevices,
                        nameAndSurnameScreenMode = signInResponse.nameAndSurnameScreenMode.toTermsMode(),
                    )
                )
            } catch (e: Exception) {
                AppLogger.logError(e)
                // a 403 response means the credentials were rejected
                if (e.message?.contains("403") == true) {
                    // The branch is chosen by the exception's message text, so any exception whose
                    // message contains "403" yields the incorrect-credentials message.
                    Resource.postError(this@AuthViewModel, stateLive, R.string.incorrect_login_or_password)
                    error.value = SignInError.INCORRECT_LOGIN_OR_PASSWORD
                } else {
                    Resource.postError(this@AuthViewModel, stateLive, R.string.something_went_wrong)
                    error.value = SignInError.UNKNOWN
                }
            }
        }
    }

    /**
     * Same flow as signIn for a demo account, with isDemo true, loggedOutDevices fixed at 0 and no
     * name-and-surname screen mode; failures use the generic message only.
     */
    fun signInDemo() {
        viewModelScope.launch {
            try {
                stateLive.value = Resource.loading()
                val demoResponse = Api.ApiClient.fetchDemoAccount()
                persistSession(SyncMapper.INSTANCE.mapSync(demoResponse.sync))
                stateLive.value =  Resource.success(
                    AuthResult(
                        demoResponse.name,
                        demoResponse.surname,
                        demoResponse.token,
                        isDemo = true,
                        loggedOutDevices = 0,
                        nameAndSurnameScreenMode = null,
                    )
                )
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.postError(this@AuthViewModel, stateLive, R.string.something_went_wrong)
            }
        }
    }

    /**
     * One-to-one mapping from the network enum to TermsMode, so a missing value from the server
     * stays null in AuthResult rather than falling back to a default.
     */
    private fun NetworkModels.NameAndSurnameScreenMode?.toTermsMode(): TermsMode? = when (this) {
        null -> null
        NetworkModels.NameAndSurnameScreenMode.SKIP -> TermsMode.SKIP
        NetworkModels.NameAndSurnameScreenMode.OPTIONAL -> TermsMode.OPTIONAL
        NetworkModels.NameAndSurnameScreenMode.REQUIRED -> TermsMode.REQUIRED
    }

    /**
     * Builds a new AppSettings from the application context on each call, so it holds no reference
     * to any screen.
     */
    private fun persistSession(sync: Sync) {
        val appSettings = AppSettings(getApplication())
        appSettings.saveSync(sync)
    }

    @Parcelize
    data class AuthResult(
        val name: String,
        val surname: String,
        val token: String,
        val isDemo: Boolean,
        val loggedOutDevices: Int,
        val nameAndSurnameScreenMode: TermsMode?,
    ) : Parcelable

    enum class SignInError {
        INCORRECT_LOGIN_OR_PASSWORD, UNKNOWN
    }
}
