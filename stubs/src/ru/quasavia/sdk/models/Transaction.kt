package ru.quasavia.sdk.models

import ru.quasavia.sdk.configuration.QuasaviaSDK

/**
 * Stand-in for the Quasavia SDK's payment result (see QuasaviaSDK); a null status means the
 * payment gave none.
 */
class Transaction(val status: QuasaviaSDK.TransactionStatus?)
