package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.RefreshableFabListBinding
import app.resource.Resource
import app.resource.ResourceStatus
import app.factory.ShopSelectionViewModelFactory
import app.itemlist.ItemAdapter
import app.itemlist.ItemAdapter2
import app.preferences.ViewUtils.INSTANCE as ViewUtils
import app.shelflife.ConfirmDialogFragment
import app.shelflife.FabFragmentScrollListener
import app.terms.ShopsNetworkUi
import app.viewmodel.ShopNetworksViewModel
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R

// A fragment listing the shop networks of a country for the user to select.
//
// A selected shop network is handed to the parent `NewRegActivity`.
class ShopSelectionFragment :
    BaseListFragment(R.layout.fragment_settings_refreshable_item_list),
    ItemAdapter.ItemClickListener<Any> {

    // Fragment-scoped view model that provides the list of shop networks.
    private val viewModel by viewModels<ShopNetworksViewModel> { createViewModelFactory() }

    private val binding by viewBinding(RefreshableFabListBinding::bind)

    // The country code passed in the arguments.
    private val countryCode: String get() = requireArguments().getString("country_code")!!

    // The country name passed in the arguments, if any.
    private val countryName: String? get() = arguments?.getString("country_name")

    // The adapter that provides data to the RecyclerView.
    private val adapter = ItemAdapter2<ShopsNetworkUi>(this)

    /**
     * The factory reads the country code, so the view model can only be created once arguments are
     * set.
     */
    private fun createViewModelFactory() =
        ShopSelectionViewModelFactory(countryCode, requireActivity().application)

    // -----------------------------------------------------------------
    // Listener implementations
    // -----------------------------------------------------------------

    // Called when the user clicks on an item in the list.
    override fun onItemClick(item: Any, position: Int) =
        onShopSelected(item as ShopsNetworkUi, position)

    // Handles a click on the FAB by passing the country code to the parent `NewRegActivity`.
    private fun goToNextStep() {
        // The cast throws if this fragment is hosted by any activity other than NewRegActivity.
        val newRegActivity = activity as NewRegActivity
        newRegActivity.openCountryFragment(countryCode)
        analytics.logSelectChainStoreAddClickedAction()
    }

    // Handles the shop network selection by the user.
    // It passes the selected shop network to the parent `NewRegActivity`.
    fun onShopSelected(item: ShopsNetworkUi, @Suppress("UNUSED_PARAMETER") position: Int) {
        // Same cast as in goToNextStep; the selected network and the country code move to the next
        // step together.
        val newRegActivity = activity as NewRegActivity
        newRegActivity.openNetworkStep(item, countryCode)
        analytics.logSelectChainStoreChainSelectedAction()
    }

    // -----------------------------------------------------------------
    // Type accessors for base class
    // -----------------------------------------------------------------

    override fun getSubtitle(): String? = countryName

    override fun getErrorView(): View = binding.headerBinding.container

    override fun getNoDataView(): View = binding.emptyText

    override fun getLoadingView2(): View = binding.loadingBar

    override fun getRecyclerView(): RecyclerView = binding.recycler

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = binding.swipeRefresh

    override fun onRefresh() = viewModel.loadNetworks()

    // -----------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show the hint dialog of this screen when it is opened.
        ConfirmDialogFragment.showFromFragment(
            this,
            getString(R.string.action_confirm),
            getString(R.string.confirm_select_shop_network),
            "ChooseShopsNetworkFragment_hint"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        observeState()

        // Handle clicks on the FAB.
        with(ViewUtils) {
            // The throttled listener keeps rapid repeated taps from opening the next step several
            // times.
            setThrottledClickListener(binding.addButton, 500L) { goToNextStep() }
        }

        // The presenter is told only after the list and its observer are in place.
        analytics.logSelectChainStoreView()
    }

    // -----------------------------------------------------------------
    // View setup
    // -----------------------------------------------------------------

    private fun setupRecyclerView() {
        with(binding.recycler) {
            // Setting this to true is a performance optimization.
            setHasFixedSize(true)
            adapter = this@ShopSelectionFragment.adapter
            layoutManager = LinearLayoutManager(activity)

            // Add a vertical divider between list items for better visual separation.
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

            // Add a scroll listener that controls the FAB.
            addOnScrollListener(FabFragmentScrollListener(this@ShopSelectionFragment, binding.addButton))
        }
    }

    // -----------------------------------------------------------------
    // LiveData observer
    // -----------------------------------------------------------------

    // Subscribes to the `networks` LiveData from the `viewModel`.
    // When the data changes, the `handleState()` method is called.
    private fun observeState() {
        // Observing with the view lifecycle drops the observer when the view is destroyed and
        // avoids duplicate observers after recreation.
        viewModel.networks.observe(viewLifecycleOwner) { handleState(it) }
    }

    // Responds to changes in the data state. It's responsible for updating the UI based on whether
    // the data is loading, has been successfully fetched, or resulted in an error.
    private fun handleState(resource: Resource<List<ShopsNetworkUi>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> setViewState(ViewState.LOADING)

            ResourceStatus.SUCCESS -> {
                // A SUCCESS resource is expected to carry data; null here throws.
                val shopNetworks = resource.data!!
                // An empty list shows the no-data view and leaves the adapter's previous items
                // unchanged.
                if (shopNetworks.isEmpty())
                    setViewState(ViewState.NO_DATA)
                else {
                    // Items are submitted before the state switch, so the list is filled when it
                    // becomes visible.
                    adapter.setItems(shopNetworks)
                    setViewState(ViewState.HAS_DATA)
                }
            }

            ResourceStatus.ERROR -> setViewState(ViewState.ERROR)
        }
    }

    // -----------------------------------------------------------------
    // Companion
    // -----------------------------------------------------------------

    // A companion object with a factory method to create new instances of this fragment.
    companion object ShopSelectionFactory {
        /**
         * Use this rather than the constructor, so both arguments read by countryCode and
         * countryName are present.
         */
        fun newInstance(countryName: String, countryCode: String) =
            ShopSelectionFragment().apply {
                arguments = bundleOf("country_name" to countryName, "country_code" to countryCode)
            }
    }
}
