package com.adapty.models

/**
 * Stand-in for the Adapty SDK's product (see com.adapty.Adapty). The stand-in offers none.
 */
class AdaptyPaywallProduct
