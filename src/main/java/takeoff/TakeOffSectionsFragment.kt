/*
 * Shows a list of sections that a TermsViewModel loads, and lets the user open one of them through
 * the parent fragment. The view model's state is observed and mapped onto the base list fragment's
 * view states, and each JSON section is converted by ModelMapper before the adapter receives it. A
 * pull-to-refresh, or a SUCCESS event from the activity-scoped ListViewModel, calls loadTerms
 * again. The parent fragment must implement TakeOffScreenHost, because every click goes through
 * it.
 */
package takeoff

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.itemlist.ItemAdapter
import app.itemlist.CountAdapter as SectionAdapter
import app.model.ModelMapper
import app.model.Section
import app.resource.Resource
import app.resource.ResourceStatus
import app.viewmodel.ListViewModel
import app.viewmodel.TermsViewModel
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import app.binding.RefreshableListSecondBinding as FragmentForTakingOffSectionsBinding
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.ui.BaseListFragment

class TakeOffSectionsFragment : BaseListFragment(R.layout.fragment_for_taking_off_sections), ItemAdapter.ItemClickListener<Any?> {

    private val binding by viewBinding(FragmentForTakingOffSectionsBinding::bind)

    private val viewModel by viewModels<TermsViewModel>()

    // Scoped to the activity: the take-off form signals a take-off through it.
    private val listViewModel by viewModels<ListViewModel>({ requireActivity() })

    /**
     * Built once when the fragment is constructed, with this fragment as the click listener, so it
     * outlives the view; its items are replaced only on a non-empty SUCCESS.
     */
    private val adapter = SectionAdapter(this)

    override fun getRecyclerView(): RecyclerView = binding.recyclerView
    override fun getLoadingView2(): View = binding.progressBar
    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = binding.swipeRefresh
    override fun getErrorView(): View = binding.includedLayout.container
    override fun getNoDataView(): View = binding.messageText

    /**
     * Resolved on first use, so the parent is checked only at the first click, and the cast fails
     * if the parent is not a TakeOffScreenHost.
     */
    private val host: TakeOffScreenHost by lazy { resolveHost() }

    private fun resolveHost(): TakeOffScreenHost {
        return parentFragment as TakeOffScreenHost
    }

    fun onSectionClicked(item: Section, position: Int) {
        // The whole Section is passed to the host under the key "section_extra".
        val bundle = bundleOf("section_extra" to item)
        host.openSectionsScreen(bundle)
    }

    override fun onItemClick(item: Any?, position: Int) {
        // The cast holds because the adapter is only ever given Section values, mapped from JSON
        // in handleSectionsState.
        onSectionClicked(item as Section, position)
    }

    override fun onRefresh() {
        // Results come back through the state observer registered in onViewCreated, not from this
        // call.
        viewModel.loadTerms()
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, LinearLayout.VERTICAL))
    }

    // The list screens' name for showState.
    private fun updateState(state: ViewState) = showState(state)

    /**
     * A SUCCESS with a null or empty list shows NO_DATA and leaves the adapter's previous items in
     * place. With three sections, the state goes to HAS_DATA and the adapter gets three mapped
     * Section objects.
     */
    private fun handleSectionsState(resource: Resource<List<NetworkModels.SectionJSON>?>) {
        when(resource.status) {
            ResourceStatus.LOADING -> updateState(ViewState.LOADING)
            ResourceStatus.ERROR -> updateState(ViewState.ERROR)
            ResourceStatus.SUCCESS -> {
                val sections = resource.data
                if (sections.isNullOrEmpty()) {
                    updateState(ViewState.NO_DATA)
                } else {
                    updateState(ViewState.HAS_DATA)
                    adapter.setItems(sections.map { ModelMapper.toSection(it) })
                }
            }
            // A resource with no status changes nothing on screen.
            null -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from another screen, so the activity is told
        // each time this list becomes visible.
        requireMainActivity().onTakeOffSectionsStarted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding is never touched without a view.
        // The view model types its state as Resource<*>; this screen's payload is the section list.
        @Suppress("UNCHECKED_CAST")
        viewModel.state.observe(viewLifecycleOwner) { handleSectionsState(it as Resource<List<NetworkModels.SectionJSON>?>) }
        // Only a SUCCESS event triggers a reload; LOADING and ERROR events are ignored.
        listViewModel.events.observe(viewLifecycleOwner) { if ((it as Resource<*>).status == ResourceStatus.SUCCESS) onRefresh() }
    }
}
