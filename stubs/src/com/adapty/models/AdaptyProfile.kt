package com.adapty.models

/**
 * Stand-in for the Adapty SDK's profile (see com.adapty.Adapty): anonymous, with no paid access.
 */
class AdaptyProfile(val accessLevels: Map<String, AccessLevel> = emptyMap()) {
    /**
     * A paid subscription the profile holds, named by the store product that gives it.
     */
    class AccessLevel(val vendorProductId: String, val isActive: Boolean, val willRenew: Boolean)
}
