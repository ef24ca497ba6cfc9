/*
 * Shows a paged list of items from StatSecondaryViewModel, with the same flow as the primary
 * screen. getScrollListener builds a listener that requests pages from the view model, and results
 * return through the observed stream into handleState. handleState sets the view state and feeds
 * the adapter. paginationListener is set only in getScrollListener and read in handleState, so
 * that call must come before the first SUCCESS result.
 */
package ru.selvarel.android.ui.stat

import Db.StatSecondaryAdapter
import ac.StatSecondaryViewModel
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.preferences.PaginationScrollListener
import ru.selvarel.android.ui.BaseListFragment.ViewState
import app.resource.Resource
import app.resource.ResourceStatus

class StatSecondaryFragment : JournalPageFragment() {

    private val viewModel by viewModels<StatSecondaryViewModel>()
    private  val adapter = StatSecondaryAdapter()
    /**
     * Made anew for each view by getScrollListener, since it holds that view's layout manager.
     */
    private lateinit var paginationListener: SecondaryPaginationListener

    /**
     * The cast needs a LinearLayoutManager on the recycler view and throws ClassCastException
     * otherwise. Because it reads binding, it can only be called while the view exists.
     */
    private fun createPaginationListener() =
            SecondaryPaginationListener(this, adapter, binding.recyclerView.layoutManager as LinearLayoutManager)

    private class SecondaryPaginationListener(private val fragment: StatSecondaryFragment,
                                              adapter: StatSecondaryAdapter,
                                              layoutManager: LinearLayoutManager
    ) : PaginationScrollListener(adapter, layoutManager) {

        // A false return means no page was requested because the view model is already loading, so
        // scrolling causes no duplicate request for a page in flight.
        override fun loadNextPage(currentPage: Int): Boolean {
            if (fragment.viewModel.isLoading()) return false
            fragment.viewModel.loadPage(currentPage)
            return true
        }
    }

    override fun getAdapter() = adapter
    override fun getScrollListener(): PaginationScrollListener = createPaginationListener().also { paginationListener = it }

    /**
     * The Boolean in the pair picks the mode. If it is true, a non-empty list replaces the adapter
     * contents and an empty one pauses paging. If it is false, resetState runs first, then two
     * items would be appended, while a null or empty list shows NO_DATA.
     */
    private fun handleState(res: Resource<Pair<List<Any>, Boolean>>) {
        when (res.status) {
            ResourceStatus.LOADING -> setViewState(ViewState.LOADING)
            ResourceStatus.ERROR -> {
                adapter.setLoading(false)
                setViewState(ViewState.ERROR)
            }
            ResourceStatus.SUCCESS -> {
                adapter.setLoading(false)
                if (res.data?.second == true) {
                    setViewState(ViewState.HAS_DATA)
                    if (!res.data!!.first.isEmpty()) {
                        adapter.setItems(res.data!!.first)
                    } else {
                        paginationListener.pauseLoading()
                    }
                } else {
                    paginationListener.resetState()

                    // Null data counts as empty here, so a SUCCESS with no payload shows NO_DATA.
                    if (res.data?.first.isNullOrEmpty()) {
                        setViewState(ViewState.NO_DATA)
                    } else {
                        setViewState(ViewState.HAS_DATA)
                        adapter.addItems(res.data!!.first)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the observer to viewLifecycleOwner removes it with the view, so results never
        // reach a destroyed binding.
        viewModel.resources().observe(viewLifecycleOwner) { handleState(it) }
    }

    override fun onRefresh() {
        viewModel.refresh()
    }
}
