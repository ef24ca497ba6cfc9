package ru.quasavia.sdk.configuration

/**
 * Stand-in for the Quasavia SDK's payment settings (see QuasaviaSDK): the merchant's public id
 * and what is paid.
 */
class PaymentConfiguration(val publicId: String, val paymentData: PaymentData)
