/*
 * Hosts the markdown screen as two tabs, sections and all terms, on top of TabbedFragment, and
 * turns the base class's open requests into Navigation actions from this destination.
 */
package ru.selvarel.android.ui.markdown

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ru.selvarel.android.R
import ru.selvarel.android.ui.TabbedFragment
import ru.selvarel.android.ui.TabbedFragment.TabType
import ru.selvarel.android.ui.TermsForProductFragment
import app.ui.sections.SectionsFragment
import app.ui.sections.TermsFragment

class MarkdownTabFragment : TabbedFragment() {

    /**
     * Builds a new list on each read, and the tabs appear in this order.
     */
    override val tabs get() = listOf(TabType.SECTIONS, TabType.ALL_TERMS)

    override fun createSectionsFragment(): Fragment = SectionsFragment()

    override fun createAllTermsFragment(): Fragment = TermsFragment()

    override fun openTerms(extras: Bundle) {
        findNavController().navigate(R.id.toTerms, extras)
    }

    /**
     * A null productId is passed through to createArgs unchanged.
     */
    override fun openProductTerms(productId: Long?) {
        val bundle = TermsForProductFragment.createArgs(productId)
        findNavController().navigate(R.id.toTermsForProduct, bundle)
    }

    /**
     * Without the check, a second request made after leaving this destination would look up
     * toDetails from another destination and can throw.
     */
    override fun openDetails(extras: Bundle) {
        val navController = findNavController()
        // Navigate only while this screen is still the current destination
        if (navController.currentDestination?.id == R.id.markdownTabFragment) {
            navController.navigate(R.id.toDetails, extras)
        }
    }

    override fun shouldShowFab() = false

    /**
     * The analytics have no event for this screen's tabs, so nothing is logged.
     */
    override fun onTabsChanged(tabs: List<TabType>) = Unit
}
