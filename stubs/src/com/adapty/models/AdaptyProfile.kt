package com.adapty.models

/**
 * Stand-in for the Adapty SDK's profile (see com.adapty.Adapty): anonymous, with no paid access.
 */
class AdaptyProfile
