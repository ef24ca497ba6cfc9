/*
 * Drives sign-up: it checks whether a login or network name is free and runs one of three
 * registration requests, each reporting through its own Resource LiveData. Each availability check
 * keeps one job per field and cancels the previous one, so only the newest input posts a result. A
 * successful registration commits the returned Sync to settings, flushes analytics and sets the
 * user id for Amplitude and Firebase. It then stores the auth token and uploads the push token
 * before posting success. The constructor's countryCode goes with the name check and with full and
 * shop registration.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.repository.NetworkRepository
import app.repository.NetworkRepositoryImpl
import app.preferences.AppSettings
import app.preferences.PushTokenUploader
import app.preferences.SessionManager.INSTANCE as SessionManager
import app.resource.Resource
import app.shop.Sync
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.selvarel.android.App
import ru.selvarel.android.R

class SignUpViewModel(private val countryCode: String, app: Application) : BaseSectionsViewModel(app) {

    /**
     * Every server call in this class goes through this one repository instance.
     */
    private val repository: NetworkRepository = NetworkRepositoryImpl()

    /**
     * Holds the running login check so the next checkLogin can cancel it; null until the first
     * check.
     */
    private var loginCheckJob: Job? = null
    private val loginCheckState = MutableLiveData<Resource<Availability>>()
    val loginCheckResult: LiveData<Resource<Availability>>
        get() = loginCheckState

    private var nameCheckJob: Job? = null
    private val nameCheckState = MutableLiveData<Resource<Availability>>()
    val nameCheckResult: LiveData<Resource<Availability>>
        get() = nameCheckState

    private val shopRegisterState = MutableLiveData<Resource<Unit>>()
    val shopRegisterResult: LiveData<Resource<Unit>>
        get() = shopRegisterState

    private val networkRegisterState = MutableLiveData<Resource<Unit>>()
    val networkRegisterResult: LiveData<Resource<Unit>>
        get() = networkRegisterState

    private val fullRegisterState = MutableLiveData<Resource<Unit>>()
    val fullRegisterResult: LiveData<Resource<Unit>>
        get() = fullRegisterState

    /**
     * Runs only after persistUser returned normally; saves the token as the session auth token,
     * then uploads the push token tagged "sign_up".
     */
    private fun trackSignUp(token: String) {
        SessionManager.setAuthToken(token, getApplication())
        PushTokenUploader.upload(getApplication(), false, "sign_up")
    }

    /**
     * Settings are synced and pending analytics are flushed before the user id is set for
     * Amplitude and Firebase. Any of these throwing sends the caller into its error branch.
     */
    private fun persistUser(sync: Sync) {
        AppSettings(getApplication<App>()).commitSync(sync)
        analytics.flush()

        App.instance.amplitude.setUserId(sync.userInfo.id.toString())
        Firebase.analytics.setUserId(sync.userInfo.id.toString())
    }

    fun checkLogin(login: String) {
        // Loading is posted before the old job is cancelled, so the field shows loading while the
        // superseded request is cut short.
        loginCheckState.postValue(Resource.loading())
        loginCheckJob?.cancel()
        loginCheckJob = viewModelScope.launch {
            try {
                val isFree = repository.checkIsLoginFree(login)
                loginCheckState.postValue(Resource.success(if (isFree) {
                    Availability.FREE
                } else {
                    Availability.ALREADY_TAKEN
                }))
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                AppLogger.e(ex)
                // Posts the exception's own message, which may be null, rather than a string
                // resource as the registrations do.
                loginCheckState.postValue(Resource.error(ex.message))
            }
        }
    }

    fun checkName(name: String) {
        nameCheckState.postValue(Resource.loading())
        nameCheckJob?.cancel()
        nameCheckJob = viewModelScope.launch {
            try {
                // countryCode is sent alongside the name.
                val isFree = repository.checkIsNetworkNameFree(name, countryCode)
                nameCheckState.postValue(Resource.success(if (isFree) {
                    Availability.FREE
                } else {
                    Availability.ALREADY_TAKEN
                }))
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                AppLogger.e(ex)
                nameCheckState.postValue(Resource.error(ex.message))
            }
        }
    }

    fun registerFull(login: String, name: String, surname: String, networkName: String, shopName: String, email: String) {
        fullRegisterState.postValue(Resource.loading())
        // Registration jobs are neither stored nor cancelled, so two calls run two requests that
        // both post to fullRegisterState.
        viewModelScope.launch {
            try {
                val result = repository.registerFull(login, name, surname, networkName, shopName, email, countryCode)
                // If persistUser throws, trackSignUp never runs, so no auth token is saved and the
                // error state is posted instead.
                persistUser(result.sync)
                trackSignUp(result.token)
                fullRegisterState.postValue(Resource.success(Unit))
            } catch (ex: Exception) {
                AppLogger.e(ex)
                Resource.postError(this@SignUpViewModel, fullRegisterState, R.string.error_request_failed)
            }
        }
    }

    /**
     * Joins a network by its numeric code; unlike the other two registrations, countryCode is not
     * sent.
     */
    fun registerWithCode(login: String, name: String, surname: String, networkCode: Long, shopName: String, email: String) {
        networkRegisterState.postValue(Resource.loading())
        viewModelScope.launch {
            try {
                val result = repository.registerWithCode(login, name, surname, networkCode, shopName, email)
                persistUser(result.sync)
                trackSignUp(result.token)
                networkRegisterState.postValue(Resource.success(Unit))
            } catch (ex: Exception) {
                AppLogger.e(ex)
                Resource.postError(this@SignUpViewModel, networkRegisterState, R.string.error_request_failed)
            }
        }
    }

    fun registerShop(login: String, name: String, surname: String, shopName: String, email: String) {
        shopRegisterState.postValue(Resource.loading())
        viewModelScope.launch {
            try {
                val result = repository.registerShop(login, name, surname, shopName, email, countryCode)
                persistUser(result.sync)
                trackSignUp(result.token)
                shopRegisterState.postValue(Resource.success(Unit))
            } catch (ex: Exception) {
                AppLogger.e(ex)
                Resource.postError(this@SignUpViewModel, shopRegisterState, R.string.error_request_failed)
            }
        }
    }

    /**
     * Result of a successful availability check; failed requests are posted as errors, not as a
     * value here.
     */
    enum class Availability {
        FREE,
        ALREADY_TAKEN
    }

}
