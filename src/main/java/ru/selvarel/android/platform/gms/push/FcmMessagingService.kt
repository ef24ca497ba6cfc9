/*
 * Forwards each Firebase Cloud Messaging message and new token to the handler held by
 * PushRegistry, tagged with the source "fcm"; if none is registered, the call is dropped.
 */
package ru.selvarel.android.platform.gms.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.push.PushRegistry

class FcmMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        PushRegistry.messageHandler?.onMessageReceived(message.data, "fcm")
    }

    override fun onNewToken(token: String) {
        PushRegistry.tokenHandler?.onNewToken(token, "fcm")
    }

    companion object
}
