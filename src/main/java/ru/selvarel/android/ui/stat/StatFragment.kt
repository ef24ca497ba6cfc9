/*
 * Shows a paged list of statistics items. A StatViewModel publishes Resource states, which
 * applyState turns into a view state and adapter updates, while a scroll listener asks the view
 * model for further pages. getScrollListener must run before a SUCCESS state arrives, because
 * applyState reaches the paging listener through a lateinit field. The recycler view needs a
 * LinearLayoutManager, since the listener casts its layout manager to that type.
 */
package ru.selvarel.android.ui.stat

import adapters.ItemAdapter
import app.preferences.PaginationScrollListener
import app.resource.Resource
import app.resource.ResourceStatus
import statistics.StatViewModel
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.selvarel.android.ui.BaseListFragment.ViewState

class StatFragment : JournalPageFragment() {

    private val viewModel: StatViewModel by viewModels()
    private val adapter = ItemAdapter()
    /**
     * Made anew for each view by getScrollListener, since it holds that view's layout manager.
     */
    private lateinit var pagingListener: StatPagingListener

    private fun createPagingListener(): StatPagingListener {
        return StatPagingListener(adapter, binding.recyclerView.layoutManager)
    }

    override fun getAdapter() = adapter

    override fun getScrollListener(): PaginationScrollListener = createPagingListener().also { pagingListener = it }

    private inner class StatPagingListener(
        adapter: ItemAdapter,
        layoutManager: RecyclerView.LayoutManager?
    ) : PaginationScrollListener(
        adapter,
        (layoutManager as LinearLayoutManager)
    ) {

        /**
         * Returns false without requesting anything while the view model is still loading, so
         * scrolling during a load starts no second request; true means the page was requested.
         */
        override fun loadNextPage(page: Int): Boolean {
            val viewModel = viewModel

            if (viewModel.isLoading()) {
                return false
            }

            viewModel.loadPage(page)

            return true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModel = viewModel

        viewModel.getState().observe(getViewLifecycleOwner()) { applyState(it) }
    }

    // The data holds the loaded items and a flag that selects how they reach the adapter
    private fun applyState(resource: Resource<out Pair<List<Any>, Boolean>?>) {
        // Only LOADING, ERROR and SUCCESS change the screen; any other status is ignored. ERROR
        // and SUCCESS both clear the adapter's loading flag first.
        when (resource.status) {
            ResourceStatus.LOADING -> setViewState(ViewState.LOADING)

            ResourceStatus.ERROR -> {
                adapter.setLoading(false)

                setViewState(ViewState.ERROR)
            }

            ResourceStatus.SUCCESS -> {
                adapter.setLoading(false)

                val flagged = resource.data

                // A true flag replaces the adapter's items, and an empty list then pauses paging.
                // A false or missing flag resets the paging listener and appends the items, or
                // shows NO_DATA if there are none. For example, (three items, false) resets paging
                // and adds three rows under HAS_DATA.
                if (flagged != null && flagged.second) {
                    setViewState(ViewState.HAS_DATA)

                    val items = flagged.first

                    if (!items.isEmpty()) {
                        adapter.setItems(items)
                    } else {
                        pagingListener.pauseLoading()
                    }
                } else {
                    pagingListener.resetState()

                    val flagged = resource.data
                    val items = flagged?.first

                    if (items == null || items.isEmpty()) {
                        setViewState(ViewState.NO_DATA)
                    } else {
                        setViewState(ViewState.HAS_DATA)

                        adapter.addItems(items)
                    }
                }
            }

            else -> {}
        }
    }

    override fun onRefresh() {
        viewModel.refresh()
    }
}
