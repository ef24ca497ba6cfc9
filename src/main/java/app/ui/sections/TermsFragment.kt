package app.ui.sections

import app.binding.PlainListBinding
import app.preferences.UiExtensions.showSnackbarRes
import app.preferences.UiExtensions.showToastMessage
import app.preferences.UiExtensions.toggleFragmentDialog
import app.products.TabsHost
import app.resource.Resource
import app.resource.ResourceStatus
import app.terms.TermItem
import app.viewmodel.BaseTermsViewModel
import app.viewmodel.TermsViewModel
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import ru.selvarel.android.ui.AbstractTermsFragment
import ru.selvarel.android.ui.BaseListFragment.ViewState
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.math.BigDecimal

class TermsFragment : AbstractTermsFragment(R.layout.fragment_recyclerview) {

    private val binding by viewBinding(PlainListBinding::bind)

    /**
     * Both fragments assume they live inside a parent that implements TabsHost; any other parent
     * makes this cast throw on first use.
     */
    private val tabsHost by lazy { parentFragment as TabsHost }

    private val viewModel by viewModels<TermsViewModel>()
    override fun getViewModel(): BaseTermsViewModel = viewModel

    override fun hasCustomLoading() = false

    override fun supportsSorting() = false
    override fun canEditProducts() = false
    override fun registerTermsForProductListener() {
        // The key must match the one the product terms screen posts its result under, or edits
        // made there never reach this list.
        tabsHost.registerResultListener("terms_for_product_result_key", this) { _,
                                                                                 result ->
            onTermsChangedResult(result)
        }
    }
    override fun openProductScreen(extras: Bundle) { tabsHost.openProduct(extras) }
    override fun openProductTerms(productId: Long?) {
        tabsHost.openProductTerms(productId)
    }

    override fun onItemClick(item: TermItem, position: Int) {
        openTerms(item, position)
    }

    override fun supportsMarkdown() = true
    override fun getScreenName() = "all_markdown"
    /**
     * The quantity may be null; the view model decides how a missing quantity affects the price.
     */
    override fun onMarkdownWithQuantity(item: TermItem, enteredQuantity: BigDecimal?) {
        viewModel.updateItemPrice(item, enteredQuantity)
    }

    override fun onStart() {
        super.onStart()
        tracker.trackOpen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.noData.setText(R.string.title_all_markdowns)
        viewModel.state.observe(viewLifecycleOwner) { resource ->
            handleState(resource)
        }
    }

    override fun getErrorView(): View = binding.headerBinding.errorContainer
    override fun getNoDataView(): View = binding.noData
    override fun getProgressView(): View = binding.progress
    override fun getRecyclerView(): RecyclerView = binding.recyclerView
    override fun getSwipeRefreshView(): SwipeRefreshLayout = binding.swipeToRefresh

    private fun handleState(resource: Resource<TermItem>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                // Loading here shows a dialog instead of the list's own progress view, matching
                // hasCustomLoading returning false.
                toggleFragmentDialog(true)
            }

            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                context.showToastMessage(resource.message)
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                // A SUCCESS resource is taken to always carry data; the !! throws if the view
                // model emits SUCCESS with null.
                termsAdapter.updateItem(resource.data!!)
                // The no-data state is set only when the adapter is empty after the update; a
                // non-empty list leaves the view state as it was.
                if (termsAdapter.itemCount == 0) {
                    viewState = ViewState.NO_DATA
                }
                showSnackbarRes(R.string.message_terms_updated)
                // The screen is tracked after each successful update, so every markdown counts as
                // one screen event.
                tracker.trackScreen(getScreenName())
            }
        }
    }
}
