/*
 * Shows a paged, searchable product list and lets the user edit or delete items. The view model
 * loads pages, and the productsData observer either appends them or replaces the whole list,
 * depending on the Boolean in each page pair. Scrolling asks for the next page through the
 * pagination listener unless a load is already running. The item options dialog leads to the
 * editor, either directly or through a hint dialog whose answer returns in onDialogResult. It also
 * leads to a delete flow that ends in viewModel.syncStore, whose outcome arrives through
 * deleteData.
 */
package ru.selvarel.android.ui

import android.app.SearchManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.getSystemService
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import app.itemlist.DetailAdapter
import app.itemlist.ItemAdapter
import app.model.Product
import app.preferences.AndroidVersions
import app.preferences.DialogBuilders
import app.preferences.PaginationScrollListener
import app.preferences.ViewUtils
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.resource.ResourceStatus
import app.shelflife.ConfirmDialogFragment
import app.shelflife.ConfirmDialogFragment.DialogResultListener.ConfirmReason
import app.shelflife.FabFragmentScrollListener
import app.viewmodel.AllProductsViewModel
import ru.selvarel.android.R
import app.binding.RefreshableListBinding3
import ru.selvarel.android.edit_product.EditProductFragment

class AllProductsFragment: BaseListFragment(R.layout.fragment_all_products),
    ItemAdapter.ItemClickListener<Any>, ConfirmDialogFragment.DialogResultListener,
    SearchView.OnQueryTextListener {

    private val binding by viewBinding(RefreshableListBinding3::bind)

    /**
     * Obtained through viewModels(), so it is kept across configuration changes, while the
     * fragment's view and scroll listener are rebuilt.
     */
    private val viewModel by viewModels<AllProductsViewModel>()
    /**
     * Assigned in setupRecyclerView; onViewCreated calls that before it starts observing, because
     * the observer calls pauseLoading and resetState on this field.
     */
    private lateinit var onScrollListener: PaginationScrollListener

    /**
     * Created once per fragment instance, so its items stay when only the view is recreated, for
     * example when returning from the editor.
     */
    private val productAdapter = DetailAdapter(this)


    private fun setupRecyclerView() = with(binding.recyclerView) {
        setHasFixedSize(true)
        adapter = productAdapter
        layoutManager = LinearLayoutManager(activity)
        addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        // The cast holds because the layout manager was set to a LinearLayoutManager just above.
        onScrollListener = object : PaginationScrollListener(productAdapter, layoutManager as LinearLayoutManager) {
            // The return value tells the listener whether a request was actually made; while a
            // load is in flight, no second page request is issued.
            override fun loadNextPage(page: Int): Boolean {
                return if (viewModel.isLoading) {
                    false
                } else {
                    viewModel.loadProducts(page)
                    true
                }
            }
        }
        addOnScrollListener(onScrollListener)
        // Registered separately from pagination; it reacts to the same scroll events to drive the
        // FAB.
        addOnScrollListener(FabFragmentScrollListener(this@AllProductsFragment, binding.fab))
    }

    override fun getNoDataView(): View {
        return binding.emptyText
    }

    override fun getLoadingView2(): View {
        return binding.progressBar
    }

    override fun getRecyclerView(): RecyclerView {
        return binding.recyclerView
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout {
        return binding.swipeRefresh
    }

    override fun getErrorView(): View {
        return binding.emptyStateBinding.container
    }

    /**
     * Swipe-to-refresh restarts from the first page with the current search query kept in the view
     * model.
     */
    override fun onRefresh() {
        viewModel.loadInitial()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, and the search field would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_product_list, menu)
        val searchManager = requireContext().getSystemService<SearchManager>()
        val searchView = menu.findItem(R.id.search).actionView as SearchView
        // If the SearchManager service is unavailable, null searchable info is passed and only the
        // query text listener below is active.
        searchView.setSearchableInfo(searchManager?.getSearchableInfo(activity?.componentName))
        searchView.setOnQueryTextListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // A recreated view (back from the editor, or after rotation) reloads from the first page:
        // the adapter and the new scroll listener would otherwise get the last page appended again.
        if (productAdapter.itemCount > 0 || savedInstanceState != null) viewModel.loadInitial()
        viewModel.productsData.observe(viewLifecycleOwner) { state ->
            when (state.status) {
                ResourceStatus.LOADING -> setViewState(ViewState.LOADING)
                ResourceStatus.ERROR -> {
                    productAdapter.setLoadingMore(false)
                    setViewState(ViewState.ERROR)
                }
                ResourceStatus.SUCCESS -> {
                    productAdapter.setLoadingMore(false)
                    // The pair holds the products and an append flag. For example, (20 items,
                    // true) appends 20 rows, and (empty, true) pauses pagination so no further
                    // pages are requested. A false flag or a null page resets the scroll state and
                    // replaces the list. An empty or null list in that case shows the empty view.
                    @Suppress("UNCHECKED_CAST")
                    val page = state.data as Pair<List<Product>, Boolean>?
                    if (page != null && page.second) {
                        setViewState(ViewState.HAS_DATA)
                        if (page.first.isNotEmpty()) {
                            productAdapter.appendItems(page.first)
                        } else {
                            onScrollListener.pauseLoading()
                        }
                    } else {
                        onScrollListener.resetState()
                        if (!page?.first.isNullOrEmpty()) {
                            setViewState(ViewState.HAS_DATA)
                            productAdapter.setItems(page?.first.orEmpty())
                        } else {
                            setViewState(ViewState.NO_DATA)
                        }
                    }
                }
            }
        }
        // The data of a successful result is the adapter position that confirmDelete passed to
        // syncStore together with the server id.
        viewModel.deleteData.observe(viewLifecycleOwner) { state ->
            when (state.status) {
                ResourceStatus.LOADING -> toggleFragmentDialog(true)
                ResourceStatus.ERROR-> {
                    toggleFragmentDialog(false)
                    AppPreferencesHolder.showToastMessage(context, state.message.orEmpty(), Toast.LENGTH_LONG)
                }
                ResourceStatus.SUCCESS -> {
                    toggleFragmentDialog(false)
                    Snackbar.make(binding.rootLayout, R.string.message_product_deleted, Snackbar.LENGTH_SHORT)
                        .show()
                    // The row is found by that stored position in the current list; the !! throws
                    // if a success arrives with null data.
                    productAdapter.removeItem(productAdapter.items()[state.data!!])
                    // Removing the last row switches the screen to its empty state instead of
                    // leaving a blank list.
                    if (productAdapter.itemCount == 0) {
                        setViewState(ViewState.NO_DATA)
                    }
                    analytics.logAllProductsItemDeletedEvent()
                }
            }
        }
        // Taps arriving within 500 ms of the previous accepted tap are ignored, so a double tap
        // does not navigate twice.
        ViewUtils.INSTANCE.setThrottledClickListener(binding.fab, 500L) {
            findNavController().navigate(ToolbarBackItem.getAction())
            analytics.logAllProductsFabClickedAction()
        }
        analytics.logAllProductsView()
    }

    override fun onItemClick(item: Any, position: Int) {
        // The adapter's items are treated as Product; any other type fails this cast.
        showItemOptions(item as Product, position)
    }

    fun showItemOptions(item: Product, position: Int) {
        // The order of this array defines the indexes 0 and 1 handled in the click callback below.
        val actions = arrayOf(
            getString(R.string.action_edit_product),
            getString(R.string.action_delete_product)
        )
        DialogBuilders.INSTANCE.createAlertBuilder(requireActivity())
            .setTitle(R.string.title_dialog_product_options)
            .setItems(actions) { _, which ->
                when (which) {
                    0 -> {
                        analytics.logAllProductsEditItemClickedAction()
                        // The hint dialog is skipped once it has been shown. Otherwise
                        // the product travels in the dialog's bundle under "product_extra", and
                        // onDialogResult reads it back from there.
                        if (preferenceHelper.isAllProductsEditProductTutorialShown()) {
                            openEditProduct(item)
                        } else {
                            analytics.logAllProductsEditItemHintView()
                            // The request key must match the one checked in onDialogResult, or the
                            // answer is never handled.
                            ConfirmDialogFragment.show(
                                this,
                                getString(R.string.title_hint_edit_product),
                                getString(R.string.message_hint_edit_product),
                                "AllProductsFragment_edit_product_hint",
                                extraExtras = Bundle().apply { putParcelable("product_extra", item) })
                        }
                    }
                    1 -> {
                        analytics.logAllProductsDeleteItemClickedAction()
                        confirmDelete(item, position)
                    }
                }
            }
            .show()
        analytics.logAllProductsItemClickedAction()
    }

    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmReason,
        externalExtras: Bundle?
    ) {
        when (requestKey) {
            "AllProductsFragment_edit_product_hint" -> {
                // The tutorial is marked shown for every reason, accepted or not, so the hint
                // appears only while this preference is unset.
                preferenceHelper.setAllProductsEditProductTutorialShown()
                if (reason == ConfirmReason.ACCEPTED) {
                    // A missing bundle or product throws here, rather than opening the editor with
                    // nothing.
                    val extras = requireNotNull(externalExtras)
                    val product = requireNotNull(
                        if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                            extras.getParcelable("product_extra", Product::class.java)
                        } else {
                            extras.getParcelable<Product>("product_extra")
                        }
                    )
                    openEditProduct(product)
                }
            }
        }
    }

    private fun openEditProduct(item: Product) {
        // Only the server id is passed, so the editor receives an identifier rather than the
        // product object.
        val bundle = EditProductFragment.createArguments(item.serverId)
        findNavController().navigate(R.id.edit_product_screen, bundle)
    }

    /**
     * This dialog can't be dismissed by back or outside taps and has only OK. OK stores the
     * preference and re-enters confirmDelete with skipWarning set, so the warning is not shown
     * again in that call.
     */
    private fun showConfirmDialog(item: Product, position: Int) {
        DialogBuilders.INSTANCE.createAlertBuilder(requireActivity())
            .setTitle(R.string.title_dialog_delete)
            .setMessage(R.string.hint_delete_confirmation)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                preferenceHelper.setShowDeleteProductWarningDialog()
                confirmDelete(item, position, true)
            }
            .setCancelable(false)
            .show()
    }

    private fun confirmDelete(item: Product, position: Int, skipWarning: Boolean = false) {
        // When the preference check returns false and the caller did not ask to skip, the warning
        // dialog goes first, and this call stops here.
        if (!skipWarning && !preferenceHelper.isShowDeleteProductWarningDialog()) {
            showConfirmDialog(item, position)
            return
        }

        DialogBuilders.INSTANCE.createAlertBuilder(requireActivity())
            .setTitle(R.string.title_dialog_delete)
            .setMessage(getString(R.string.message_confirm_delete, item.name))
            .setPositiveButton(R.string.action_delete) { _, _ ->
                viewModel.syncStore(item.serverId, position)
                analytics.logAllProductsDeleteItemAcceptedAction()
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
        // Logged when the dialog is shown; the accepted action is logged separately in the
        // positive button.
        analytics.logAllProductsDeleteItemConfirmDialogView()
    }

    /**
     * Returning false leaves submit handling to the SearchView's default behaviour; filtering
     * happens on text change instead.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        // Collapsing an empty search sends "" while the query is already "", so no reload happens.
        if (newText == viewModel.searchQuery) {
            // Same query as before: nothing to reload
            return false
        }
        // Null or blank text such as "  " is stored as "", meaning no filter. Only non-blank text
        // becomes the query.
        if (!newText.isNullOrBlank()) {
            viewModel.searchQuery = newText
        } else {
            viewModel.searchQuery = ""
        }
        // Each new query restarts from page one, and the result replaces the adapter's list
        // through the observer.
        viewModel.loadInitial()
        return true
    }

    companion object

}
