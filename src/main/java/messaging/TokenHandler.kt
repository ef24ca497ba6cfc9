/*
 * Callback for a new push token, together with the name of the service that issued it.
 */
package messaging

/**
 * Receives a new push token; platform names the push service that issued it.
 */
interface TokenHandler {
    fun onNewToken(token: String, platform: String)
}
