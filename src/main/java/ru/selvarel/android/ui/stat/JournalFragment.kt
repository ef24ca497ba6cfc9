/*
 * Hosts a ViewPager with four journal tabs bound to a TabLayout. TabAdapter maps each position to
 * a Section and a title, and builds each page through JournalPageFragment.create.
 */
package ru.selvarel.android.ui.stat

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import app.binding.TabbedPagerBinding as FragmentJournalBinding

class JournalFragment : Fragment(R.layout.fragment_stat) {

    private val binding by viewBinding(FragmentJournalBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // Устанавливаем адаптер.
            viewPager.adapter = TabAdapter()
            // Связываем таб лейаут и вью пейджер.
            tabLayout.setupWithViewPager(viewPager)
        }

    }

    /**
     * Uses childFragmentManager, so the pages are children of this fragment.
     */
    inner class TabAdapter : FragmentPagerAdapter(childFragmentManager) {

        /**
         * Positions are mapped by explicit cases rather than by enum ordinal, so reordering
         * Section does not move tabs; these cases must stay in step with getPageTitle.
         */
        private fun section(position: Int) =
            when (position) {
                0 -> Section.TERMS
                1 -> Section.PRODUCTS
                2 -> Section.DISCOUNTS
                3 -> Section.SECTIONS
                else -> throw IllegalStateException("Unknown position!")
            }

        /**
         * Must equal the number of cases in section and getPageTitle, since any other position
         * throws.
         */
        override fun getCount() = 4

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> getString(R.string.common_terms)
                1 -> getString(R.string.common_products)
                2 -> getString(R.string.common_discounts)
                3 -> getString(R.string.common_sections)
                else -> throw IllegalStateException("Unknown position!")
            }
        }

        override fun getItem(position: Int): JournalPageFragment {
            return JournalPageFragment.create(section(position))
        }

    }

    /**
     * Each constant needs a branch in JournalPageFragment.create, whose when is exhaustive over
     * it.
     */
    enum class Section {
        TERMS,
        PRODUCTS,
        DISCOUNTS,
        SECTIONS,
    }

}
