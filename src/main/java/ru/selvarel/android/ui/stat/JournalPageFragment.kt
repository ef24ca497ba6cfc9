/*
 * Base for each journal tab page, built on BaseListFragment with a shared list layout. It hands
 * the binding's views to the base class. In onViewCreated it wires the RecyclerView with the
 * adapter and scroll listener that each subclass supplies, and the companion's create picks the
 * subclass for a Section.
 */
package ru.selvarel.android.ui.stat

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import app.binding.GuidelineButtonBinding
import app.binding.IncludedListBinding as FragmentJournalPageBinding
import ru.selvarel.android.ui.BaseListFragment
import ru.selvarel.android.ui.stat.JournalFragment.Section

abstract class JournalPageFragment : BaseListFragment(R.layout.includ_list) {

    protected val binding by viewBinding(FragmentJournalPageBinding::bind)

    /**
     * Called during each view setup, so an implementation can build a listener tied to the current
     * layout manager.
     */
    protected abstract fun getScrollListener(): RecyclerView.OnScrollListener
    protected abstract fun getAdapter(): RecyclerView.Adapter<*>

    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            setHasFixedSize(true)
            adapter = this@JournalPageFragment.getAdapter()
            // Set before the scroll listener is requested, because subclasses may read this layout
            // manager while building it.
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
            addOnScrollListener(getScrollListener())
        }
    }

    override fun getRecyclerView() = binding.recyclerView
    override fun getNoDataView() = binding.messageText
    override fun getErrorView() = binding.includedLayout.errorContainer
    override fun getSwipeRefreshLayout() = binding.swipeToRefresh
    override fun getLoadingView2() = binding.progressBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    companion object {

        /**
         * The when covers every Section without an else, so adding a constant fails compilation
         * until it gets a page here.
         */
        fun create(type: Section): JournalPageFragment =
            when(type) {
                Section.TERMS -> StatFragment()
                Section.PRODUCTS -> StatPrimaryFragment()
                Section.DISCOUNTS -> DiscountsFragment()
                Section.SECTIONS -> StatSecondaryFragment()
            }

    }

}

// The names this screen reads, on the journal page binding and its status panel.
private val FragmentJournalPageBinding.swipeToRefresh get() = swipeRefresh
private val GuidelineButtonBinding.errorContainer get() = container
