/*
 * Shows a refreshable list of sections and hands a tapped section to the parent tab host so that
 * it can open that section's terms. The ItemsViewModel's itemsState drives the screen. Its status
 * picks the loading, error, empty or data view through the base list fragment. On success the raw
 * items are mapped to Section objects and put into the adapter. Swipe-to-refresh asks the view
 * model to load again, and the new result reaches the same observer.
 */
package app.ui.sections

import app.binding.RefreshableListThirdBinding
import app.itemlist.ItemAdapter
import app.itemlist.ItemAdapter2
import app.model.ModelMapper
import app.model.Section
import app.products.TabsHost
import app.resource.ResourceStatus
import app.viewmodel.ItemsViewModel
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import ru.selvarel.android.ui.BaseListFragment
import ru.selvarel.android.ui.BaseListFragment.ViewState
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SectionsFragment : BaseListFragment(R.layout.fragment_refreshable_list_third),
    ItemAdapter.ItemClickListener<Any?> {

    private val binding by viewBinding(RefreshableListThirdBinding::bind)

    /**
     * The cast runs on first use, so the parent fragment must implement TabsHost by the time a
     * section is clicked; otherwise the cast throws.
     */
    private val tabsHost by lazy { parentFragment as TabsHost }

    private val viewModel by viewModels<ItemsViewModel>()

    private val adapter = ItemAdapter2(this)

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            adapter = this@SectionsFragment.adapter
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }
    }

    /**
     * The section travels in the bundle under the section_extra key, and position is not used.
     */
    fun openSection(item: Section, position: Int) {
        val args = bundleOf("section_extra" to item)
        tabsHost.openTerms(args)
    }

    override fun onItemClick(item: Any?, position: Int) {
        // The cast holds because the adapter is filled only with Section objects mapped in
        // onViewCreated.
        openSection(item as Section, position)
    }

    override fun onStart() {
        super.onStart()
        analytics.logMarkdownTabSectionsTabVisibleEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        viewModel.itemsState.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> setViewState(ViewState.LOADING)
                ResourceStatus.ERROR -> setViewState(ViewState.ERROR)
                ResourceStatus.SUCCESS -> {
                    val data = resource.data
                    // A null list and an empty list both end in NO_DATA; for example, a success
                    // with zero items shows the message text instead of the list.
                    if (!data.isNullOrEmpty()) {
                        setViewState(ViewState.HAS_DATA)
                        adapter.setItems(data.map { items -> ModelMapper.toSection(items) })
                    } else {
                        setViewState(ViewState.NO_DATA)
                    }
                }
            }
        }
    }


    override fun onRefresh() {
        viewModel.loadItems()
    }

    override fun getErrorView(): View = binding.includedLayout.container

    override fun getNoDataView(): View = binding.messageText

    override fun getLoadingView2(): View = binding.progressBar

    override fun getRecyclerView(): RecyclerView = binding.recyclerView

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = binding.swipeRefresh
}
