/*
 * Shared base of the term list screens. The view model's LiveData drive the list and the one-off
 * actions, and every dialog answers through a fragment result on childFragmentManager under its
 * own request key. A row action carries the TermItem and its position as extras through the
 * options sheet or the tag dialog and gets them back in the matching handler. Because of that, the
 * only per-dialog state kept here is markdownItem, which survives recreation through the saved
 * state. viewState alone decides which of the progress, list, empty and error views are visible.
 * Loading starts only after onViewCreated has set the adapter, the paging listener and the
 * observers.
 */
package ru.selvarel.android.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsEvents
import app.itemlist.SelectableItemAdapter
import app.logging.AppLogger
import app.model.Section
import app.model.Tag
import app.photoinput.CameraHost
import app.photoinput.PhotoSourceController
import app.photoinput.SavedStateContract
import app.preferences.AndroidVersions
import app.preferences.AppPreferencesHolder.showFragmentToast
import app.preferences.AppPreferencesHolder.showFragmentToastMessage
import app.preferences.AppPreferencesHolder.showSnackbarRes
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.preferences.DialogBuilders
import app.preferences.PaginationScrollListener
import app.resource.Resource
import app.resource.ResourceStatus
import app.shelflife.NumberInputDialogFragment
import app.shelflife.TextInputDialogFragment
import app.terms.TermItem
import app.terms.TermSortOrder
import app.viewmodel.TermListViewModel
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.edit_product.EditProductFragment
import ru.selvarel.android.ui.BaseListFragment.ViewState as ListState
import ru.selvarel.android.ui.TermOptionsBottomSheet.TermOption

/**
 * The term lists (all actual terms, one section's terms, markdown and take-off lists, a product's
 * terms): a paged list of TermItem rows from [presenter], pull to refresh, and the loading, empty
 * and error views switched from the view model's Resource.
 *
 * A tap goes to [onItemClick]; [showItemActions] opens the options sheet, whose choices (edit,
 * tags, photo, markdown, take off, delete, product, barcodes, all terms of the product) run here
 * through the view model, and their results update the list. A long press selects rows; selected
 * rows can be moved to another section. Lists that sort also search and filter by tags.
 */
abstract class AbstractTermsFragment(@LayoutRes layoutRes: Int) : BaseFormFragment(layoutRes) {

    // -----------------------------------------------------------------
    // Subclass contract
    // -----------------------------------------------------------------
    protected abstract val presenter: TermListViewModel

    /** Names the screen in analytics events and in the item adapter. */
    protected abstract val screenName: String

    /**
     * Only showViewState sets the visibility of these views, from viewState. Subclasses supply
     * them from their own layouts and must have them ready by onViewCreated, where they are first
     * used.
     */
    protected abstract val swipeRefreshLayout: SwipeRefreshLayout
    protected abstract val recyclerView: RecyclerView
    protected abstract val emptyView: View
    protected abstract val errorView: View
    protected abstract val progressView: View

    /** A tap on a row (while nothing is selected). */
    protected abstract fun onItemClick(item: TermItem, position: Int)

    /** Opens the screen of one term's product; extras hold `product_extra`. */
    protected abstract fun openProductScreen(extras: Bundle)

    /** Opens all terms of one product. */
    protected abstract fun openProductTerms(productId: Long?)

    /**
     * True when the screen supplies its rows itself instead of loading them: the list is then not
     * loaded or observed, and [onContentLoaded] runs once the view is set up.
     */
    protected open val isContentReady: Boolean get() = false

    /** With false, an empty result leaves the (empty) list shown instead of the empty view. */
    protected open val isEmptyViewEnabled: Boolean get() = true

    /**
     * Read once in onViewCreated. False stops only the pull gesture; the error view and the result
     * handlers still reload the list.
     */
    protected open fun isPullToRefreshEnabled(): Boolean = true

    /**
     * True: the first page loads behind the progress view. False: the list stays and the refresh
     * spinner turns instead.
     */
    protected open fun hasCustomLoading(): Boolean = true

    /** Adds sort, search and tag-filter entries to the options menu. */
    protected open fun supportsSorting(): Boolean = false

    /** Offers markdown (a price cut with an optional quantity) among the item actions. */
    protected open fun supportsMarkdown(): Boolean = false

    /** Offers editing the product among the item actions. */
    protected open fun canEditProducts(): Boolean = false

    /**
     * The default only stops the spinner. viewState is never assigned on this path, so the views
     * stay as the layout inflated them until the subclass sets it.
     */
    protected open fun onContentLoaded() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Listens for the result of the product's terms screen. Screens inside a tab host register
     * through the host instead.
     */
    protected open fun registerTermsForProductListener() {
        // This fragment is the lifecycle owner, so the listener is dropped when the fragment is
        // destroyed, and a result waits until the screen is started again. Any result reloads the
        // list.
        parentFragmentManager.setFragmentResultListener(TermsForProductFragment.RESULT_KEY, this) { _, result ->
            onTermsChangedResult(result)
        }
    }

    /** Registers the screen's own fragment result listeners; runs in onCreate. */
    protected open fun registerResultListener() {}

    /** Runs once every result listener of the screen is registered. */
    protected open fun onResultRegistered() {}

    /** Runs after an action here changed a term (edited, deleted, tagged, moved, photo). */
    protected open fun onItemsChanged() {}

    /** The quantity is null when the user marks down without one. */
    protected open fun onMarkdownWithQuantity(item: TermItem, enteredQuantity: BigDecimal?) {
        // Called only with a positive quantity or with null. An override takes over the whole
        // markdown step, including the price update.
        presenter.updateItemPrice(item, enteredQuantity)
    }

    /**
     * Taking off a term: opens its product screen. [way] tells how it was asked for ("click" or
     * "chooser").
     */
    protected open fun onProductSelected(item: TermItem, way: String) {
        // way is "click" from handleItemClick and "chooser" from the options sheet, so analytics
        // can tell the two paths apart before the product screen opens.
        analytics.logTakeOffTermClickedAction(screenName, way)
        openProductScreen(bundleOf("product_extra" to item))
    }

    /** The options the sheet offers for [item]. */
    protected open fun itemOptions(item: TermItem): Set<TermOption> = buildSet {
        // buildSet keeps insertion order. The default never offers SHOW_MOVEMENT_HISTORY, and
        // SHOW_BARCODE appears only for a term with at least one barcode.
        add(TermOption.SET_PHOTO)
        add(TermOption.EDIT_TERM)
        add(TermOption.EDIT_TAGS)
        add(TermOption.TAKE_OFF)
        if (supportsMarkdown()) add(TermOption.MARKDOWN)
        add(TermOption.DELETE)
        if (canEditProducts()) add(TermOption.EDIT_PRODUCT)
        if (item.barcodeList.isNotEmpty()) add(TermOption.SHOW_BARCODE)
        add(TermOption.LIST_ALL_TERMS_FOR_PRODUCT)
    }

    // -----------------------------------------------------------------
    // State
    // -----------------------------------------------------------------
    private val itemListener = object : SelectableItemAdapter.ItemListener {
        override fun onItemClick(item: TermItem, position: Int) = this@AbstractTermsFragment.onItemClick(item, position)

        // The photo icon, tapped or long-pressed, starts the same photo flow for the row's product
        // as the SET_PHOTO option; only the analytics label differs.
        override fun onIconClick(item: TermItem, position: Int, longClick: Boolean) {
            analytics.logTermItemAddPhotoIconClickedAction(screenName, if (longClick) "long" else "short")
            photoSource.takeAction(item.productServerId)
        }

        override val activity: Activity? get() = this@AbstractTermsFragment.activity

        // The adapter reports every selection change here, and onSelectionChanged starts, retitles
        // or ends the action mode.
        override fun onSelectionChanged(count: Int) = this@AbstractTermsFragment.onSelectionChanged(count)

        override val screenName: String get() = this@AbstractTermsFragment.screenName
    }

    /** Built on first use, after attach: the adapter reads settings through the activity. */
    protected val termsAdapter: SelectableItemAdapter by lazy { SelectableItemAdapter(itemListener, analytics) }

    /**
     * Every assignment, even of the same value, reruns showViewState. The initial LOADING does
     * not, because a property initializer bypasses the setter.
     */
    protected var viewState: ListState = ListState.LOADING
        set(value) {
            field = value
            showViewState(value)
        }

    /**
     * Held only while the view exists. It is null on screens with ready content and after
     * onDestroyView, and the safe calls on it then do nothing.
     */
    private var scrollListener: PaginationScrollListener? = null
    /**
     * The running selection mode, or null. Only SelectionCallback.onDestroyActionMode clears it,
     * so calling finish() on it both ends the mode and clears the selection.
     */
    private var actionMode: ActionMode? = null
    /**
     * The term waiting for its markdown quantity. askMarkdownQuantity sets it, and
     * onMarkdownQuantity takes and clears it, because the number dialog's result carries only the
     * typed text. It is saved with the instance state, so an answer that reaches a recreated
     * fragment still finds its term.
     */
    private var markdownItem: TermItem? = null

    /**
     * Links the photo controller to this screen: the controller reads the context, analytics and
     * screen name from here and hands back a captured file for upload.
     */
    private val cameraHost = object : CameraHost {
        override fun getContext(): Context? = this@AbstractTermsFragment.context

        override fun getAnalyticsEvents(): AnalyticsEvents = analytics

        override fun getScreenName(): String = this@AbstractTermsFragment.screenName

        // An empty capture only shows a toast; nothing is sent.
        override fun onEmptyCapture() {
            showFragmentToast(R.string.error_empty_file)
        }

        // The upload's outcome comes back through presenter.upload, which observeViewModel answers
        // by reloading the list.
        override fun saveCapturedImage(file: File, value: Long) {
            presenter.uploadPhoto(file, value)
        }
    }

    /** Built with the fragment: its handlers register their activity-result launchers. */
    private val photoSource: SavedStateContract = PhotoSourceController(cameraHost, this)

    /**
     * Registered in the initializer because an activity-result launcher must be registered before
     * the fragment reaches CREATED; registering later throws.
     */
    private val editTermLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // Without a result intent nothing was changed.
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            // The typed getParcelableExtra exists only from Android 13. Older versions use the
            // untyped one, which is why the deprecation is suppressed.
            @Suppress("DEPRECATION")
            val edited = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                data.getParcelableExtra(EDITED_TERM_KEY, TermItem::class.java)
            } else {
                data.getParcelableExtra(EDITED_TERM_KEY)
            }
            // A missing term changes nothing. Otherwise the view model replaces the term and
            // onItemsChanged tells the subclass.
            if (edited != null) {
                presenter.applyTermItem(edited)
                onItemsChanged()
            }
        }
    }

    // -----------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onResultRegistered()
        // Only a recreated fragment restores state: the photo controller's pending state and the
        // term awaiting a quantity. That way a dialog result that reaches the new instance still
        // has its term.
        if (savedInstanceState != null) {
            photoSource.restoreState(savedInstanceState)
            @Suppress("DEPRECATION")
            markdownItem = savedInstanceState.getParcelable(STATE_MARKDOWN_ITEM)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoSource.saveState(outState)
        outState.putParcelable(STATE_MARKDOWN_ITEM, markdownItem)
    }

    /**
     * The options sheet, the number dialog and the tag dialogs are all shown on
     * childFragmentManager, so their results come back there, and each request key routes to one
     * handler. With this fragment as owner, results are delivered only while it is started.
     */
    override fun registerFragmentResultListeners() {
        super.registerFragmentResultListeners()
        childFragmentManager.setFragmentResultListener(TermOptionsBottomSheet.REQUEST_KEY, this) { _, result ->
            onOptionChosen(result)
        }
        childFragmentManager.setFragmentResultListener(MARKDOWN_REQUEST_KEY, this) { _, result ->
            onMarkdownQuantity(result)
        }
        childFragmentManager.setFragmentResultListener(TAGS_REQUEST_KEY, this) { _, result ->
            onTagsChosen(result)
        }
        childFragmentManager.setFragmentResultListener(FILTER_REQUEST_KEY, this) { _, result ->
            onFilterChosen(result)
        }
        // The listener for the product's terms and the screen's own listeners come after the
        // shared ones. A subclass changes where the first one listens by overriding
        // registerTermsForProductListener.
        registerTermsForProductListener()
        registerResultListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The paging listener built below shares this layout manager.
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = termsAdapter
        // A pull and a tap on the error view both reload from the first page through reloadTerms.
        swipeRefreshLayout.isEnabled = isPullToRefreshEnabled()
        swipeRefreshLayout.setOnRefreshListener { reloadTerms() }
        errorView.setOnClickListener { reloadTerms() }
        if (supportsSorting()) {
            // The menu shows only while the view is at least RESUMED and goes away with the view's
            // lifecycle.
            requireActivity().addMenuProvider(SortMenu(), viewLifecycleOwner, Lifecycle.State.RESUMED)
        }

        // Screens with their own rows stop here, with no paging listener, no observers and no
        // request, so scrollListener stays null.
        if (isContentReady) {
            onContentLoaded()
            return
        }

        val listener = object : PaginationScrollListener(termsAdapter, layoutManager) {
            // pageIndex is not passed on; the view model decides which rows refresh() loads.
            // Returning true reports that a load began.
            override fun loadNextPage(pageIndex: Int): Boolean {
                // A load already running brings the next rows itself.
                if (presenter.isLoading) return false
                presenter.refresh()
                return true
            }
        }
        scrollListener = listener
        // The observers bind to viewLifecycleOwner, so a recreated view gets fresh observers, and
        // LiveData hands them the latest values at once.
        recyclerView.addOnScrollListener(listener)
        observeViewModel()
        // A view model that already holds a page (after the view was recreated) keeps it.
        if (presenter.terms.value == null) presenter.reloadIfIdle()
    }

    override fun onDestroyView() {
        // finish() runs onDestroyActionMode, which clears the selection and actionMode, so no
        // action mode outlives the view.
        actionMode?.finish()
        // The listener belongs to the old RecyclerView; dropping it keeps reloadTerms from
        // resetting it while no view exists.
        scrollListener = null
        super.onDestroyView()
    }

    // -----------------------------------------------------------------
    // Helpers for subclasses
    // -----------------------------------------------------------------
    /** Loads the list again from its first page. */
    protected fun reloadTerms() {
        // Paging state is reset before the reload, so the listener counts from the first page
        // again. With no view, the reset is skipped.
        scrollListener?.resetState()
        presenter.reloadIfIdle()
    }

    /** A result from the product's terms screen: its terms may have changed. */
    protected fun onTermsChangedResult(result: Bundle) {
        // The bundle's content is not read; any result from that screen reloads the whole list.
        reloadTerms()
    }

    /** The screen's own action on a tap: markdown on markdown lists, else take off. */
    protected fun handleItemClick(item: TermItem, position: Int) {
        // Example: on a markdown list with markdown_tab_bottom_sheet_key set, a tap opens the
        // options sheet; with it unset, the tap asks for the quantity. On other lists, the
        // take-off key chooses between the sheet and opening the product screen directly.
        val sheetKey = if (supportsMarkdown()) "markdown_tab_bottom_sheet_key" else "takeoff_tab_bottom_sheet_key"
        // The setting "show the options on a tap" turns the direct action into the sheet.
        when {
            preferences.getBoolean(sheetKey, false) -> showItemActions(item, position)
            supportsMarkdown() -> askMarkdownQuantity(item)
            else -> onProductSelected(item, "click")
        }
    }

    /** Opens the options sheet for one row. */
    protected fun showItemActions(item: TermItem, position: Int) {
        // The term and its position travel in the sheet's extras and return with the chosen option
        // in onOptionChosen, so nothing is stored here while the sheet is open. The request key
        // also serves as the fragment tag.
        analytics.logTermItemOptionsMenuOpenedEvent(screenName)
        TermOptionsBottomSheet.newInstance(
            item.productName,
            itemOptions(item),
            bundleOf(EXTRA_ITEM to item, EXTRA_POSITION to position),
        ).show(childFragmentManager, TermOptionsBottomSheet.REQUEST_KEY)
    }

    // -----------------------------------------------------------------
    // List state
    // -----------------------------------------------------------------
    private fun observeViewModel() {
        // terms feeds the list. delete, itemUpdate, move and upload are one-off actions that share
        // onActionResource. sectionsLive brings the tags for either the tag editor or the filter
        // chooser.
        presenter.terms.observe(viewLifecycleOwner) { onTermsResource(it) }
        presenter.delete.observe(viewLifecycleOwner) { resource ->
            onActionResource(resource) { item ->
                analytics.logDeleteTermSuccessEvent(screenName)
                termsAdapter.removeItem(item)
                // Removing the last row switches to the empty view without asking the server
                // again.
                if (termsAdapter.items.isEmpty()) viewState = ListState.NO_DATA
            }
            // onActionResource has already shown the error toast; this only adds the failure
            // event. The tag and move observers below work the same way.
            if (resource.status == ResourceStatus.ERROR) analytics.logDeleteTermErrorEvent(screenName)
        }
        presenter.itemUpdate.observe(viewLifecycleOwner) { resource ->
            onActionResource(resource) { (item, position) ->
                analytics.logEditTermTagsSuccessEvent(screenName, item.tags.size)
                val items = termsAdapter.items
                // The row may have moved since the tags were asked for; then the list is reloaded.
                if (position < items.size && items[position].termServerId == item.termServerId) {
                    // Example: tags are asked for on term 42 at position 3. If row 3 still holds
                    // term 42, that row is replaced and redrawn alone. If a reload moved the term
                    // or the list shrank below four rows, the whole list reloads instead. The size
                    // check keeps the index in range.
                    items[position] = item
                    termsAdapter.notifyItemChanged(position)
                } else {
                    reloadTerms()
                }
            }
            if (resource.status == ResourceStatus.ERROR) analytics.logEditTermTagsErrorEvent(screenName)
        }
        presenter.move.observe(viewLifecycleOwner) { resource ->
            onActionResource(resource) {
                // Ending the mode first clears the selection, then the list reloads from the first
                // page to show the terms' new sections.
                actionMode?.finish()
                showSnackbarRes(R.string.message_terms_updated)
                reloadTerms()
            }
            if (resource.status == ResourceStatus.ERROR) analytics.logEditModeMoveToSectionFailedError(screenName)
        }
        presenter.upload.observe(viewLifecycleOwner) { resource ->
            // The new photo address comes with the reloaded rows.
            onActionResource(resource) { reloadTerms() }
        }
        presenter.sectionsLive.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                // Loading the tags shows the same blocking dialog as the other actions. A success
                // here runs neither onItemsChanged nor the shared handler, since it only opens a
                // chooser.
                ResourceStatus.LOADING -> toggleFragmentDialog(true)
                ResourceStatus.ERROR -> {
                    toggleFragmentDialog(false)
                    showFragmentToastMessage(resource.message ?: getString(R.string.error_general))
                }
                ResourceStatus.SUCCESS -> {
                    toggleFragmentDialog(false)
                    val (reason, tags) = resource.requireData()
                    // A TermItemReason comes from EDIT_TAGS and opens that term's tag editor. Any
                    // other reason, such as Filtration from the menu, opens the filter chooser.
                    if (reason is TermListViewModel.ReloadReason.TermItemReason) chooseTags(reason.termItem, reason.position, tags)
                    else chooseFilterTags(tags)
                }
            }
        }
    }

    private fun onTermsResource(resource: Resource<TermListViewModel.ItemsPage>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                // Every load, first page or later, reports LOADING. With custom loading, the list
                // is then hidden behind the progress view even while paging.
                if (hasCustomLoading()) viewState = ListState.LOADING else swipeRefreshLayout.isRefreshing = true
            }

            ResourceStatus.SUCCESS -> {
                val page = resource.requireData()
                termsAdapter.setLoadingMore(false)
                // The adapter's loading-more state is turned off first, then the adapter gets its
                // own copy of the page's rows in place of what it showed.
                termsAdapter.setItems(ArrayList(page.items))
                // A first page starts paging over; after the last one no more pages are asked for.
                if (page.isFullRefresh) scrollListener?.resetState()
                if (page.isLastPage) scrollListener?.pauseLoading()
                // Example: an empty page gives NO_DATA, or HAS_DATA showing the empty list when
                // isEmptyViewEnabled is false. Any rows give HAS_DATA.
                viewState = if (page.items.isEmpty() && isEmptyViewEnabled) ListState.NO_DATA else ListState.HAS_DATA
            }

            ResourceStatus.ERROR -> {
                termsAdapter.setLoadingMore(false)
                // With rows shown, a failed page is only reported; an empty list shows the error view.
                if (termsAdapter.items.isEmpty()) {
                    viewState = ListState.ERROR
                } else {
                    // viewState does not change on this path, so the spinner has to be stopped
                    // here.
                    swipeRefreshLayout.isRefreshing = false
                    showFragmentToastMessage(resource.message ?: getString(R.string.error_general))
                }
            }
        }
    }

    /**
     * inline, so onSuccess runs in the caller's frame. While LOADING, a blocking dialog shows.
     * ERROR closes it and shows the server's message or a general error. SUCCESS closes it before
     * onSuccess runs, and then onItemsChanged tells the subclass.
     */
    private inline fun <T> onActionResource(resource: Resource<T>, onSuccess: (T) -> Unit) {
        when (resource.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)
            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                showFragmentToastMessage(resource.message ?: getString(R.string.error_general))
            }
            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                onSuccess(resource.requireData())
                onItemsChanged()
            }
        }
    }

    /**
     * LOADING hides the list behind the progress view; NO_DATA keeps the refresh layout, so an
     * empty list can still be pulled.
     */
    private fun showViewState(state: ListState) {
        progressView.visibility = if (state == ListState.LOADING) View.VISIBLE else View.GONE
        swipeRefreshLayout.visibility = if (state == ListState.NO_DATA || state == ListState.HAS_DATA) View.VISIBLE else View.GONE
        recyclerView.visibility = if (state == ListState.HAS_DATA) View.VISIBLE else View.GONE
        emptyView.visibility = if (state == ListState.NO_DATA) View.VISIBLE else View.GONE
        errorView.visibility = if (state == ListState.ERROR) View.VISIBLE else View.GONE
        // Any finished state stops the spinner, whether a pull or onTermsResource started it;
        // LOADING leaves it as it is.
        if (state != ListState.LOADING) swipeRefreshLayout.isRefreshing = false
    }

    // -----------------------------------------------------------------
    // Item actions
    // -----------------------------------------------------------------
    private fun onOptionChosen(result: Bundle) {
        // A result missing the option, the extras or the term is dropped silently. A missing
        // position reads as 0.
        val option = TermOptionsBottomSheet.getClickedOption(result) ?: return
        val extras = TermOptionsBottomSheet.getExternalExtras(result) ?: return
        @Suppress("DEPRECATION")
        val item = extras.getParcelable<TermItem>(EXTRA_ITEM) ?: return
        val position = extras.getInt(EXTRA_POSITION)
        when (option) {
            TermOption.SET_PHOTO -> {
                analytics.logTermItemSetPhotoOptionClickedAction(screenName)
                photoSource.takeAction(item.productServerId)
            }

            TermOption.EDIT_TERM -> {
                analytics.logEditTermClickedAction(screenName)
                // The edited term comes back to editTermLauncher under EDITED_TERM_KEY.
                editTermLauncher.launch(EditTermActivity.createIntent(requireContext(), item, EDITED_TERM_KEY, screenName))
            }

            TermOption.EDIT_TAGS -> {
                analytics.logEditTermTagsClickedAction(screenName)
                // The tags arrive in sectionsLive with this reason, then the chooser opens.
                presenter.reload(TermListViewModel.ReloadReason.TermItemReason(item, position))
            }

            TermOption.TAKE_OFF -> onProductSelected(item, "chooser")
            TermOption.MARKDOWN -> askMarkdownQuantity(item)
            TermOption.DELETE -> confirmDelete(item)
            TermOption.EDIT_PRODUCT -> {
                analytics.logTermItemEditProductClickedAction(screenName)
                // The product editor opens with only the product's server id.
                findNavController().navigate(R.id.edit_product_screen, EditProductFragment.createArguments(item.productServerId))
            }

            // The barcodes are copied into an ArrayList, the type createIntent takes.
            TermOption.SHOW_BARCODE -> startActivity(BarcodeViewerActivity.createIntent(requireContext(), ArrayList(item.barcodeList)))
            TermOption.LIST_ALL_TERMS_FOR_PRODUCT -> {
                analytics.logListAllTermsOfItemClickedAction(screenName)
                openProductTerms(item.productServerId)
            }

            // No screen shows a term's movements.
            TermOption.SHOW_MOVEMENT_HISTORY -> Unit
        }
    }

    private fun askMarkdownQuantity(item: TermItem) {
        markdownItem = item
        analytics.logDiscountTermConfirmationDialogView(screenName, "quantity")
        // The answer arrives in onMarkdownQuantity as a TextInputDialogFragment result under
        // MARKDOWN_REQUEST_KEY.
        NumberInputDialogFragment.showFromFragment(
            getString(R.string.label_product_quantity),
            this,
            MARKDOWN_REQUEST_KEY,
            R.string.defaultGoodsQuantity,
        )
    }

    private fun onMarkdownQuantity(result: Bundle) {
        val item = markdownItem ?: return
        // Cleared before the outcome is checked, so a cancelled dialog or a repeated result cannot
        // mark down the same term again.
        markdownItem = null
        // Results other than OK and NEUTRAL, such as a cancel, do nothing.
        when (result.getString(TextInputDialogFragment.EXTRA_RESULT)) {
            TextInputDialogFragment.KEY_RESULT_OK -> {
                // Example: " 2.5 " trims to 2.5 and marks down. Blank or non-numeric text gives
                // null and the empty-quantity toast. 0 or -1 gives the not-positive toast. Only a
                // quantity above zero reaches onMarkdownWithQuantity.
                val quantity = result.getString(TextInputDialogFragment.EXTRA_USER_INPUT)?.trim()?.toBigDecimalOrNull()
                if (quantity == null) {
                    analytics.logDiscountTermConfirmDialogEmptyQtyError(screenName)
                    showFragmentToast(R.string.error_quantity_empty)
                } else if (quantity.signum() <= 0) {
                    analytics.logDiscountTermConfirmDialogZeroQtyError(screenName)
                    showFragmentToast(R.string.error_quantity_not_positive)
                } else {
                    analytics.logDiscountTermConfirmedAction(screenName, "quantity")
                    onMarkdownWithQuantity(item, quantity)
                }
            }

            TextInputDialogFragment.KEY_RESULT_NEUTRAL -> {
                analytics.logDiscountTermConfirmedAction(screenName, "without_quantity")
                // NEUTRAL marks down without a quantity, passing null.
                onMarkdownWithQuantity(item, null)
            }
        }
    }

    private fun confirmDelete(item: TermItem) {
        analytics.logDeleteTermClickedAction(screenName)
        // Only OK deletes, and the outcome arrives through presenter.delete. Cancel logs one
        // cancelled term, and dismissing the dialog any other way logs nothing.
        DialogBuilders.INSTANCE.createAlertBuilder(requireActivity())
            .setTitle(R.string.title_dialog_delete)
            .setMessage(R.string.hint_delete_confirmation)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.deleteItem(item) }
            .setNegativeButton(R.string.cancel) { _, _ -> analytics.logDeleteTermCancelled(1, screenName) }
            .show()
    }

    private fun chooseTags(item: TermItem, position: Int, tags: List<Tag>) {
        // With no tags to choose from, the chooser is not opened.
        if (tags.isEmpty()) {
            analytics.logEditTermTagsFailedNoTagsEvent(screenName)
            showFragmentToast(R.string.message_no_tags)
            return
        }
        // The term's current tag ids come preselected and there is no selection limit. The term
        // and its position return as extras in onTagsChosen.
        SelectTagsDialog.show(
            fragment = this,
            tags = ArrayList(tags),
            selectedIds = item.tags.map { it.serverId }.toLongArray(),
            requestKey = TAGS_REQUEST_KEY,
            selectionLimit = null,
            analyticsFrom = screenName,
            analyticsReason = "edit_term",
            externalExtras = bundleOf(EXTRA_ITEM to item, EXTRA_POSITION to position),
            showTermsWithoutTags = false,
        )
    }

    @Suppress("DEPRECATION")
    private fun onTagsChosen(result: Bundle) {
        // Only TAGS_SELECTED_RESULT counts; any other result type leaves the term's tags as they
        // are.
        if (result.get(SELECT_TAGS_RESULT_TYPE) != SelectTagsDialog.SelectTagsResultType.TAGS_SELECTED_RESULT) return
        val extras = result.getBundle(SELECT_TAGS_EXTERNAL_EXTRAS) ?: return
        val item = extras.getParcelable<TermItem>(EXTRA_ITEM) ?: return
        // Elements that are not Tag are dropped, and a missing list reads as empty. Even an empty
        // set is sent to updateTags with the saved position.
        val tags = (result.get(SELECT_TAGS_RESULT) as? List<*>).orEmpty().filterIsInstance<Tag>()
        analytics.logEditTermTagsChoiceIsMadeEvent(tags.size, screenName)
        presenter.updateTags(item, tags.toMutableSet(), extras.getInt(EXTRA_POSITION))
    }

    /** The tag filter: the chosen tags, or "without tags" (an empty filter). */
    private fun chooseFilterTags(tags: List<Tag>) {
        if (tags.isEmpty()) {
            showFragmentToast(R.string.message_no_tags)
            return
        }
        // sectionIds is the current filter: null when the filter is off, empty for terms without
        // tags, otherwise the chosen ids, which come preselected.
        val filter = presenter.sectionIds
        SelectTagsDialog.show(
            fragment = this,
            tags = ArrayList(tags),
            selectedIds = filter.orEmpty().toLongArray(),
            requestKey = FILTER_REQUEST_KEY,
            selectionLimit = null,
            analyticsFrom = screenName,
            analyticsReason = "filter",
            showTermsWithoutTags = true,
            isTermsWithoutTagsFilterActive = filter?.isEmpty() == true,
        )
    }

    @Suppress("DEPRECATION")
    private fun onFilterChosen(result: Bundle) {
        // Example: WITHOUT_TAGS_RESULT gives an empty list, which shows only terms without tags.
        // Two chosen tags give those two, and no chosen tag gives null.
        val tags = if (result.get(SELECT_TAGS_RESULT_TYPE) == SelectTagsDialog.SelectTagsResultType.WITHOUT_TAGS_RESULT) {
            emptyList()
        } else {
            // No tag chosen turns the filter off.
            (result.get(SELECT_TAGS_RESULT) as? List<*>).orEmpty().filterIsInstance<Tag>().ifEmpty { null }
        }
        // The filter is set before the reload, so the first page already uses it.
        presenter.setSectionNames(tags)
        reloadTerms()
    }

    // -----------------------------------------------------------------
    // Selection: moving terms to another section
    // -----------------------------------------------------------------
    private fun onSelectionChanged(count: Int) {
        // A count of zero ends the mode, and onDestroyActionMode then clears actionMode and the
        // selection.
        if (count == 0) {
            actionMode?.finish()
            return
        }
        // The mode starts once, and later counts only retitle it. If the activity returns no mode,
        // actionMode stays null and the next change tries again.
        val mode = actionMode ?: (requireActivity() as AppCompatActivity).startSupportActionMode(SelectionCallback())?.also {
            analytics.logTermsListEditModeEnteredEvent(screenName)
            actionMode = it
        }
        mode?.title = count.toString()
    }

    private fun chooseSectionToMove(items: List<TermItem>) {
        analytics.logEditModeSectionsToMoveListView(screenName)
        // The fetch runs in the view's scope, so leaving the screen cancels the request and no
        // dialog shows.
        viewLifecycleOwner.lifecycleScope.launch {
            val sections: List<Section> = try {
                presenter.fetchSections()
            } catch (e: Exception) {
                AppLogger.Forest.error(e)
                analytics.logEditModeUnableLoadSectionsError(screenName)
                showFragmentToast(R.string.error_general)
                return@launch
            }
            DialogBuilders.INSTANCE.createAlertBuilder(requireActivity())
                .setTitle(R.string.action_move_to_section)
                .setItems(sections.map { it.title }.toTypedArray()) { _, which ->
                    analytics.logEditModeSectionToMoveSelectedAction(screenName)
                    // which indexes the same list the titles came from, so sections[which] is the
                    // section the user saw.
                    presenter.moveItemsToSection(items, sections[which])
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private inner class SelectionCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            menu.add(Menu.NONE, MENU_MOVE, Menu.NONE, R.string.action_move_to_section)
            menu.add(Menu.NONE, MENU_SELECT_ALL, Menu.NONE, R.string.action_select_all)
            return true
        }

        /**
         * Returning false means the menu built in onCreateActionMode never changes.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = when (item.itemId) {
            MENU_MOVE -> {
                val selected = termsAdapter.selectedItems
                // An empty selection opens nothing.
                if (selected.isNotEmpty()) chooseSectionToMove(selected)
                true
            }

            MENU_SELECT_ALL -> {
                termsAdapter.selectAll()
                // The title is set directly from the new count.
                mode.title = termsAdapter.selectedItems.size.toString()
                true
            }

            else -> false
        }

        /**
         * Runs on every exit, whether by finish() or by the user closing the mode, so actionMode
         * and the selection are cleared in one place. The analytics reason is always "closed".
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            analytics.logTermsListEditModeLeftEvent(screenName, "closed")
            termsAdapter.clearSelection(true)
        }
    }

    // -----------------------------------------------------------------
    // Sorting, search and the tag filter
    // -----------------------------------------------------------------
    private inner class SortMenu : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menu.add(Menu.NONE, MENU_SORT, Menu.NONE, R.string.action_sort)
            menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.action_search_in_list).actionView = SearchView(requireContext()).apply {
                // The search field starts with the view model's current query, without submitting
                // it.
                setQuery(presenter.query, false)
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        // Submitting trims the text. Returning true marks the submit as handled,
                        // so SearchView starts no search action of its own.
                        presenter.search(query.trim())
                        return true
                    }

                    // A cleared field shows the whole list again.
                    override fun onQueryTextChange(newText: String): Boolean {
                        if (newText.isEmpty()) presenter.search("")
                        // Returning false leaves the change to the SearchView's default handling.
                        return false
                    }
                })
            }
            menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, R.string.action_filter_by_tags)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == MENU_FILTER) {
                // The shop's tags arrive in sectionsLive with this reason, then the chooser opens.
                presenter.reload(TermListViewModel.ReloadReason.Filtration)
                return true
            }
            // Any other item is left to other menu providers.
            if (menuItem.itemId != MENU_SORT) return false
            val orders = TermSortOrder.values()
            val labels = orders.map { getString(sortLabel(it)) }.toTypedArray()
            DialogBuilders.INSTANCE.createAlertBuilder(requireActivity())
                .setTitle(R.string.action_sort)
                .setSingleChoiceItems(labels, orders.indexOf(presenter.getSortOrder())) { dialog, which ->
                    dialog.dismiss()
                    // The dialog closes and the new order goes to the view model; this fragment
                    // starts no reload for it.
                    presenter.setSortOrder(orders[which])
                }
                .show()
            return true
        }

        /**
         * The when is exhaustive over the enum, so a new TermSortOrder value fails to compile
         * until it gets a label here.
         */
        private fun sortLabel(order: TermSortOrder): Int = when (order) {
            TermSortOrder.BY_CREATION_DATE_DESC -> R.string.sort_by_creation_date
            TermSortOrder.BY_EXPIRATION_DATE -> R.string.sort_by_expiration_date
            TermSortOrder.BY_VENDOR_CODE -> R.string.sort_by_article
            TermSortOrder.BY_PRODUCT_NAME -> R.string.sort_by_product_name
        }
    }

    companion object {
        /**
         * EXTRA_ITEM and EXTRA_POSITION travel inside the extras of the options sheet and the tag
         * dialog, and the handlers read them back.
         */
        private const val EXTRA_ITEM = "term_item_extra"
        private const val EXTRA_POSITION = "position_extra"
        /**
         * The key EditTermActivity is told to put the edited term under, which editTermLauncher
         * reads.
         */
        private const val EDITED_TERM_KEY = "edited_term_result"
        private const val MARKDOWN_REQUEST_KEY = "terms_markdown_quantity_request_key"
        private const val TAGS_REQUEST_KEY = "terms_edit_tags_request_key"
        private const val FILTER_REQUEST_KEY = "terms_filter_tags_request_key"
        private const val STATE_MARKDOWN_ITEM = "markdown_item_state"

        // The result keys SelectTagsDialog sets its result with.
        private const val SELECT_TAGS_RESULT_TYPE = "result_type"
        private const val SELECT_TAGS_RESULT = "tags_result"
        private const val SELECT_TAGS_EXTERNAL_EXTRAS = "external_extras"

        /**
         * Ids of the items added in code to the selection mode and the sort menu; they only need
         * to be unique within one menu.
         */
        private const val MENU_MOVE = 1
        private const val MENU_SELECT_ALL = 2
        private const val MENU_SORT = 3
        private const val MENU_SEARCH = 4
        private const val MENU_FILTER = 5
    }
}
