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
import ru.selvarel.android.databinding.FragmentActualTermsInSectionBinding
import app.shop.CatalogItem
import app.terms.TermItem
import tutorial.ActualTermsContent
import tutorial.ScannerAction
import tutorial.ScannerViewModel
import tutorial.TutorialState
import utils.ClickUtils.setThrottledClickListener
import app.preferences.ViewUtils.pxToDp
import app.viewmodel.ProductViewModel
import app.viewmodel.TermListViewModel
import viewmodels.TermsViewModel
import app.shelflife.ConfirmDialogFragment
import app.shelflife.FabFragmentScrollListener
import widgets.SpotlightSequence
import java.time.ZonedDateTime

class ActualTermsInSectionFragment : BaseTermsListFragment(R.layout.fragment_actual_terms_in_section), ConfirmDialogFragment.DialogResultListener {

    override val presenter: TermListViewModel get() = termsViewModel

    private val termsViewModel: TermsViewModel by viewModels { TermsViewModelFactory(sectionArgs().sectionId(), requireActivity().application) }

    private val sectionViewModel: ProductViewModel by viewModels(ownerProducer = { requireActivity() })

    private val binding by viewBinding(FragmentActualTermsInSectionBinding::bind)

    private val tutorialState: ScannerViewModel by inject(mode = LazyThreadSafetyMode.NONE)

    private fun onTutorialStartFinished() {
        // The spotlight callback can arrive after the fragment is detached; requireContext would
        // throw then.
        if (!isAdded) return
        tutorialState.dispatch(ScannerAction.ShowTutorial(requireContext()))
        showFinishTutorial()
    }

    override val isContentReady: Boolean get() = tutorialState.currentState() is TutorialState.ActualTermsPresentation
    private fun showStartTutorial() {
        ConfirmDialogFragment.factory.show(
            fragment = this,
            title = getString(R.string.termsPromotionTutorial),
            body = getString(R.string.termsPromotionTutorialContent),
            resultTag = "ActualTermsInSectionFragment_tutorial_start",
        )

    }

    private fun showFinishTutorial() {
        ConfirmDialogFragment.factory.show(
            fragment = this,
            title = getString(R.string.scanResultTitle),
            body = getString(R.string.scanResultBody),
            resultTag = "ActualTermsInSectionFragment_tutorial_finish",
        )

        // The tutorial is marked done as soon as the finish dialog is shown, before the user
        // confirms it, so leaving early still counts as completed.
        termsScreen().markTutorialDone()
    }

    override fun onTutorialResult(
        requestKey: String,
        reason: ConfirmDialogFragment.DialogResultListener.ConfirmReason,
        externalExtras: Bundle?
    ) {
        // The request key tells the two tutorial dialogs apart: confirming the start dialog runs
        // the spotlight walk-through, confirming the finish dialog leaves the screen. Other keys
        // are ignored.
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
        val termsLayoutManager = binding.recyclerView.layoutManager!!
        // Assumes the list already shows its first row; findViewByPosition returns null before
        // layout or when position 0 is scrolled off, and the !! then crashes.
        val termView = termsLayoutManager.findViewByPosition(0)!!
        val name = termView.findViewById<View>(R.id.name)
        val refill = termView.findViewById<View>(R.id.counterLayout)
        val cornerActions = termView.findViewById<View>(R.id.cornerActions)

        SpotlightSequence(requireActivity())
            .addTarget(
                name,
                R.string.addOosLabelTutTitle,
                R.string.addOosLabelTutContent,
                withCircle = true,
                withTextColor = true,
                offset = (name.height / 8 * 5).pxToDp(requireContext()),
            )
            .addTarget(
                refill,
                R.string.addOosPriceTutTitle,
                R.string.addOosPriceTutContent,
                withCircle = true,
                withTextColor = true,
                offset = (refill.width / 2).pxToDp(requireContext()),
            )
            .addTarget(
                cornerActions,
                R.string.addOosFromCohort,
                R.string.addOosFromCohortContent,
                withCircle = true,
                withTextColor = true,
                offset = (cornerActions.width / 2).pxToDp(requireContext()),
            )
            .setListener { onTutorialStartFinished() }
            .show()
    }

    override fun onContentLoaded() {
        super.onContentLoaded()

        showActualTerms()
        // The start dialog must come after setItems so that row 0 exists by the time the
        // spotlights look it up.
        showStartTutorial()
    }

    private fun showActualTerms() {
        //attach actual terms
        val actualTerms = tutorialState.currentState() as TutorialState.ActualTermsPresentation
        val content: ActualTermsContent = actualTerms.content

        viewState = BaseListFragment.ViewState.HAS_DATA

        // Builds a single placeholder row from the tutorial content; the -1L ids and empty
        // collections mark it as not backed by a stored term.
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

        // The loading row stays visible under the sample item while the tutorial runs.
        termsAdapter.isLoadingVisible = true
        termsAdapter.setItems(listOf(item))
    }

    override fun navigateWithExtras(extras: Bundle) {
        findNavController().navigate(R.id.action_actualTerms_to_actualTermSectionsList, extras)
    }

    override fun openTermsForProduct(productId: Long?) {
        val args = TermsForProductFragment.createArgs(productId = productId)
        findNavController().navigate(resId = R.id.action_actualTerms_to_termsForProduct, args = args)
    }

    override val swipeRefreshView: SwipeRefreshLayout get() = binding.swipeToRefresh
    override val recyclerView: RecyclerView get() = binding.recyclerView
    override val emptyView: View get() = binding.noData
    override val errorView: View get() = binding.emptyState.errorContainer
    override val progressView: View get() = binding.progress

    companion object

    override fun registerResultListener() {
        super.registerResultListener()

        parentFragmentManager.setFragmentResultListener("term_added_actual_in_section_request_key", this) { _, bundle ->
            if (bundle.getLong("section_id_result", -1L) == sectionArgs().sectionId()) {
                reloadTerms()
            }
        }
    }

    override fun isPullToRefreshEnabled(): Boolean {
        return true
    }

    override fun onItemChosen(item: TermItem, position: Int) {
        termsScreen().showChooser(screenName, "chooser")
        showItemActions(item, position)
    }

    override fun onResultRegistered() {
        super.onResultRegistered()
        // Tells the parent that this screen's result listeners are now registered.
        setFragmentResult("actual_terms_fragment_result", bundleOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val shouldHideFab = shouldHideFab()
        if (shouldHideFab) {
            binding.fab.visibility = View.GONE
        } else {
            binding.recyclerView.addOnScrollListener(
                FabFragmentScrollListener(this, binding.fab),
            )

            // The FAB resets the activity-scoped section selection before returning home, so the
            // home screen starts without a section chosen.
            binding.fab.setThrottledClickListener(onClick = {
                sectionViewModel.reset()
                findNavController().navigate(ToolbarNavItem.home())

                termsScreen().refresh()
            })
        }

        termsScreen().onViewReady()
    }

    private fun shouldHideFab(): Boolean {
        // A missing argument or missing bundle both count as false, so the FAB is shown by
        // default.
        return arguments?.getBoolean("should_hide_fab") ?: false
    }
}
