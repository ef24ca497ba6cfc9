/*
 * Shows the home list of sections, or a first-run tutorial flow in its place, depending on the
 * scanner view model's state. On view creation it dispatches ScreenOpened; an Empty state leads to
 * the tutorial dialog, a Loaded state to one sample section with a popup, and any other state
 * starts observing the section list view model and may ask for the notification permission. The
 * tutorial dialog's answer comes back through onDialogResult, which either points at the FAB or
 * starts the same observing. Scroll listeners hide the host's FAB and tabs, and fragment results
 * from the host trigger a section reload or a refresh of the Google Play helper.
 */
package allterms

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import app.feedback.GooglePlayHelper
import app.itemlist.ItemAdapter
import app.itemlist.SectionsAdapter
import app.model.ModelMapper
import org.koin.android.ext.android.inject
import app.preferences.AndroidVersions
import app.preferences.AppPreferencesHolder
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import app.binding.RefreshableListBinding
import ru.selvarel.android.network.NetworkModels.SectionJSON
import ru.selvarel.android.ui.BaseListFragment
import ru.selvarel.android.ui.BaseListFragment.ViewState
import scanner.ScannerAction
import scanner.ScannerState
import scanner.ScannerViewModel
import app.shelflife.ConfirmDialogFragment
import app.shelflife.ConfirmDialogFragment.DialogResultListener
import app.shelflife.ConfirmDialogFragment.DialogResultListener.ConfirmReason
import app.shelflife.FabFragmentScrollListener
import app.shelflife.TapTargetHelper as TapTargetSequence
import app.shop.UserRole
import app.viewmodel.SectionListViewModel

class HomeSectionsFragment : BaseListFragment(R.layout.fragment_home_sections),
    ItemAdapter.ItemClickListener<SectionJSON>, DialogResultListener {

    private val binding by viewBinding(RefreshableListBinding::bind)

    /**
     * Cast lazily on first use, so the parent fragment must implement HomeScreenHost or that first
     * access throws ClassCastException.
     */
    private val homeHost by lazy { parentFragment as HomeScreenHost }
    private val appPreferences get() = preferenceHelper
    private val sectionsAdapter = SectionsAdapter(this)
    /**
     * Kept so the summary observer can remove this listener later once the host reports
     * shouldHideFab.
     */
    private var scrollListener: FabFragmentScrollListener? = null
    /**
     * Koin resolves this on first access without synchronization; every shown access happens in
     * lifecycle or UI callbacks on the main thread.
     */
    private val sectionsViewModel: ScannerViewModel by inject(mode = LazyThreadSafetyMode.NONE)
    /**
     * Lazy because requireActivity() is unavailable while the fragment is being constructed.
     */
    private val googlePlay: GooglePlayHelper by lazy { GooglePlayHelper(requireActivity(), analytics) }

    private val termsViewModel: SectionListViewModel by viewModels()

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the fragment is started; the callback only logs whether the user granted the
     * permission.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        analytics.logPostNotificationsPermissionResult(isGranted)
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = binding.swipeRefresh
    override fun getLoadingView2(): View = binding.progressBar
    override fun getErrorView(): View = binding.includedLayout.container
    override fun getRecyclerView(): RecyclerView = binding.recyclerView
    override fun getNoDataView(): View = binding.messageText

    /**
     * Both flags live for the whole process and are shared by every instance of this fragment, so
     * each guarded action happens at most once per process.
     */
    companion object {
        private var initialized = false
        private var notificationPermissionRequested = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        if (!initialized) {
            initialized = true
            // With readAgain = false, defaults from app_settings are applied only if they have not
            // been set before.
            PreferenceManager.setDefaultValues(requireContext(), R.xml.app_settings, false)
        }
        // Called on every onCreate, including after configuration changes.
        googlePlay.prepare()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_options_home_sections_fragment, menu)
        val sizeItem = menu.findItem(R.id.start_investigation)
        // The item's visibility is read from the preferences each time the menu is inflated.
        sizeItem.isVisible = preferenceHelper.isInvestigationAvailable()
    }

    /**
     * Returning true marks the item as handled; false passes unknown items on to other menu
     * handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.start_investigation -> {
            homeHost.openSearch()
            analytics.logInvestigationMenuItemClickAction("sections")
            true
        }

        R.id.all_terms -> {
            homeHost.openTermsForProduct(null)
            // Records in the preferences that the toolbar entry was used.
            preferenceHelper.setTermsForProductInToolbarClicked()
            analytics.logHomeTabTermForProductOpenedAction()
            true
        }

        else -> false
    }

    override fun onStart() {
        super.onStart()
        analytics.logHomeTabSectionsTabVisibleEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        sectionsViewModel.dispatch(ScannerAction.ScreenOpened)
        // When the scanner state is Empty or Loaded, the tutorial flow owns the screen, so the
        // sections observer and the permission request wait for onDialogResult.
        if (hasSectionsData()) {
            showInitialSections()
        } else {
            observeTermsState()
            requestNotificationPermission()
        }
    }

    /**
     * The reload reaches the screen only through the observer in observeTermsState, which is
     * attached only after the tutorial states are left.
     */
    override fun onRefresh() {
        termsViewModel.loadSections()
    }

    override fun registerFragmentResultListeners() {
        super.registerFragmentResultListeners()
        with(homeHost) {
            setResultListener("term_added_home_sections_request_key", this@HomeSectionsFragment) { _, bundle ->
                val sectionId = bundle.getLong("section_id_result", -1)
                if (sectionId != -1L)
                    termsViewModel.reloadIfAbsent(sectionId)
            }
            setResultListener(
                "actual_terms_fragment_result",
                this@HomeSectionsFragment,
            ) { _, _ ->
                googlePlay.refresh()
                clearResult("actual_terms_fragment_result")
            }
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            // The RecyclerView's own size does not depend on adapter contents.
            setHasFixedSize(true)
            adapter = sectionsAdapter
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
            val fab = homeHost.getFab()
            // The FAB listener is stored so it can be removed; the anonymous listener below is
            // never stored and stays attached for the view's lifetime.
            val listener = FabFragmentScrollListener(this@HomeSectionsFragment, fab)
            addOnScrollListener(listener)
            scrollListener = listener
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Positive dy means the content scrolled up under a downward swipe; only then
                    // are the FAB and tabs hidden, and nothing here shows them again.
                    if (dy > 0) {
                        homeHost.hideFab()
                        homeHost.hideTabs()
                    }
                }
            })
        }
    }

    /**
     * Shows the tutorial dialog when there is nothing to show yet, or a single sample section
     * followed by a popup pointing at it.
     */
    private fun showInitialSections() {
        when (sectionsViewModel.state) {
            is ScannerState.Empty -> {
                setViewState(ViewState.NO_DATA)
                showTutorial()
            }

            is ScannerState.Loaded -> {
                setViewState(ViewState.HAS_DATA)
                // The id -1 and null fields mark an in-memory sample section that does not come
                // from loaded data.
                val section = SectionJSON(-1, getString(R.string.trial_section), null, null, null)
                sectionsAdapter.setItems(listOf(section))

                // The one-second delay lets the RecyclerView lay out row 0, so showSectionPopup
                // can find the expand view. Because the runnable is not tied to the view
                // lifecycle, it checks whether the host is still added and this view still exists.
                val viewOwner = viewLifecycleOwner
                Handler(Looper.getMainLooper()).postDelayed({
                    if (homeHost.isAdded() && viewOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) showSectionPopup(section)
                }, 1000L)
            }

            else -> Unit
        }
    }

    private fun showSectionPopup(item: SectionJSON) {
        // Relies on row 0 already being laid out, which is the reason for the one-second delay in
        // showInitialSections.
        val target = binding.recyclerView.layoutManager?.findViewByPosition(0)?.findViewById<View>(R.id.sectionItemExpand)
        TapTargetSequence(requireActivity()).showTarget(
            target = target!!,
            title = getString(R.string.section_actual_terms_popup_title),
            description = getString(R.string.section_actual_terms_popup_text, item.name),
            cancelable = false,
            drawShadow = false,
            listener = {
                sectionsViewModel.dispatch(ScannerAction.SectionPopupConfirmed)
                onItemClick(item, 0)
            },
            targetRadius = AppPreferencesHolder.pxToDp(target.width / 2, requireContext()),
        )
    }

    /**
     * True exactly for the two states that showInitialSections handles.
     */
    private fun hasSectionsData() = sectionsViewModel.state.let { it is ScannerState.Empty || it is ScannerState.Loaded }

    private fun observeTermsState() {
        // Bound to viewLifecycleOwner, so both observers are dropped when the view is destroyed
        // and must be attached again for a new view.
        termsViewModel.sections.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> setViewState(ViewState.LOADING)
                ResourceStatus.ERROR -> setViewState(ViewState.ERROR)
                ResourceStatus.SUCCESS -> {
                    val sections = resource.data
                    // A null or empty list both show the no-data view.
                    if (!sections.isNullOrEmpty()) {
                        setViewState(ViewState.HAS_DATA)
                        sectionsAdapter.setItems(sections)
                    } else {
                        setViewState(ViewState.NO_DATA)
                    }
                }

                null -> Unit
            }
        }

        termsViewModel.summary.observe(viewLifecycleOwner) { resource ->
            if (Resource.isSuccess(resource)) {
                homeHost.onBillingStatus(resource.requireData())
                if (homeHost.shouldHideFab)
                    scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
            }
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older versions skip
        // the request.
        if (!AndroidVersions.INSTANCE.isAndroid13OrLater) return
        if (notificationPermissionRequested) return
        if (appPreferences.getUserRole() == UserRole.DEMO) return
        if (
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) return

        // Set before launching so later calls in the same process return early, whatever the user
        // answers.
        notificationPermissionRequested = true
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    override fun onItemClick(item: SectionJSON, position: Int) {
        // Clicks are ignored while the host fragment is not added.
        if (homeHost.isAdded()) {
            val bundle = bundleOf(
                "section_extra" to ModelMapper.toSection(item),
                "should_hide_fab" to homeHost.shouldHideFab,
            )
            homeHost.openSection(bundle)
        }
    }

    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmReason,
        externalExtras: Bundle?
    ) {
        // Only the tutorial dialog's key is handled. Accepting shows the FAB prompt without
        // observing sections or asking for notifications, while the other two answers start
        // observing and may request the permission.
        if (requestKey == "HomeSectionsFragment_tutorial") {
            when (reason) {
                ConfirmReason.ACCEPTED -> {
                    showTermsPrompt()
                    analytics.logAppTutorialAcceptedAction()
                }

                ConfirmReason.ADDITIONAL_ACTION_CLICKED -> {
                    // This answer first opens the tutorial scanner and then starts observing
                    // sections.
                    sectionsViewModel.openTutorialScanner(requireContext())
                    observeTermsState()
                    analytics.logAppTutorialSkippedAction()
                    requestNotificationPermission()
                }

                ConfirmReason.CANCELLED -> {
                    observeTermsState()
                    analytics.logAppTutorialCancelledAction()
                    requestNotificationPermission()
                }
            }
        }
    }

    /**
     * Shows a prompt pointing at the FAB.
     */
    private fun showTermsPrompt() {
        TapTargetSequence(requireActivity()).showTargetRes(
            target = homeHost.getFab(),
            title = R.string.sign_terms_popup_title,
            description = R.string.sign_terms_popup_message,
            cancelable = false,
            drawShadow = false,
            listener = {
                sectionsViewModel.dispatch(ScannerAction.TermsPromptAccepted)
            }
        )
    }

    /**
     * Shows the tutorial dialog; its result arrives in [onDialogResult].
     */
    private fun showTutorial() {
        // The app name is inserted into the dialog content string.
        getString(R.string.app_name).let {
            ConfirmDialogFragment.show(
                this,
                getString(R.string.terms_tutorial_dialog_title),
                getString(R.string.terms_tutorial_dialog_content, it),
                "HomeSectionsFragment_tutorial",
                acceptButtonText = getString(R.string.terms_tutorial_dialog_button_accept)
            )
        }
        analytics.logAppTutorialStartedEvent()
    }
}
