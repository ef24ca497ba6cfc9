package com.adapty.utils

/**
 * Stand-in for the Adapty SDK's callback (see com.adapty.Adapty), receiving one result.
 */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
