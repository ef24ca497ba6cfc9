/*
 * Shows discount statistics as a paged list inside the journal tabs. The base class builds the
 * RecyclerView and asks this class for its adapter and scroll listener. That listener asks the
 * view model for further pages, and every state the view model emits goes through handleState,
 * which updates the adapter, the listener and the base class's view state.
 */
package ru.selvarel.android.ui.stat

import adapter.RecordAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.resource.Resource
import app.resource.ResourceStatus
import journal.JournalViewModel
import app.preferences.PaginationScrollListener
import app.model.DiscountStat as JournalItem
import ru.selvarel.android.ui.BaseListFragment.ViewState

class DiscountsFragment : JournalPageFragment() {

    private val viewModel: JournalViewModel by viewModels()

    private val adapter = RecordAdapter()
    /**
     * Made anew for each view by getScrollListener, since it holds that view's layout manager.
     */
    private lateinit var scrollListener: PaginationScrollListener

    override fun getAdapter() = adapter

    /**
     * The base class's setup calls this from onViewCreated after it has assigned the layout
     * manager; the cast in createPagingListener would fail if it ran before that.
     */
    override fun getScrollListener() = createPagingListener().also { scrollListener = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing only after super.onViewCreated matters, because super is where scrollListener
        // gets assigned, and handleState uses it.
        viewModel.state.observe(viewLifecycleOwner) {
            handleState(it)
        }
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    private fun createPagingListener() =
        object : PaginationScrollListener(adapter, binding.recyclerView.layoutManager as LinearLayoutManager) {
            // Returns false without a request while a load is running, and true once loadPage has
            // been asked for the page.
            override fun loadNextPage(page: Int): Boolean {
                // Если еще не загрузилось предыдущее
                if (viewModel.isLoading) return false

                viewModel.loadPage(page)

                return true
            }
        }

    // Данные страницы: список записей и признак, заменять ли список целиком.
    private fun handleState(resource: Resource<Pair<List<JournalItem>, Boolean>?>) {
        resource.let {
            when (it.status) {

                ResourceStatus.SUCCESS -> {
                    adapter.isLoading = false
                    val pageData = it.data
                    // A true flag with rows replaces the list, and a true flag with no rows pauses
                    // loading. Otherwise the listener is reset and the rows are appended, or
                    // NO_DATA is shown if none came, so a null payload also ends in NO_DATA.
                    if (pageData != null && pageData.second) {
                        setViewState(ViewState.HAS_DATA)
                        if (pageData.first.isNotEmpty()) {
                            adapter.setItems(pageData.first)
                        } else {
                            scrollListener.pauseLoading()
                        }
                    } else {
                        scrollListener.resetState()
                        val items = pageData?.first
                        if (!items.isNullOrEmpty()) {
                            setViewState(ViewState.HAS_DATA)
                            adapter.addItems(items)
                        } else
                            setViewState(ViewState.NO_DATA)
                    }
                }
                ResourceStatus.ERROR -> {
                    adapter.isLoading = false
                    setViewState(ViewState.ERROR)
                }
                ResourceStatus.LOADING -> setViewState(ViewState.LOADING)
            }
        }
    }

}
