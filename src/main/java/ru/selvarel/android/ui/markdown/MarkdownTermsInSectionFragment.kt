package ru.selvarel.android.ui.markdown

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import factory.TermsViewModelFactory
import java.math.BigDecimal
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import ru.selvarel.android.databinding.FragmentWithTermsBinding
import ru.selvarel.android.ui.BaseListFragment.ViewState
import ru.selvarel.android.ui.BaseTermsListFragment
import ru.selvarel.android.ui.TermsForProductFragment
import app.terms.TermItem
import utils.UiUtils
import viewmodel.SectionTermsViewModel
import app.viewmodel.TermListViewModel

/**
 * Shows the terms of one section with markdown quantity entry enabled and sorting disabled.
 */
class MarkdownTermsInSectionFragment : BaseTermsListFragment(R.layout.fragment_with_terms) {
    private val binding by viewBinding(FragmentWithTermsBinding::bind)

    /**
     * Keyed by the section id. viewModels builds it lazily on first access, so getSection() must
     * be usable by then.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory =
        TermsViewModelFactory(getSection().getId(), requireActivity().application)

    /**
     * Handles price update results. The dialog shown on LOADING is closed on both ERROR and
     * SUCCESS.
     */
    private fun handleLoadResult(resource: Resource<Array<TermItem>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> UiUtils.toggleFragmentDialog(this, true)
            ResourceStatus.ERROR -> {
                UiUtils.toggleFragmentDialog(this, false)
                UiUtils.showToast(context, resource.message)
            }
            ResourceStatus.SUCCESS -> {
                UiUtils.toggleFragmentDialog(this, false)
                // SUCCESS is assumed to carry data, and null throws here.
                getTermsAdapter().onItemUpdated(resource.data!!)
                // Only an empty result switches to NO_DATA. A non-empty result leaves the current
                // view state unchanged.
                if (getTermsAdapter().itemCount == 0) showState(ViewState.NO_DATA)
                UiUtils.showSnackbarRes(this, R.string.update_success)
                getAnalytics().logItemsUpdated(getScreenName())
            }
            else -> Unit
        }
    }

    private val viewModel by viewModels<SectionTermsViewModel> {
        createViewModelFactory()
    }

    override fun getProgressView(): View = binding.progress

    override fun getEmptyView(): View = binding.noData

    override fun getErrorView(): View = binding.headerBinding.errorContainer

    override fun getRecyclerView(): RecyclerView = binding.recyclerView

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = binding.swipeToRefresh

    override fun getViewModel(): TermListViewModel = viewModel

    /**
     * Used as the screen name in the update analytics event.
     */
    override fun getScreenName() = "markdown"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeTerms()
        getAnalytics().logScreenOpened()
    }

    private fun observeTerms() {
        // Bound to the view lifecycle, so a recreated view does not stack observers.
        viewModel.price.observe(viewLifecycleOwner) { handleLoadResult(it) }
    }

    override fun supportsMarkdown() = true

    /**
     * A null quantity is passed through unchanged to the view model.
     */
    override fun onMarkdownWithQuantity(item: TermItem, enteredQuantity: BigDecimal?) {
        viewModel.updateItemPrice(item, enteredQuantity)
    }

    override fun hasCustomLoading() = false

    override fun supportsSorting() = false

    override fun openProductScreen(extras: Bundle) {
        findNavController().navigate(R.id.toTerms, extras)
    }

    override fun openProductTerms(productId: Long?) {
        val bundle = TermsForProductFragment.getBundle(productId)
        findNavController().navigate(R.id.toTermsForProduct, bundle)
    }

    override fun onItemClicked(item: TermItem, position: Int) {
        handleItemClick(item, position)
    }

}
