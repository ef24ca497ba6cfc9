/*
 * Shows one term built from the scanner state as a single-row list and runs a tutorial over it.
 * When content loads, showActualTerms turns the ActualTermsPresentation state into a TermItem and
 * lists it, then a start dialog opens. Any result of that dialog spotlights three views in the
 * first row, and finishing the spotlights dispatches ShowTutorial and opens a finish dialog whose
 * result navigates up. Dialog results arrive in onDialogResult keyed by the request key strings,
 * so the keys in the show calls and in the when branches must match.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import factories.TermsViewModelFactory
import org.koin.android.ext.android.inject
import ru.selvarel.android.R
import app.binding.SwipeListBinding2
import app.shop.CatalogItem
import app.terms.TermItem
import scanner.ActualTermsContent
import scanner.ScannerAction
import scanner.ScannerViewModel
import scanner.ScannerState
import app.preferences.ViewUtils
import app.preferences.AppPreferencesHolder
import app.viewmodel.ProductViewModel
import app.viewmodel.TermListViewModel
import app.viewmodel.TermsListViewModel as TermsViewModel
import app.shelflife.ConfirmDialogFragment
import app.shelflife.FabFragmentScrollListener
import app.shelflife.TapTargetHelper
import java.time.ZonedDateTime

class ActualTermsInSectionFragment : BaseListFragment2(R.layout.fragment_actual_terms_in_section), ConfirmDialogFragment.DialogResultListener {

    override val presenter: TermListViewModel get() = termsViewModel

    /**
     * The factory reads section.serverId, so the section must be available when this lazy delegate
     * is first used.
     */
    private val termsViewModel: TermsViewModel by viewModels { TermsViewModelFactory(section.serverId, requireActivity().application) }

    /**
     * Scoped to the activity, so this view model instance is shared with other fragments of the
     * same activity.
     */
    private val sectionViewModel: ProductViewModel by viewModels(ownerProducer = { requireActivity() })

    private val binding by viewBinding(SwipeListBinding2::bind)

    /**
     * NONE resolves the lazy value without locking, so its first read is not synchronized across
     * threads.
     */
    private val tutorialState: ScannerViewModel by inject(mode = LazyThreadSafetyMode.NONE)

    private fun onTutorialStartFinished() {
        // The spotlight listener can fire after the fragment is detached, when requireContext
        // would throw, so the call stops here instead.
        if (!isAdded) return
        tutorialState.dispatch(ScannerAction.ShowTutorial(requireContext()))
        showFinishTutorial()
    }

    /**
     * showActualTerms casts the scanner state to ActualTermsPresentation, so content counts as
     * ready only in that state and the cast cannot fail on this path.
     */
    override val isContentReady: Boolean get() = tutorialState.state is ScannerState.ActualTermsPresentation
    private fun showStartTutorial() {
        ConfirmDialogFragment.show(
            fragment = this,
            title = getString(R.string.termsPromotionTutorial),
            message = getString(R.string.termsPromotionTutorialContent),
            requestKey = "ActualTermsInSectionFragment_tutorial_start",
        )

    }

    private fun showFinishTutorial() {
        ConfirmDialogFragment.show(
            fragment = this,
            title = getString(R.string.scanResultTitle),
            message = getString(R.string.scanResultBody),
            requestKey = "ActualTermsInSectionFragment_tutorial_finish",
        )

        analytics.logAppTutorialCompletedEvent()
    }

    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmDialogFragment.DialogResultListener.ConfirmReason,
        externalExtras: Bundle?
    ) {
        // The confirm reason is not checked, so any result advances the tutorial; keys other than
        // these two are ignored.
        when (requestKey) {
            "ActualTermsInSectionFragment_tutorial_start" -> showTutorialSpotlights()
            "ActualTermsInSectionFragment_tutorial_finish" -> navigateBack()
        }
    }

    private fun navigateBack() {
        findNavController().navigateUp()
    }

    override val screenName: String get() = "actual"

    private fun showTutorialSpotlights() {
        if (!isAdded) return
        // Both !! throw if the list has no layout manager or row 0 is not laid out yet; row 0
        // exists only after showActualTerms has set its item.
        val termsLayoutManager = binding.recyclerView.layoutManager!!
        val termView = termsLayoutManager.findViewByPosition(0)!!
        val name = termView.findViewById<View>(R.id.name)
        val refill = termView.findViewById<View>(R.id.counterLayout)
        val cornerActions = termView.findViewById<View>(R.id.cornerActions)

        // Radii use integer pixel math before the dp conversion: a name view 100 px high gives 100
        // / 8 = 12, then 12 * 5 = 60 px; a counter 90 px wide gives 45 px.
        TapTargetHelper(requireActivity())
            .addTarget(
                name,
                R.string.addOosLabelTutTitle,
                R.string.addOosLabelTutContent,
                cancelable = true,
                drawShadow = true,
                targetRadius = AppPreferencesHolder.pxToDp(name.height / 8 * 5, requireContext()),
            )
            .addTarget(
                refill,
                R.string.addOosPriceTutTitle,
                R.string.addOosPriceTutContent,
                cancelable = true,
                drawShadow = true,
                targetRadius = AppPreferencesHolder.pxToDp(refill.width / 2, requireContext()),
            )
            .addTarget(
                cornerActions,
                R.string.addOosFromCohort,
                R.string.addOosFromCohortContent,
                cancelable = true,
                drawShadow = true,
                targetRadius = AppPreferencesHolder.pxToDp(cornerActions.width / 2, requireContext()),
            )
            .setListener { onTutorialStartFinished() }
            .show()
    }

    override fun onContentLoaded() {
        super.onContentLoaded()

        // The row must be listed before the start dialog, because its result leads to spotlights
        // that look up views in row 0.
        showActualTerms()
        showStartTutorial()
    }

    private fun showActualTerms() {
        //attach actual terms
        val actualTerms = tutorialState.state as ScannerState.ActualTermsPresentation
        val content: ActualTermsContent = actualTerms.content

        viewState = BaseListFragment.ViewState.HAS_DATA

        // Only name, article, createdAt, expiredAt and price come from the scanned content;
        // ZonedDateTime.now() is taken at build time and the -1L, empty, null, false and
        // CatalogItem.empty arguments fill the rest.
        val item = TermItem(
            content.name,
            emptyList(),
            emptySet(),
            content.article,
            -1L,
            -1L,
            -1L,
            ZonedDateTime.now(),
            content.createdAt,
            content.expiredAt,
            content.price,
            null,
            false,
            false,
            CatalogItem.empty,
        )

        // The loading-more flag is set before the one item is handed to the adapter.
        termsAdapter.setLoadingMore(true)
        termsAdapter.setItems(listOf(item))
    }

    override fun openProductScreen(extras: Bundle) {
        findNavController().navigate(R.id.action_actualTerms_to_actualTermSectionsList, extras)
    }

    override fun openProductTerms(productId: Long?) {
        val args = TermsForProductFragment.createArgs(productId = productId)
        findNavController().navigate(resId = R.id.action_actualTerms_to_termsForProduct, args = args)
    }

    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.refreshLayout
    override val recyclerView: RecyclerView get() = binding.recyclerView
    override val emptyView: View get() = binding.emptyText
    override val errorView: View get() = binding.emptyState.container
    override val progressView: View get() = binding.progressBar

    companion object {}

    override fun registerResultListener() {
        super.registerResultListener()

        parentFragmentManager.setFragmentResultListener("term_added_actual_in_section_request_key", this) { _, bundle ->
            if (bundle.getLong("section_id_result", -1L) == section.serverId) {
                reloadTerms()
            }
        }
    }

    override fun isPullToRefreshEnabled(): Boolean {
        return true
    }

    override fun onItemClick(item: TermItem, position: Int) {
        analytics.logTermItemClickAction(screenName, "chooser")
        showItemActions(item, position)
    }

    override fun onResultRegistered() {
        super.onResultRegistered()
        // An empty result is posted under this key once the base listeners are registered,
        // notifying whichever listener waits for it.
        setFragmentResult("actual_terms_fragment_result", bundleOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments or no should_hide_fab key the button stays visible.
        val shouldHideFab = shouldHideFab()
        if (shouldHideFab) {
            binding.addButton.visibility = View.GONE
        } else {
            binding.recyclerView.addOnScrollListener(
                FabFragmentScrollListener(this, binding.addButton),
            )

            // Taps within 500 ms are throttled; the section view model emits its content before
            // navigation so the next screen can pick it up.
            ViewUtils.INSTANCE.setThrottledClickListener(binding.addButton, 500L) {
                sectionViewModel.emitContent()
                findNavController().navigate(ToolbarNavItem.getAction())

                analytics.logActualTermsFabClickedAction()
            }
        }

        analytics.logActualTermsView()
    }

    private fun shouldHideFab(): Boolean {
        return arguments?.getBoolean("should_hide_fab") ?: false
    }
}
