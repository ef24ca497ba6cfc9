/*
 * Shows a paged list of items from StatPrimaryViewModel in a recycler view. getAdapter and
 * getScrollListener supply the adapter and a new scroll listener, and that listener asks the view
 * model for further pages. Results come back through the stream observed in onViewCreated, and
 * handleState turns each one into a view state and adapter changes. handleState uses
 * paginationListener, so getScrollListener must have run before any SUCCESS result arrives.
 * onRefresh passes straight to the view model.
 */
package ru.selvarel.android.ui.stat

import Db.StatAdapter
import ac.StatPrimaryViewModel
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.preferences.PaginationScrollListener
import ru.selvarel.android.ui.BaseListFragment.ViewState
import app.resource.Resource
import app.resource.ResourceStatus

class StatPrimaryFragment : JournalPageFragment() {

    private val viewModel by viewModels<StatPrimaryViewModel>()
    private  val adapter = StatAdapter()
    /**
     * Made anew for each view by getScrollListener, since it holds that view's layout manager.
     */
    private lateinit var paginationListener: PrimaryPaginationListener

    private fun createPaginationListener(): PrimaryPaginationListener {
        // The cast throws ClassCastException unless the recycler view uses a LinearLayoutManager,
        // and binding is read here, so this works only while a view exists.
        return PrimaryPaginationListener(this, adapter, binding.recyclerView.layoutManager as LinearLayoutManager)
    }

    private class PrimaryPaginationListener(private val fragment: StatPrimaryFragment,
                                            adapter: StatAdapter,
                                            layoutManager: LinearLayoutManager
    ) : PaginationScrollListener(adapter, layoutManager) {


        /**
         * Returns false without a request while a load is already running, so scrolling cannot
         * fire a second request for the same page.
         */
        override fun loadNextPage(currentPage: Int): Boolean {
            if (fragment.viewModel.isLoading()) return false
            fragment.viewModel.loadPage(currentPage)
            return true
        }
    }

    override fun getAdapter() = adapter
    override fun getScrollListener(): PaginationScrollListener = createPaginationListener().also { paginationListener = it }

    /**
     * With data.second true the list is replaced, so (three items, true) shows them, and (empty,
     * true) keeps HAS_DATA but pauses the listener. With data.second false the listener is reset
     * and the items are appended, and null or empty data gives NO_DATA.
     */
    private fun handleState(res: Resource<Pair<List<Any>, Boolean>>) {
        when (res.status) {
            ResourceStatus.LOADING -> setViewState(ViewState.LOADING)
            ResourceStatus.ERROR -> {
                // The adapter's loading flag is cleared on both ERROR and SUCCESS, so it never
                // stays set after a request ends.
                adapter.setLoading(false)
                setViewState(ViewState.ERROR)
            }
            ResourceStatus.SUCCESS -> {
                adapter.setLoading(false)
                if (res.data?.second == true) {
                    setViewState(ViewState.HAS_DATA)
                    if (! res.data!!.first.isEmpty()) {
                        adapter.setItems(res.data!!.first)
                    } else {
                        paginationListener.pauseLoading()
                    }
                } else {
                    paginationListener.resetState()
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
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed and
        // attaches a new one for each new view.
        viewModel.resources().observe(viewLifecycleOwner) { handleState(it) }
    }

    override fun onRefresh() {
        viewModel.refresh()
    }
}
