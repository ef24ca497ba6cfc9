/*
 * Shows one day's statistics for a summary mode, with a progress bar while loading, an error panel
 * with retry on failure and the stats on success. The day, mode and last-page flag come from the
 * fragment arguments that newInstance sets, and they feed both the view model factory and the
 * renderer. Once the view exists, the fragment observes the view model's state, and handleResource
 * maps each status to a LoadState. setState then toggles which of the three views is visible. The
 * retry button only calls refresh, and the outcome comes back through the same observer.
 */
package ru.selvarel.android.daily_summary

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import app.binding.GuidelineButtonBinding
import app.binding.LoadingBinding
import java.time.LocalDate
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import ru.selvarel.android.ui.BaseFormFragment
import stats.DailyStats
import summary.DailySummaryViewModel
import summary.DailySummaryViewModelFactory
import summary.StatsRenderer
import summary.SummaryMode
import utils.BundleUtils.getSerializableExtra

class DailySummaryFragment : BaseFormFragment(R.layout.fragment_daily_summary) {

    /**
     * Each state makes exactly one of the stat container, progress bar and error panel visible, as
     * setState shows.
     */
    private enum class LoadState { LOADING, ERROR, SUCCESS }

    private val binding: LoadingBinding by viewBinding(LoadingBinding::bind)

    private val viewModel: DailySummaryViewModel by viewModels { viewModelFactory() }

    /**
     * Read from the arguments on every access, so it throws if the fragment was built without
     * newInstance, and the cast fails if the stored value is not a LocalDate.
     */
    private val day: LocalDate
        get() = requireArguments().getSerializableExtra(DAY_EXTRA) as LocalDate

    private val mode: SummaryMode
        get() = requireArguments().getSerializableExtra(MODE_EXTRA) as SummaryMode

    /**
     * getBoolean returns false when the key is missing, so padding is added by default.
     */
    private val isLast: Boolean
        get() = requireArguments().getBoolean(IS_LAST_EXTRA)

    /**
     * viewModels calls this lazily on the first access to viewModel, so the arguments and an
     * attached activity must exist by then.
     */
    private fun viewModelFactory() = DailySummaryViewModelFactory(
        mode,
        day,
        requireActivity().application
    )

    private fun observeState() {
        // The observer is tied to viewLifecycleOwner rather than the fragment, so each new view
        // gets its own observer.
        viewModel.state.observe(viewLifecycleOwner, ::handleResource)
    }

    private fun handleResource(resource: Resource<DailyStats>) {
        when (resource.status) {
            ResourceStatus.LOADING -> setState(LoadState.LOADING)
            ResourceStatus.SUCCESS -> {
                setState(LoadState.SUCCESS)
                // SUCCESS relies on data being non-null. The holder passes isLast true only for
                // position 0, today's page, so only that page is rendered without extra padding.
                StatsRenderer.render(
                    resource.data!!,
                    binding.statContainer,
                    requireActivity(),
                    addPadding = !isLast
                )
            }
            ResourceStatus.ERROR -> setState(LoadState.ERROR)
        }
    }

    private fun setState(state: LoadState) {
        when (state) {
            LoadState.LOADING -> {
                binding.statContainer.isVisible = false
                binding.progress.isVisible = true
                binding.headerBinding.errorContainer.isVisible = false
            }
            LoadState.ERROR -> {
                binding.statContainer.isVisible = false
                binding.progress.isVisible = false
                binding.headerBinding.errorContainer.isVisible = true
            }
            LoadState.SUCCESS -> {
                binding.statContainer.isVisible = true
                binding.progress.isVisible = false
                binding.headerBinding.errorContainer.isVisible = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a refresh is requested here; the LOADING and then SUCCESS or ERROR states reach the
        // screen through observeState.
        binding.headerBinding.retryButton.setOnClickListener {
            viewModel.refresh()
        }
        observeState()
    }

    companion object {

        const val DAY_EXTRA = "day_extra"
        const val MODE_EXTRA = "mode_extra"
        const val IS_LAST_EXTRA = "is_last_extra"

        /**
         * This is the supported way to create the fragment, because the property getters read
         * these three keys. LocalDate and the enum are stored as Serializable values.
         */
        fun newInstance(day: LocalDate, mode: SummaryMode, isLast: Boolean) =
            DailySummaryFragment().apply {
                arguments = bundleOf(
                    DAY_EXTRA to day,
                    MODE_EXTRA to mode,
                    IS_LAST_EXTRA to isLast
                )
            }
    }
}

// The names this screen reads, on the loading binding and its status panel.
private val LoadingBinding.statContainer get() = listLayout
private val LoadingBinding.progress get() = progressBar
/**
 * The visibility of this container alone marks the error state.
 */
private val GuidelineButtonBinding.errorContainer get() = container
private val GuidelineButtonBinding.retryButton get() = actionButton
