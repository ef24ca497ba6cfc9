/*
 * Either reuses the stored token and platform or requests new ones from PushRegistry. In both
 * cases they go to UploadPushTokenWorker.
 */
package app.preferences

import android.content.Context
import app.push.PushRegistry
import app.shop.UserRole
import ru.selvarel.android.worker.UploadPushTokenWorker
import app.preferences.SessionManager.INSTANCE as SessionManager

/**
 * Sends the push token to the server for the signed-in account, as PushTokenRegistrar does at app
 * start. With forceUpload the current token is asked of the push service again; otherwise a token
 * stored before is sent as it is. Demo accounts never upload their token.
 */
object PushTokenUploader {

    fun upload(context: Context, forceUpload: Boolean, analyticsSource: String) {
        val preferences = AppPreferences(context)
        val storedToken = preferences.getFcmToken()
        val storedPlatform = preferences.getPushTokenPlatform()
        // Both a stored token and a stored platform must be non-blank to skip the request.
        if (!forceUpload && !storedToken.isNullOrBlank() && !storedPlatform.isNullOrBlank()) {
            enqueue(context, storedToken, storedPlatform, analyticsSource)
            return
        }
        PushRegistry.requestToken(context) { token, tokenType ->
            // A missing or blank token or type is dropped before anything is stored.
            if (!token.isNullOrBlank() && !tokenType.isNullOrBlank()) {
                // Storing before enqueueing lets the next call without forceUpload reuse this
                // pair.
                preferences.setFcmToken(token)
                preferences.setPushTokenPlatform(tokenType)
                enqueue(context, token, tokenType, analyticsSource)
            }
        }
    }

    private fun enqueue(context: Context, token: String, platform: String, analyticsSource: String) {
        // The role is checked only when enqueueing, so a demo account still has its token stored
        // but never uploaded.
        if (SessionManager.getAccountType(context) != UserRole.DEMO) {
            UploadPushTokenWorker.enqueue(token, platform, context, analyticsSource)
        }
    }
}
