package com.adapty.models

/**
 * Stand-in for the Adapty SDK's plan-change parameters (see com.adapty.Adapty): the store product
 * of the subscription being replaced and how the time already paid is counted.
 */
class AdaptySubscriptionUpdateParameters(
    val oldSubVendorProductId: String,
    val replacementMode: ReplacementMode
) {
    /**
     * Only one mode here, where the Adapty SDK offers several.
     */
    enum class ReplacementMode {
        WITH_TIME_PRORATION
    }
}
