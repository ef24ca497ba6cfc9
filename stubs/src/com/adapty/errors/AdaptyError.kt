package com.adapty.errors

/**
 * Stand-in for the Adapty SDK's error (see com.adapty.Adapty): a message and the error that
 * caused it, if any.
 */
class AdaptyError(
    val originalError: Throwable?,
    message: String,
    val adaptyErrorCode: AdaptyErrorCode = AdaptyErrorCode.UNKNOWN
) : Exception(message, originalError)
