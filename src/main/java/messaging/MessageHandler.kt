/*
 * Callback for incoming push data, together with the name of the service that delivered it.
 */
package messaging

/**
 * Receives the data payload of a push message; platform names the push service it came from.
 */
interface MessageHandler {
    fun onMessageReceived(payload: Map<String, String>, platform: String)
}
