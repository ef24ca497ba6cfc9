/*
 * Defines what a take-off tab fragment may ask of its host: opening screens from Bundle extras or
 * from a product id, and registering for fragment results that the host relays.
 */
package takeoff

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleOwner

/**
 * The take-off tab host as its tab fragments see it: navigation and the fragment results relayed
 * through it.
 */
interface TakeOffNavigator {
    /** Opens one section's take-off terms; extras hold `section_extra`. */
    fun openSectionsScreen(extras: Bundle)

    /** Opens the take-off form of one term; extras hold `product_extra`. */
    fun openProductScreen(extras: Bundle)

    /**
     * Unlike the other two openers, this one takes the id itself instead of a Bundle, and the
     * signature allows a null id.
     */
    fun openProductTerms(productId: Long?)

    /**
     * Registers the listener for results sent under requestKey, tied to the lifecycleOwner that is
     * passed in rather than to the host's own lifecycle.
     */
    fun setResultListener(requestKey: String, lifecycleOwner: LifecycleOwner, listener: FragmentResultListener)
}

/** The name the tab fragments cast their parent to. */
typealias TakeOffScreenHost = TakeOffNavigator
