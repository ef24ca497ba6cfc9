/*
 * Bridges Adapty's callback-based paywall request into a coroutine: getPaywallSuspend wraps its
 * continuation in this callback, and onResult resumes it with the paywall or an exception.
 */
package app.preferences

import com.adapty.models.AdaptyPaywall
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class PaywallCallback(private val continuation: CancellableContinuation<AdaptyPaywall>) : ResultCallback<AdaptyResult<AdaptyPaywall>> {
	/**
	 * If Adapty gives no original error, a fixed-message RuntimeException still makes the caller
	 * fail.
	 */
	override fun onResult(result: AdaptyResult<AdaptyPaywall>) = when (result) {
		is AdaptyResult.Success -> continuation.resume(result.value)
		is AdaptyResult.Error -> continuation.resumeWithException(result.error.originalError ?: RuntimeException("Unable to get paywall"))
	}
}
