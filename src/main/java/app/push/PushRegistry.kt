/*
 * Holds the app's push message and token handlers in two process-wide fields that stay null until
 * something assigns them, and fetches the current messaging token asynchronously through
 * Firebase's token task.
 */
package app.push

import android.content.Context
import app.logging.AppLogger
import com.google.firebase.messaging.FirebaseMessaging
import messaging.MessageHandler
import messaging.TokenHandler

/**
 * Where the push services hand their messages and tokens: the app registers its handlers here,
 * and FcmMessagingService forwards to them. requestToken asks Firebase Cloud Messaging ("fcm") for
 * the current token.
 */
object PushRegistry {
    var messageHandler: MessageHandler? = null
    var tokenHandler: TokenHandler? = null

    /**
     * Calls back with the token and its platform, or with two nulls when no token can be had.
     */
    fun requestToken(context: Context, callback: (token: String?, tokenType: String?) -> Unit) {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) callback(task.result, "fcm") else callback(null, null)
            }
        } catch (e: Exception) {
            // A throw while getting the instance or attaching the listener is logged and still
            // answered with two nulls, so the caller gets a reply on this path too.
            AppLogger.error(e)
            callback(null, null)
        }
    }
}
