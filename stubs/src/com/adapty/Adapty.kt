package com.adapty

import android.app.Activity
import com.adapty.errors.AdaptyError
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptySubscriptionUpdateParameters
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ErrorCallback
import com.adapty.utils.ResultCallback

/**
 * Stand-in for the Adapty billing SDK, which Maven Central does not serve. It has no store behind
 * it: the profile is anonymous and unpaid, no paywall exists (unless a test's own call gives one)
 * and no product can be bought or restored. Each callback is answered at once on the calling thread.
 */
object Adapty {
    private var testProducts: List<AdaptyPaywallProduct>? = null

    /**
     * For a test's own call only: a paywall that offers [products] (null: no paywall, as at the start).
     * Buying one of them still fails.
     */
    @JvmStatic
    fun setPaywallForTest(products: List<AdaptyPaywallProduct>?) {
        testProducts = products
    }

    @JvmStatic
    fun logout(callback: ErrorCallback) {
        callback.onResult(null)
    }

    /**
     * Ignores the id and reports success at once, whereas the Adapty SDK ties the profile to that
     * customer user id.
     */
    @JvmStatic
    fun identify(customerUserId: String, callback: ErrorCallback) {
        callback.onResult(null)
    }

    @JvmStatic
    fun getPaywall(id: String, callback: ResultCallback<AdaptyResult<AdaptyPaywall>>) {
        callback.onResult(if (testProducts != null) AdaptyResult.Success(AdaptyPaywall())
            else AdaptyResult.Error(AdaptyError(null, "No paywall \"$id\" in the stand-in")))
    }

    /**
     * Ignores which paywall it is given: every paywall yields the test's products, while the SDK
     * gives that paywall's own products.
     */
    @JvmStatic
    fun getPaywallProducts(paywall: AdaptyPaywall, callback: ResultCallback<AdaptyResult<List<AdaptyPaywallProduct>>>) {
        callback.onResult(AdaptyResult.Success(testProducts.orEmpty()))
    }

    @JvmStatic
    fun getProfile(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        callback.onResult(AdaptyResult.Success(AdaptyProfile()))
    }

    /**
     * Nothing is recorded: the stand-in has no analytics behind it.
     */
    @JvmStatic
    fun logShowPaywall(paywall: AdaptyPaywall) {
    }

    /**
     * Always fails: there is no store to buy from, so nothing is ever bought.
     */
    @JvmStatic
    fun makePurchase(
        activity: Activity,
        product: AdaptyPaywallProduct,
        subscriptionUpdateParams: AdaptySubscriptionUpdateParameters? = null,
        callback: ResultCallback<AdaptyResult<AdaptyProfile>>
    ) {
        callback.onResult(AdaptyResult.Error(noStoreError("Purchase of ${product.vendorProductId}")))
    }

    /**
     * Always fails: there is no store to restore purchases from.
     */
    @JvmStatic
    fun restorePurchases(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        callback.onResult(AdaptyResult.Error(noStoreError("Restoring purchases")))
    }

    private fun noStoreError(action: String) =
        AdaptyError(null, "$action is not possible: no store behind the stand-in", AdaptyErrorCode.BILLING_UNAVAILABLE)
}
