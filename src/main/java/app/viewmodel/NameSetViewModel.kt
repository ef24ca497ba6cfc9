/*
 * Sends an optional name and surname for a signed-in account, then completes the sign-in from the
 * returned account data. After the edit succeeds it saves the mapped sync, identifies the user
 * with Adapty, Amplitude and Crashlytics, stores the auth token, uploads the push token and clears
 * the cache, in that order. Only after all of these does it post success carrying isDemo. An
 * exception in any step is logged and posted as a generic error instead.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.CacheCleaner
import app.logging.AppLogger
import app.mapper.SyncMapper
import app.preferences.PushTokenUploader
import app.preferences.AppSettings
import app.preferences.SessionManager.INSTANCE as SessionManager
import app.resource.Resource
import app.shop.Sync
import com.adapty.Adapty
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.launch
import ru.selvarel.android.App
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api

class NameSetViewModel(application: Application) : BaseSectionsViewModel(application) {

    private val nameStateLive = MutableLiveData<Resource<SetNameResult>>()

    val nameState: LiveData<Resource<SetNameResult>> = nameStateLive

    fun setName(authToken: String, name: String?, surname: String?, isDemo: Boolean) {
        viewModelScope.launch {
            try {
                nameStateLive.value = Resource.loading()
                // Blank strings are sent as null, so "  " for a surname is treated the same as no
                // surname.
                val editAccountResponse = Api.ApiClient.editAccount(authToken, name?.takeIf { it.isNotBlank() }, surname?.takeIf { it.isNotBlank() })
                completeSignIn(
                    sync = SyncMapper.INSTANCE.mapSync(editAccountResponse),
                    authToken = authToken,
                    isDemo = isDemo
                )
                nameStateLive.value = Resource.success(SetNameResult(isDemo))
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.postError(this@NameSetViewModel, nameStateLive, R.string.something_went_wrong)
            }
        }
    }

    /**
     * The sync is saved and the user identified before the token is stored and the cache cleared.
     */
    private fun completeSignIn(sync: Sync, authToken: String, isDemo: Boolean) {
        saveSessionAndIdentify(sync, isDemo)
        trackSignIn(authToken)
        handlePostSignIn()
    }

    /**
     * Demo sessions reset the user id, null for Amplitude and an empty string for Crashlytics,
     * instead of attaching a login.
     */
    private fun saveSessionAndIdentify(sync: Sync, isDemo: Boolean) {
        AppSettings(getApplication()).commitSync(sync)
        analytics.flush()
        Adapty.identify(sync.userInfo.id.toString()) {
            // the identify result is ignored
        }
        if (isDemo) {
            App.instance.amplitude.setUserId(null)
            Firebase.crashlytics.setUserId("")
        } else {
            App.instance.amplitude.setUserId(sync.userInfo.login)
            Firebase.crashlytics.setUserId(sync.userInfo.login)
        }
    }

    /**
     * Stores the token through SessionManager, then triggers a push-token upload tagged "sign_in".
     */
    private fun trackSignIn(authToken: String) {
        SessionManager.setAuthToken(authToken, getApplication())
        PushTokenUploader.upload(getApplication(), false, "sign_in")
    }

    private fun handlePostSignIn() {
        CacheCleaner(getApplication()).clear()
    }

    /**
     * Tells the observer whether the completed sign-in was a demo account.
     */
    data class SetNameResult(val isDemo: Boolean)
}
