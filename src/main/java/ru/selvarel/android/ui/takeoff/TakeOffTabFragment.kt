/*
 * Hosts the take-off screen as a tab container with a sections tab and an all-terms tab. It also
 * implements TakeOffNavigator, so the child tab fragments move to sections, product details or a
 * product's terms through this fragment's navigation controller.
 */
package ru.selvarel.android.ui.takeoff

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import ru.selvarel.android.R
import ru.selvarel.android.ui.TabbedFragment
import ru.selvarel.android.ui.TermsForProductFragment
import takeoff.TakeOffNavigator
import takeoff.TakeOffSectionsFragment
import takeoff.TakeOffTermsFragment

class TakeOffTabFragment : TabbedFragment(), TakeOffNavigator {

    override val tabs get() = listOf(TabType.SECTIONS, TabType.ALL_TERMS)
    override fun shouldShowFab() = false

    // Nothing in the app listens for this screen's tab changes.
    override fun onTabsChanged(tabs: List<TabType>) = Unit

    override fun createSectionsFragment() = TakeOffSectionsFragment()

    override fun createAllTermsFragment() = TakeOffTermsFragment()

    override fun openSectionsScreen(extras: Bundle) {
        // Navigates only while the current destination is R.id.takenOffTabFragment; from any other
        // or a null destination the call does nothing, so a repeated call after the first
        // navigation is ignored.
        when (findNavController().currentDestination?.id) {
            R.id.takenOffTabFragment ->
                findNavController().navigate(R.id.takeOffSectionsFragment, extras)
        }
    }

    override fun openProductScreen(extras: Bundle) {
        findNavController().navigate(R.id.takingOffDetailsFragment, extras)
    }

    override fun openProductTerms(productId: Long?) {
        // productId may be null; it is passed unchanged to TermsForProductFragment.createArgs to
        // build the argument bundle.
        val args = TermsForProductFragment.createArgs(productId)
        findNavController().navigate(R.id.takenOffTermsForProductFragment, args)
    }
}
