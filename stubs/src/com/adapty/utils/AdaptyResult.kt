package com.adapty.utils

import com.adapty.errors.AdaptyError

/**
 * Stand-in for the Adapty SDK's result (see com.adapty.Adapty): a value or an error.
 */
sealed class AdaptyResult<out T> {
    class Success<out T>(val value: T) : AdaptyResult<T>()

    class Error(val error: AdaptyError) : AdaptyResult<Nothing>()
}
