/*
 * Shows a ViewPager2 whose pages are section or all-terms fragments, with a tab strip and an add
 * button; subclasses supply the tab list and page fragments. In onViewCreated the list is read
 * once and handed to the pager adapter, the tab strip and the onTabsChanged hook, so all three use
 * the same positions. As a TabsHost it sets and clears fragment results on the parent fragment
 * manager.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.binding.TabbedPagerBinding2
import app.products.TabsHost
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayoutMediator
import ru.selvarel.android.R

abstract class TabbedFragment : BaseFormFragment(R.layout.fragment_tabbed_pager), TabsHost {
    enum class TabType {
        SECTIONS,
        ALL_TERMS
    }

    // -----------------------------------------------------------------
    // Subclass contract
    // -----------------------------------------------------------------
    protected abstract val tabs: List<TabType>

    protected abstract fun shouldShowFab(): Boolean
    protected abstract fun onTabsChanged(tabs: List<TabType>)
    protected abstract fun createSectionsFragment(): Fragment
    protected abstract fun createAllTermsFragment(): Fragment

    // -----------------------------------------------------------------
    // Binding
    // -----------------------------------------------------------------
    protected val binding by viewBinding(TabbedPagerBinding2::bind)

    // -----------------------------------------------------------------
    // View setup
    // -----------------------------------------------------------------
    private fun setupTabLayout(tabs: List<TabType>) {
        // With zero or one tab the strip is hidden; with two or more, each tab is labelled from
        // the list the adapter uses, so tab i names page i.
        if (tabs.size > 1) {
            binding.tabs.isVisible = true
            TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
                tab.text = when (tabs[position]) {
                    TabType.SECTIONS -> getString(R.string.title_sections)
                    TabType.ALL_TERMS -> getString(R.string.title_all_terms)
                }
            }.attach()
        } else {
            binding.tabs.isGone = true
        }
    }

    private fun setupViewPager(tabs: List<TabType>) {
        val pager = binding.pager
        pager.adapter = TabPagerAdapter(this, tabs)

        // Remove over-scroll
        (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        // Swiping between the pager fragments is enabled unless the flag turns it off
        pager.isUserInputEnabled = preferences.getBoolean("tabs_swipe_enabled", true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.addButton.isVisible = shouldShowFab()

        // The list is captured once, so the pager, tab strip and hook get the same list even if
        // the subclass computes it on each access.
        tabs.also { tabs ->
            setupViewPager(tabs)
            // Must follow setupViewPager, because TabLayoutMediator.attach fails if the pager has
            // no adapter yet.
            setupTabLayout(tabs)
            onTabsChanged(tabs)
        }
    }

    // -----------------------------------------------------------------
    // TabsHost
    // -----------------------------------------------------------------
    override fun clearResult(requestKey: String) {
        // Drops any stored result for this key so a listener registered later does not receive it.
        parentFragmentManager.clearFragmentResult(requestKey)
    }

    override fun setResultListener(
        requestKey: String,
        lifecycleOwner: LifecycleOwner,
        listener: FragmentResultListener
    ) {
        // Results for this key reach the listener only while lifecycleOwner is at least STARTED;
        // registering the same key again replaces this listener.
        parentFragmentManager.setFragmentResultListener(
            requestKey,
            lifecycleOwner,
            listener
        )
    }

    // -----------------------------------------------------------------
    // ViewPager Adapter
    // -----------------------------------------------------------------
    private inner class TabPagerAdapter(
        fragment: Fragment,
        private val tabs: List<TabType>
    ) : FragmentStateAdapter(fragment) {
        override fun getItemCount() = tabs.size

        /**
         * Called whenever ViewPager2 needs a page, so the subclass factories must return a new
         * fragment each time.
         */
        override fun createFragment(position: Int) = when (tabs[position]) {
            TabType.SECTIONS -> createSectionsFragment()
            TabType.ALL_TERMS -> createAllTermsFragment()
        }
    }
}
