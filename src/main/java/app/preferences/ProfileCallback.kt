/*
 * Bridges Adapty's callback-based profile request into a coroutine: getProfileSuspend wraps its
 * continuation in this callback, and onResult resumes it with the profile or an exception.
 */
package app.preferences

import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class ProfileCallback(private val continuation: CancellableContinuation<AdaptyProfile>) : ResultCallback<AdaptyResult<AdaptyProfile>> {
	/**
	 * If Adapty gives no original error, a fixed-message RuntimeException still makes the caller
	 * fail.
	 */
	override fun onResult(result: AdaptyResult<AdaptyProfile>) = when (result) {
		is AdaptyResult.Success -> continuation.resume(result.value)
		is AdaptyResult.Error -> continuation.resumeWithException(result.error.originalError ?: RuntimeException("Unable to get profile"))
	}
}
