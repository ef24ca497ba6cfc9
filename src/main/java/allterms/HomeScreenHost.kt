/*
 * Declares what the home screen offers its tab fragments, so they call the host rather than the
 * screen's class. Two members have defaults built on others: hideTabs calls hideBottomBar and
 * shouldHideFab reads isNotPaid, so an implementation that overrides only those two base members
 * changes both.
 */
package allterms

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleOwner
import app.model.BillingShort
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The home screen as its tab fragments see it (HomeSectionsFragment, AllActualTermsFragment): its
 * scan button, billing state, navigation and the fragment results relayed through it.
 */
interface HomeScreenHost {
    /** The Fragment's own isAdded. */
    fun isAdded(): Boolean

    fun getFab(): FloatingActionButton

    fun hideFab()

    fun hideBottomBar()

    /** The sections tab hides the same as the all-terms tab. */
    fun hideTabs() = hideBottomBar()

    /** True while the shop's billing status is NOT_PAID: the scan button stays hidden then. */
    fun isNotPaid(): Boolean

    /**
     * Read afresh on each access; nothing is cached.
     */
    val shouldHideFab: Boolean get() = isNotPaid()

    fun onBillingStatus(billingShort: BillingShort)

    /** Opens a section's terms; extras hold `section_extra` and `should_hide_fab`. */
    fun openSection(extras: Bundle)

    /** Opens the product search that starts an investigation. */
    fun openSearch()

    fun openTermsForProduct(productId: Long?)

    /** Opens one term's product screen; extras hold `product_extra`. */
    fun openScreen(extras: Bundle)

    /**
     * Pairs with clearResult, which takes the same request key.
     */
    fun setResultListener(requestKey: String, lifecycleOwner: LifecycleOwner, listener: FragmentResultListener)

    fun clearResult(requestKey: String)
}
