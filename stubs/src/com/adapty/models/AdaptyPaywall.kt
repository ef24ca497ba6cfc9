package com.adapty.models

/**
 * Stand-in for the Adapty SDK's paywall (see com.adapty.Adapty). The stand-in never gives one.
 */
class AdaptyPaywall
