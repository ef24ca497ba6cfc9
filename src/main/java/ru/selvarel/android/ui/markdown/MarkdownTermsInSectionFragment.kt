/*
 * Shows the terms of one section as a list on BaseListFragment2 and lets each item be marked down
 * with an entered quantity. A factory keyed on the section's serverId builds the view model. A
 * markdown request goes to updateItemPrice, and its outcome arrives on the price LiveData, which
 * is observed for the view's lifetime. handleLoadResult turns each status into a progress dialog,
 * an error toast, or removal of the item with a snackbar and an analytics event. UiUtils at the
 * end wraps the AppPreferencesHolder fragment extensions that the handler uses.
 */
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
import app.binding.PlainListBinding as FragmentWithTermsBinding
import ru.selvarel.android.ui.BaseListFragment.ViewState
import ru.selvarel.android.ui.BaseListFragment2
import ru.selvarel.android.ui.TermsForProductFragment
import app.terms.TermItem
import android.content.Context
import androidx.fragment.app.Fragment
import app.preferences.AppPreferencesHolder
import app.viewmodel.MarkdownTermsViewModel as SectionTermsViewModel
import app.viewmodel.TermListViewModel

class MarkdownTermsInSectionFragment : BaseListFragment2(R.layout.fragment_with_terms) {
    private val binding by viewBinding(FragmentWithTermsBinding::bind)

    /**
     * Reads section when the view model is first created, so section must be available by then.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory =
        TermsViewModelFactory(section.serverId, requireActivity().application)

    private fun handleLoadResult(resource: Resource<TermItem>) {
        when (resource.status) {
            // The dialog stays up from LOADING until ERROR or SUCCESS hides it.
            ResourceStatus.LOADING -> UiUtils.toggleFragmentDialog(this, true)
            ResourceStatus.ERROR -> {
                UiUtils.toggleFragmentDialog(this, false)
                UiUtils.showToast(context, resource.message)
            }
            ResourceStatus.SUCCESS -> {
                UiUtils.toggleFragmentDialog(this, false)
                // The item carried in data is dropped from the list, and when that leaves zero
                // rows the screen switches to the no-data state.
                termsAdapter.removeItem(resource.data!!)
                if (termsAdapter.itemCount == 0) viewState = ru.selvarel.android.ui.BaseListFragment.ViewState.NO_DATA
                UiUtils.showSnackbarRes(this, R.string.update_success)
                analytics.logDiscountTermPerformedEvent(screenName)
            }
            else -> Unit
        }
    }

    /**
     * Created lazily on first access and scoped to this fragment, so it outlives a recreated view.
     */
    private val viewModel by viewModels<SectionTermsViewModel> {
        createViewModelFactory()
    }

    override val progressView: View get() = binding.loadingBar

    override val emptyView: View get() = binding.emptyText

    override val errorView: View get() = binding.headerBinding.container

    override val recyclerView: RecyclerView get() = binding.recycler

    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.swipeRefresh

    override val presenter: TermListViewModel get() = viewModel

    override val screenName get() = "markdown"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeTerms()
        analytics.logDiscountTermsListView()
    }

    private fun observeTerms() {
        // Bound to viewLifecycleOwner, so the observer is removed with the view and does not pile
        // up when the view is recreated.
        viewModel.price.observe(viewLifecycleOwner) { handleLoadResult(it) }
    }

    override fun supportsMarkdown() = true

    override fun onMarkdownWithQuantity(item: TermItem, enteredQuantity: BigDecimal?) {
        viewModel.updateItemPrice(item, enteredQuantity)
    }

    override fun hasCustomLoading() = false

    override fun supportsSorting() = false

    override fun openProductScreen(extras: Bundle) {
        findNavController().navigate(R.id.toDetails, extras)
    }

    override fun openProductTerms(productId: Long?) {
        val bundle = TermsForProductFragment.createArgs(productId)
        findNavController().navigate(R.id.toTermsForProduct, bundle)
    }

    override fun onItemClick(item: TermItem, position: Int) {
        handleItemClick(item, position)
    }

}

/** The fragment helpers this screen calls, over the AppPreferencesHolder extensions. */
private object UiUtils {
    /**
     * The with block brings the extension functions of AppPreferencesHolder into scope for the
     * call.
     */
    fun toggleFragmentDialog(fragment: Fragment, show: Boolean) = with(AppPreferencesHolder) { fragment.toggleFragmentDialog(show) }

    /**
     * A null message falls back to error_general, and with no context either the toast text is
     * empty.
     */
    fun showToast(context: Context?, message: String?) =
        AppPreferencesHolder.showToastMessage(context, message ?: context?.getString(R.string.error_general).orEmpty())

    fun showSnackbarRes(fragment: Fragment, messageId: Int) = with(AppPreferencesHolder) { fragment.showSnackbarRes(messageId) }
}
