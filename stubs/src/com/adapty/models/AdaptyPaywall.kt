package com.adapty.models

/**
 * Stand-in for the Adapty SDK's paywall (see com.adapty.Adapty). The stand-in gives one only when a test asks it to.
 */
class AdaptyPaywall
