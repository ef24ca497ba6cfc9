/*
 * Bridges Adapty's callback-based product request into a coroutine: getPaywallProductsSuspend
 * wraps its continuation here, and onResult resumes it with the product list or an exception.
 */
package app.preferences

import com.adapty.models.AdaptyPaywallProduct
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class PaywallProductsCallback(private val continuation: CancellableContinuation<List<AdaptyPaywallProduct>>) : ResultCallback<AdaptyResult<List<AdaptyPaywallProduct>>> {
	/**
	 * If Adapty gives no original error, a fixed-message RuntimeException still makes the
	 * suspended caller fail.
	 */
	override fun onResult(result: AdaptyResult<List<AdaptyPaywallProduct>>) = when (result) {
		is AdaptyResult.Success -> continuation.resume(result.value)
		is AdaptyResult.Error -> continuation.resumeWithException(result.error.originalError ?: RuntimeException("Unable to get paywall products"))
	}
}
