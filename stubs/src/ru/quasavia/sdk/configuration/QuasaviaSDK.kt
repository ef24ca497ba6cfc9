package ru.quasavia.sdk.configuration

import androidx.fragment.app.Fragment
import ru.quasavia.sdk.models.Transaction

/**
 * Stand-in for the Quasavia card-payment SDK, which no registry serves. It has no payment service
 * behind it: every launched payment is answered at once, on the calling thread, with a failed
 * transaction, so nothing is ever paid.
 */
class QuasaviaSDK private constructor() {

    enum class TransactionStatus {
        Succeeded,
        Failed
    }

    /**
     * Starts a payment; its transaction goes to the callback given to [launcher].
     */
    class Launcher internal constructor(private val callback: (Transaction) -> Unit) {
        fun launch(configuration: PaymentConfiguration) {
            callback(Transaction(TransactionStatus.Failed))
        }
    }

    fun launcher(fragment: Fragment, callback: (Transaction) -> Unit): Launcher = Launcher(callback)

    companion object {
        private val instance = QuasaviaSDK()

        @JvmStatic
        fun getInstance(): QuasaviaSDK = instance
    }
}
