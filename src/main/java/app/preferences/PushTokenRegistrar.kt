/*
 * Keeps push token upload tied to the login state: a token requested from the registry arrives in
 * a callback, is saved to preferences, and is queued for upload unless the account is a demo one.
 */
package app.preferences

import android.content.Context
import app.push.PushRegistry
import app.shop.UserRole
import ru.selvarel.android.worker.UploadPushTokenPeriodicWorker
import ru.selvarel.android.worker.UploadPushTokenWorker
import app.preferences.SessionManager.INSTANCE as SessionManager

/*
    Schedules the periodic push token upload while logged in and, on every tenth call,
    requests the current token and uploads it right away.
*/
class PushTokenRegistrar(private val context: Context, private val manager: PushRegistry) {
    fun syncPushToken(counter: Int) {
        val loggedIn = SessionManager.isLoggedIn(context)

        if (loggedIn) {
            UploadPushTokenPeriodicWorker.schedule(context)
        }

        // A counter of 0 also triggers a request, since 0 % 10 is 0.
        if (loggedIn && counter % BATCH_INTERVAL == 0) {
            manager.requestToken(context) { token, tokenType ->
                uploadToken(token, tokenType)
            }
        }
    }

    private fun uploadToken(token: String?, tokenType: String?) {
        if (token == null || token.isBlank() || tokenType == null || tokenType.isBlank()) {
            return
        }

        // The token and platform are saved locally even for demo accounts; only the upload below
        // is skipped for them.
        AppPreferences(context).apply {
            setFcmToken(token)
            setPushTokenPlatform(tokenType)
        }

        if (SessionManager.getAccountType(context) != UserRole.DEMO) {
            UploadPushTokenWorker.enqueue(token, tokenType, context, "app_start")
        }
    }

    companion object {
        private const val BATCH_INTERVAL = 10
    }
}
