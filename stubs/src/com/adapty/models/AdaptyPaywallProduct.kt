package com.adapty.models

/**
 * Stand-in for the Adapty SDK's product (see com.adapty.Adapty). The stand-in offers none unless a test gives a paywall with some.
 */
class AdaptyPaywallProduct(val vendorProductId: String, val price: Price) {
    /**
     * The price as the store shows it to the user.
     */
    class Price(val localizedString: String)
}
