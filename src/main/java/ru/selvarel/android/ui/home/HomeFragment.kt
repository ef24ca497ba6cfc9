/*
 * Hosts the home screen's tabs and turns requests from its child pages, the bottom navigation
 * controller, the search controller and a hardware barcode receiver into navigation from the home
 * destination. The tab order comes from a layout chosen per context, and the billing status
 * decides whether the add button stays visible. Lifecycle callbacks drive the collaborators in a
 * fixed order: the receiver is created in onCreate, registered in onResume and unregistered in
 * onPause. The search controller is set up with the view, attached and resumed on each resume, and
 * stopped and released before the view goes.
 */
package ru.selvarel.android.ui.home

import allterms.AllActualTermsFragment
import allterms.HomeScreenHost
import allterms.HomeSectionsFragment
import allterms.HomeSectionsLayout
import allterms.HomeSectionsLayoutProvider
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.feedback.BottomNavigationController
import app.feedback.FeedbackListener
import app.feedback.SearchController
import app.model.BillingShort
import app.preferences.BarcodeScannerReceiver
import app.preferences.StatusChecker
import app.preferences.ViewUtils
import app.viewmodel.ProductViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.koin.android.ext.android.getKoin
import ru.selvarel.android.R
import ru.selvarel.android.ui.TabbedFragment
import ru.selvarel.android.ui.TermsForProductFragment

class HomeFragment : TabbedFragment(),
    HomeScreenHost,
    FeedbackListener,
    BottomNavigationController.Host,
    BarcodeScannerReceiver.ScanListener {

    /**
     * Scoped to the activity, so its state is shared with other fragments of the same activity.
     */
    private val viewModel: ProductViewModel by viewModels({ requireActivity() })
    /**
     * The cast runs on first use and throws if the hosting activity does not implement the
     * provider interface.
     */
    private val navigationProvider by lazy {
        requireActivity() as BottomNavigationViewProvider
    }
    /**
     * Built on first use, which also resolves navigationProvider and billingRepository, so it must
     * not be touched before the fragment is attached.
     */
    private val adapter by lazy {
        BottomNavigationController(
            this,
            navigationProvider.getBottomNavigationView(),
            this,
            this,
            analytics,
            billingRepository
        )
    }

    private val presenter by lazy {
        SearchController(this, this, analytics)
    }

    /**
     * Resolved without synchronization, so its first read must happen on a single thread.
     */
    private val billingRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<StatusChecker>()
    }

    /**
     * Null until the first onBillingStatus call, so isNotPaid is false until then.
     */
    private var billingStatus: BillingShort? = null
    private var keyboardHeight: Int = 0
    /**
     * Ensures the adapter receives billing only once; later statuses only update billingStatus.
     */
    private var billingForwarded: Boolean = false

    private lateinit var zebraBroadcastReceiver: BarcodeScannerReceiver

    override fun createAllTermsFragment(): Fragment = AllActualTermsFragment()

    override fun createSectionsFragment(): Fragment = HomeSectionsFragment()

    /**
     * Recomputed on every read; for example ALL_TERMS_AND_SECTIONS yields two tabs with all terms
     * first, and the *_ONLY layouts yield one tab.
     */
    override val tabs: List<TabType> get() = when (HomeSectionsLayoutProvider.layoutFor(requireContext())) {
        HomeSectionsLayout.SECTIONS_AND_ALL_TERMS -> listOf(TabType.SECTIONS, TabType.ALL_TERMS)
        HomeSectionsLayout.ALL_TERMS_AND_SECTIONS -> listOf(TabType.ALL_TERMS, TabType.SECTIONS)
        HomeSectionsLayout.ALL_TERMS_ONLY -> listOf(TabType.ALL_TERMS)
        HomeSectionsLayout.SECTIONS_ONLY -> listOf(TabType.SECTIONS)
    }

    override fun getFab(): FloatingActionButton = binding.addButton

    override fun isNotPaid(): Boolean = billingStatus?.status == BillingShort.BillingStatus.NOT_PAID

    override fun onBillingStatus(billingShort: BillingShort) {
        billingStatus = billingShort
        if (!billingForwarded) {
            billingForwarded = true
            adapter.setBilling(billingShort)
        }
        // Runs for every NOT_PAID status, not only the first; nothing here shows the button again.
        if (isNotPaid()) {
            hideFab()
        }
    }

    override fun shouldShowFab(): Boolean = true

    override fun onTabsChanged(tabs: List<TabType>) {
        // For tabs [SECTIONS, ALL_TERMS] this logs "SECTIONS, ALL_TERMS", the default joinToString
        // separator being ", ".
        val names = tabs.joinToString { it.name }
        analytics.logHomeTabView(names)
    }

    override fun openScreen(extras: Bundle) {
        findNavController().navigate(R.id.action_HomeFragment_to_DetailedProductViewFragment, extras)
    }

    override fun openSearch() {
        findNavController().navigate(NavigationActions.searchAction())
    }

    override fun openHelpScreen() {
        findNavController().navigate(R.id.action_HomeFragment_to_HelpFragment)
    }

    override fun openTermsForProduct(productId: Long?) {
        val bundle = TermsForProductFragment.createArgs(productId)
        findNavController().navigate(R.id.action_HomeFragment_to_TermsForProductFragment, bundle)
    }

    override fun navigateWithExtras(extras: Bundle) {
        val controller = findNavController()
        // Does nothing when the graph has no current destination.
        val currentId = controller.currentDestination?.id ?: return
        // Navigates only while home is current, since this action exists only from the home
        // destination.
        if (currentId == R.id.HomeFragment) {
            controller.navigate(R.id.action_HomeFragment_to_FeedbackFragment, extras)
        }
    }

    override fun openSection(extras: Bundle) {
        findNavController().navigate(R.id.action_HomeFragment_to_ActualTermsInSectionFragment, extras)
    }

    /**
     * Closes what the bottom navigation has open over the list.
     */
    override fun hideBottomBar() {
        adapter.dismiss()
    }

    override fun detachAdapter() {
        adapter.dismiss()
    }

    override fun stopPresenter() {
        presenter.stop()
    }

    /**
     * The height is negated so the button rises above the opened panel; a height of 300 gives a
     * translation of -300. The isAdded check drops callbacks that arrive after detach.
     */
    override fun onOptionClicked(height: Int) {
        if (isAdded) {
            keyboardHeight = height
            animateFab(height * -1f)
        }
    }

    override fun onDismissed() {
        if (isAdded) {
            // Returns the button to its resting position.
            animateFab(0f)
        }
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is added once per fragment instance and cleared in onDestroy.
        zebraBroadcastReceiver = BarcodeScannerReceiver().addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        zebraBroadcastReceiver.clearListeners()
    }

    override fun onDestroyView() {
        // The collaborators are stopped and dismissed before release and before super, while the
        // views they use still exist.
        presenter.stop()
        adapter.dismiss()
        presenter.release()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Paired with register in onResume, so scanner broadcasts are handled only while the
        // fragment is resumed.
        zebraBroadcastReceiver.unregister(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        updateTitle()
        // Reattached on every resume because the bottom navigation view belongs to the activity.
        presenter.attachTo(navigationProvider.getBottomNavigationView())
        presenter.resume()
        zebraBroadcastReceiver.register(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setUp()
        // Clicks are throttled to 500 ms so a double tap does not start two navigations.
        ViewUtils.INSTANCE.setThrottledClickListener(binding.addButton, 500L) {
            // Content is emitted before leaving for the scanner, in the same order as in
            // onBarcodeScanned.
            viewModel.emitContent()
            findNavController().navigate(NavigationActions.scannerAction())
            analytics.logHomeTabFabClickedAction()
        }
    }

    private fun updateTitle() {
        val name = preferenceHelper.getShopName()
        // A blank shop name leaves the current title unchanged.
        if (name.isNotBlank()) {
            (activity as AppCompatActivity?)?.supportActionBar?.title = name
        }
    }

    override fun onBarcodeScanned(barcode: String?) {
        analytics.logHomeTabZebraScannerBroadcastEvent()
        viewModel.emitContent()
        // A null barcode is passed as is under this key.
        val bundle = bundleOf("extra_scanned_barcode" to barcode)
        findNavController().navigate(R.id.action_HomeFragment_to_scannerFragment, bundle)
    }

    private fun animateFab(translation: Float) {
        val fab = getFab()
        // Only a visible button is animated, over 50 ms; a hidden one jumps directly so it is
        // already in place when shown.
        if (fab.visibility == View.VISIBLE) {
            fab.animate()
                .translationY(translation)
                .setDuration(50)
                .setInterpolator(LinearInterpolator())
                .start()
        } else {
            fab.translationY = translation
        }
    }

    override fun hideFab() {
        // GONE also removes the button from layout, so animateFab will only set its translation.
        getFab().visibility = View.GONE
    }

    /**
     * Must be implemented by the hosting activity; see navigationProvider.
     */
    interface BottomNavigationViewProvider {
        fun getBottomNavigationView(): BottomNavigationView
    }
}
