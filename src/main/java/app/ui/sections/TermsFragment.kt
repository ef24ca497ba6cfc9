/*
 * Lists terms for the all_markdown screen inside a tab host, configuring the shared terms screen
 * with markdown on and with sorting and product editing off. Navigation requests and the
 * terms-for-product result are passed through the parent TabsHost. When a markdown with a quantity
 * is entered, the view model updates that item's price and publishes the outcome on its price
 * LiveData. handleState turns that outcome into a progress dialog while loading and a toast on
 * error. On success it removes the updated row and shows a snackbar with an analytics event.
 */
package app.ui.sections

import app.binding.PlainListBinding
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.showSnackbarRes
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.products.TabsHost
import app.resource.Resource
import app.resource.ResourceStatus
import app.terms.TermItem
import app.viewmodel.TermListViewModel
import app.viewmodel.AllMarkdownTermsViewModel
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

    private val tabsHost by lazy { parentFragment as TabsHost }

    private val viewModel by viewModels<AllMarkdownTermsViewModel>()
    /**
     * Gives the base class the same view model instance, so the base class and this fragment work
     * on one object.
     */
    override val presenter: TermListViewModel get() = viewModel

    override fun hasCustomLoading() = false

    override fun supportsSorting() = false
    override fun canEditProducts() = false
    override fun registerTermsForProductListener() {
        // Results posted under this key go back into the base class through onTermsChangedResult,
        // and the lazy cast requires the parent fragment to be a TabsHost.
        tabsHost.setResultListener("terms_for_product_result_key", this) { _,
                                                                                 result ->
            onTermsChangedResult(result)
        }
    }
    override fun openProductScreen(extras: Bundle) { tabsHost.openDetails(extras) }
    override fun openProductTerms(productId: Long?) {
        tabsHost.openProductTerms(productId)
    }

    override fun onItemClick(item: TermItem, position: Int) {
        handleItemClick(item, position)
    }

    override fun supportsMarkdown() = true
    override val screenName get() = "all_markdown"
    override fun onMarkdownWithQuantity(item: TermItem, enteredQuantity: BigDecimal?) {
        viewModel.updateItemPrice(item, enteredQuantity)
    }

    override fun onStart() {
        super.onStart()
        analytics.logMarkdownTabAllTermsTabVisibleEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.emptyText.setText(R.string.title_all_markdowns)
        viewModel.price.observe(viewLifecycleOwner) { resource ->
            handleState(resource)
        }
    }

    override val errorView: View get() = binding.headerBinding.container
    override val emptyView: View get() = binding.emptyText
    override val progressView: View get() = binding.loadingBar
    override val recyclerView: RecyclerView get() = binding.recycler
    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.swipeRefresh

    private fun handleState(resource: Resource<TermItem>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                // LOADING only opens the fragment dialog; the list and its view state stay as they
                // are.
                toggleFragmentDialog(true)
            }

            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                AppPreferencesHolder.showToastMessage(context, resource.message.orEmpty())
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                // A SUCCESS is expected to carry the updated item, and null data would throw here.
                // The marked-down term leaves this list: with one row left, itemCount drops to 0
                // and the view state switches to NO_DATA.
                termsAdapter.removeItem(resource.data!!)
                if (termsAdapter.itemCount == 0) {
                    viewState = ru.selvarel.android.ui.BaseListFragment.ViewState.NO_DATA
                }
                showSnackbarRes(R.string.message_terms_updated)
                // Each successful update is logged as one markdown performed on this screen.
                analytics.logDiscountTermPerformedEvent(screenName)
            }
        }
    }
}
