package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.PlainListBinding
import app.terms.TermItem
import app.viewmodel.BarcodeSearchViewModel
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import ru.selvarel.android.ui.TermOptionsBottomSheet.TermOption

/**
 * All terms of one product (GET v2/terms/for_product/{id} through BarcodeSearchViewModel). Changes
 * made here are reported to the list below under [RESULT_KEY].
 */
class TermsForProductFragment : AbstractTermsFragment(R.layout.fragment_with_terms) {

    private val binding by viewBinding(PlainListBinding::bind)

    private val viewModel by viewModels<BarcodeSearchViewModel>()

    private val productId: Long?
        get() = requireArguments().getLong(EXTRA_PRODUCT_ID, -1L).takeIf { it != -1L }

    override val presenter: BarcodeSearchViewModel get() = viewModel

    override val screenName: String get() = "terms_for_product"
    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.swipeRefresh
    override val recyclerView: RecyclerView get() = binding.recycler
    override val emptyView: View get() = binding.emptyText
    override val errorView: View get() = binding.headerBinding.container
    override val progressView: View get() = binding.loadingBar

    /** Without a product there is nothing to load; the empty view is shown. */
    override val isContentReady: Boolean get() = productId == null

    override fun canEditProducts(): Boolean = true

    override fun onContentLoaded() {
        super.onContentLoaded()
        viewState = BaseListFragment.ViewState.NO_DATA
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the first load in onViewCreated: the view model loads nothing without a key.
        val id = productId
        if (id != null && viewModel.searchKey == null) viewModel.searchKey = BarcodeSearchViewModel.SearchKey.ofItemId(id)
    }

    override fun onStart() {
        super.onStart()
        analytics.logTermsForProductView()
    }

    override fun onItemClick(item: TermItem, position: Int) {
        analytics.logTermItemClickAction(screenName, "chooser")
        showItemActions(item, position)
    }

    /** This screen already lists the product's terms, so that option is left out. */
    override fun itemOptions(item: TermItem): Set<TermOption> = super.itemOptions(item) - TermOption.LIST_ALL_TERMS_FOR_PRODUCT

    override fun openProductScreen(extras: Bundle) {
        findNavController().navigate(R.id.takingOffDetailsFragment, extras)
    }

    /** Not offered here (see [itemOptions]); the product's terms are this list. */
    override fun openProductTerms(productId: Long?) {
        reloadTerms()
    }

    override fun onItemsChanged() {
        setFragmentResult(RESULT_KEY, bundleOf(EXTRA_PRODUCT_ID to productId))
    }

    companion object {
        /** The key the lists below listen on for changes made here. */
        const val RESULT_KEY = "terms_for_product_result_key"
        private const val EXTRA_PRODUCT_ID = "product_id_extra"

        /** A null product id opens the screen empty. */
        fun createArgs(productId: Long?): Bundle = bundleOf(EXTRA_PRODUCT_ID to productId)
    }
}
