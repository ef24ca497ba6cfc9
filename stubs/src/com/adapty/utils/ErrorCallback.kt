package com.adapty.utils

import com.adapty.errors.AdaptyError

/**
 * Stand-in for the Adapty SDK's callback (see com.adapty.Adapty): a null error means success.
 */
fun interface ErrorCallback {
    fun onResult(error: AdaptyError?)
}
