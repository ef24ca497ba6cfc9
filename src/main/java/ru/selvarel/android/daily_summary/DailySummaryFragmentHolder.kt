/*
 * Hosts a pager of daily summary pages for one mode, where position 0 is today and each later
 * position is one day earlier. When the view is created it builds the pager, shows a one-time
 * tutorial dialog and logs that the summary was shown. A page-change callback records the deepest
 * page reached. onDestroy closes SummaryTracker and reports that depth with the event for the
 * current mode.
 */
package ru.selvarel.android.daily_summary

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import by.kirich1409.viewbindingdelegate.viewBinding
import app.binding.PagerBinding
import app.shelflife.ConfirmDialogFragment
import app.shelflife.ConfirmDialogFragment.DialogResultListener
import app.shelflife.ConfirmDialogFragment.DialogResultListener.ConfirmReason
import java.time.LocalDate
import ru.selvarel.android.R
import ru.selvarel.android.ui.BaseFormFragment
import summary.SummaryMode
import summary.SummaryTracker
import utils.BundleUtils.getSerializableExtra

class DailySummaryFragmentHolder : BaseFormFragment(R.layout.fragment_daily_summary_holder),
    DialogResultListener {

    private val binding: PagerBinding by viewBinding(PagerBinding::bind)

    /**
     * Highest page index selected so far, kept only in memory, so a recreated fragment starts
     * again at 0.
     */
    private var maxPosition: Int = 0

    private val mode: SummaryMode
        get() = requireArguments().getSerializableExtra(
            DailySummaryFragment.MODE_EXTRA
        ) as SummaryMode

    /**
     * Any dialog result, including the tutorial's, is ignored; closing the dialog needs no action.
     */
    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmReason,
        externalExtras: Bundle?
    ) {
    }

    override fun onDestroy() {
        SummaryTracker.onClose()
        // The when covers FULL and BRIEF, so adding a SummaryMode value requires a new branch
        // here.
        when (mode) {
            SummaryMode.FULL -> analytics.logDailySummaryFullMaxPageEvent(maxPosition)
            SummaryMode.BRIEF -> analytics.logDailySummaryBriefMaxPageEvent(maxPosition)
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager(mode)
        showTutorial()
        analytics.logDailySummaryShownEvent(mode.name)
    }

    private fun setupPager(mode: SummaryMode) {
        binding.pager.adapter =
            DailyPagerAdapter(
                this,
                mode
            )
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position > 0) {
                    // For example, selecting positions 1 and then 2 and going back to 1 leaves
                    // maxPosition at 2.
                    maxPosition = maxOf(maxPosition, position)
                }
            }
        })
    }

    private class DailyPagerAdapter(fragment: Fragment, private val mode: SummaryMode) :
        FragmentStateAdapter(fragment) {

        /**
         * Captured once per adapter, so the page dates stay relative to this day even if the date
         * changes while the screen is open.
         */
        private val today: LocalDate = LocalDate.now()

        private fun getDateForOffset(offset: Int): LocalDate = today.minusDays(offset.toLong())

        /**
         * Gives an effectively unbounded history: position n maps to today minus n days, so
         * position 3 is three days ago.
         */
        override fun getItemCount(): Int = Int.MAX_VALUE

        override fun createFragment(position: Int): Fragment {
            val date = getDateForOffset(position)
            return DailySummaryFragment.newInstance(date, mode, position == 0)
        }
    }

    private fun showTutorial() {
        // The flag is set right after showing, so the tutorial appears only once even if it is
        // dismissed without action.
        if (!preferenceHelper.isDailySummaryTutorialShown()) {
            ConfirmDialogFragment.show(
                this,
                title = getString(R.string.daily_summary),
                message = getString(R.string.daily_summary_tutorial_text),
                requestKey = "DailySummaryFragmentHolder_tutorial"
            )
            preferenceHelper.setDailySummaryTutorialShown()
            analytics.logDailySummaryTutorialShownEvent()
        }
    }

    companion object {

        /**
         * Only the mode is stored, under the same key DailySummaryFragment uses.
         */
        fun newInstance(mode: SummaryMode) =
            DailySummaryFragmentHolder().apply {
                arguments = bundleOf(
                    DailySummaryFragment.MODE_EXTRA to mode
                )
            }
    }
}
