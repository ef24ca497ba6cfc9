/*
 * Lists the terms of one section for taking off, supplying the views and callbacks that
 * BaseListFragment2 needs from a refreshable list layout. Its TakeOffViewModel is built for the
 * section's server id and also serves as the base class's presenter. A second, activity-scoped
 * ListViewModel sends events, and each SUCCESS event makes this list reload if it is idle. When a
 * product is tapped, an item without barcodes opens the product screen directly; any other item
 * goes to the base handling.
 */
package ru.selvarel.android.ui.takeoff

import by.kirich1409.viewbindingdelegate.viewBinding
import app.viewmodel.ListViewModel
import app.viewmodel.TakeOffViewModel
import app.viewmodel.TermListViewModel
import factories.TakeOffViewModelFactory
import app.terms.TermItem
import app.resource.Resource
import app.resource.ResourceStatus
import app.binding.GuidelineButtonBinding
import app.binding.RefreshableListAltBinding as FragmentForTakingOffTermsBinding
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.selvarel.android.R
import ru.selvarel.android.ui.BaseListFragment2
import ru.selvarel.android.ui.TermsForProductFragment

class TakeOffInSectionFragment : BaseListFragment2(R.layout.fragment_for_taking_off_terms) {

    private val binding by viewBinding(FragmentForTakingOffTermsBinding::bind)

    /**
     * The factory runs only when the view model is first created, so section must be readable at
     * that point.
     */
    private val viewModel: TakeOffViewModel by viewModels {
        TakeOffViewModelFactory(section.serverId, requireActivity().application)
    }

    // Scoped to the activity
    private val sectionViewModel: ListViewModel by viewModels({ requireActivity() })

    override val swipeRefreshLayout: SwipeRefreshLayout
        get() = binding.swipeToRefresh
    override val recyclerView: RecyclerView
        get() = binding.recyclerView
    override val progressView: View
        get() = binding.progress
    override val emptyView: View
        get() = binding.noData
    override val errorView: View
        get() = binding.layoutError.errorContainer
    override val isEmptyViewEnabled: Boolean
        get() = true
    override val presenter: TermListViewModel
        get() = viewModel

    override fun openProductTerms(productId: Long?) {
        val bundle = TermsForProductFragment.createArgs(productId)
        findNavController().navigate(R.id.action_module_takeOff_to_TermsForProductFragment, bundle)
    }

    private fun openProduct(item: TermItem) {
        // The item is passed under the key "product_extra", which is the key the destination must
        // use to read it.
        val bundle = bundleOf("product_extra" to item)
        findNavController().navigate(R.id.action_termsFragment_to_ProductFragment, bundle)
    }

    override val screenName: String
        get() = "taking_off"

    override fun onProductSelected(item: TermItem, way: String) {
        // An item with no barcodes opens its product screen here. An item with barcodes follows
        // the base class's handling, with the same way value.
        if (item.getBarcodeList().isEmpty()) {
            openProduct(item)
            // Called after navigating, so analytics records that a product was opened.
            analytics.logTakeOffTermDetailedEvent()
        } else {
            super.onProductSelected(item, way)
        }
    }

    /**
     * Pull-to-refresh is off here, even though swipeRefreshLayout is still handed to the base
     * class.
     */
    override fun isPullToRefreshEnabled(): Boolean =
        false

    override fun onItemClick(item: TermItem, position: Int) {
        handleItemClick(item, position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every event is cast to Resource, so a value of any other type would throw. Observing
        // starts before the first reloadTerms call.
        sectionViewModel.events.observe(viewLifecycleOwner) { onStateChanged(it as Resource<*>) }
        reloadTerms()
    }

    // Reloads this list after a take-off; the signal stays set, so the take-off tabs reload too
    private fun onStateChanged(resource: Resource<*>) {
        if (resource.status == ResourceStatus.SUCCESS) {
            viewModel.reloadIfIdle()
        }
    }

    override fun openProductScreen(extras: Bundle) {
        findNavController().navigate(R.id.action_moduleFragment_to_sectionRemainsFragment, extras)
    }
}

// The names this screen reads, on the take-off list binding.
private val FragmentForTakingOffTermsBinding.swipeToRefresh get() = swipeRefresh
private val FragmentForTakingOffTermsBinding.progress get() = progressBar
private val FragmentForTakingOffTermsBinding.noData get() = messageText
private val FragmentForTakingOffTermsBinding.layoutError get() = includedLayout
/**
 * The error view is reached through the included error layout's binding, and its container becomes
 * errorView.
 */
private val GuidelineButtonBinding.errorContainer get() = container
