package ru.quasavia.sdk.configuration

/**
 * Stand-in for the Quasavia SDK's payment (see QuasaviaSDK): the amount and its currency, the
 * payer's account and the merchant's own data sent with it.
 */
class PaymentData(val amount: String, val currency: String, val accountId: String, val data: String)
