package com.adapty.errors

/**
 * Stand-in for the Adapty SDK's error codes (see com.adapty.Adapty): only the ones the stand-in
 * gives.
 */
enum class AdaptyErrorCode {
    UNKNOWN,
    BILLING_UNAVAILABLE
}
