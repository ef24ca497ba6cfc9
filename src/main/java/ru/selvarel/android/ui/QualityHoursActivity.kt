/*
 * Shows a list of quality hours grouped into sections and lets the user refresh the list, open a
 * screen to add an hour, and confirm an action on an existing one. A view model supplies two
 * observable resources: one carries the loaded hours and the other carries the result of a save.
 * Each LOADING, ERROR or SUCCESS state toggles the progress bar, list and empty text through two
 * helper methods. On success the hours are grouped by section, sorted by time and rebuilt into the
 * sectioned adapter.
 */
package ru.selvarel.android.ui

import app.viewmodel.QualityHoursViewModel
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.AppPreferencesHolder
import app.preferences.ViewUtils
import app.model.QualityHour
import app.model.Section
import app.resource.ResourceStatus
import app.shelflife.FabScrollListener
import qualityhour.QualityHourSection
import ru.selvarel.android.R
import app.binding.SwipeListBinding
import by.kirich1409.viewbindingdelegate.viewBinding
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

class QualityHoursActivity : BaseActivity(R.layout.activity_quality_hours),
    QualityHourSection.Callback {
    private val binding by viewBinding(SwipeListBinding::bind)

    /**
     * A single adapter instance is reused; showHours clears and refills its sections instead of
     * replacing it.
     */
    private val adapter: SectionedRecyclerViewAdapter = SectionedRecyclerViewAdapter()

    private val viewModel by viewModels<QualityHoursViewModel>()

    private fun updateEmptyState(dataIsEmpty: Boolean) = binding.run {
        if (dataIsEmpty) {
            emptyText.isVisible = true
            listView.isVisible = false
        } else {
            emptyText.isVisible = false
            listView.isVisible = true
        }
    }

    /**
     * Hiding the loader also stops the swipe-refresh spinner and shows the list, so callers that
     * need the list hidden or the empty text shown must adjust visibility after calling this.
     */
    private fun updateLoadingState(show: Boolean) = binding.run {
        if (show) {
            loadingBar.isVisible = true
            refreshLayout.isVisible = false
            emptyText.isVisible = false
        } else {
            loadingBar.isVisible = false
            refreshLayout.isVisible = true
            refreshLayout.isRefreshing = false
            listView.isVisible = true
        }
    }

    private fun setupRecyclerView() = binding.listView.apply {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this@QualityHoursActivity)
        adapter = this@QualityHoursActivity.adapter
        addItemDecoration(DividerItemDecoration(this@QualityHoursActivity, DividerItemDecoration.VERTICAL))
        // The scroll listener receives the add button so list scrolling can act on it.
        addOnScrollListener(FabScrollListener(binding.addButton))
    }

    override fun onDeleteRequested(adapterPosition: Int) {
        // The adapter position counts headers and every section, so it is converted to an index
        // inside the owning section before reading that section's elements.
        val position = adapter.getPositionInSection(adapterPosition)
        val section = adapter.getSectionForPosition(adapterPosition) as QualityHourSection
        val hourItem = section.elements[position]
        DialogBuilders.createAlertBuilder(this)
            .setTitle(R.string.hour_delete_dialog_title)
            .setMessage(R.string.hour_delete_dialog_message)
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.action_shure) { _, _ ->
                viewModel.saveHour(hourItem)
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 104 must match the request code passed when the add screen is started, so that only a
        // successful return from that screen reloads the list.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            viewModel.loadHours()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRecyclerView()

        viewModel.hoursLive.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> updateLoadingState(true)
                ResourceStatus.ERROR -> {
                    updateLoadingState(false)
                    // updateLoadingState(false) has just made the list visible, so it is hidden
                    // again here to leave only the toast on error.
                    binding.apply {
                        listView.isVisible = false
                        emptyText.isVisible = false
                    }
                    AppPreferencesHolder.showToastMessage(this, resource.message.orEmpty())
                }
                ResourceStatus.SUCCESS -> {
                    updateLoadingState(false)
                    // A null list and an empty list are both shown as the empty state.
                    if (resource.data.isNullOrEmpty()) {
                        updateEmptyState(true)
                    } else {
                        updateEmptyState(false)
                        showHours(resource.data)
                    }
                }
                else -> {}
            }
        }

        viewModel.saveLive.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> updateLoadingState(true)
                ResourceStatus.ERROR -> {
                    updateLoadingState(false)
                    AppPreferencesHolder.showToastMessage(this, resource.message.orEmpty())
                }
                // A successful save reloads the hours so the sections reflect the change.
                ResourceStatus.SUCCESS -> {
                    AppPreferencesHolder.showToast(this, R.string.hour_saved)
                    viewModel.loadHours()
                }
                else -> {}
            }
        }

        binding.refreshLayout.setOnRefreshListener {
            viewModel.loadHours()
        }

        // Taps within 500 ms of each other are throttled so the add screen is not opened twice.
        ViewUtils.INSTANCE.setThrottledClickListener(binding.addButton, 500L) {
            startActivityForResult(
                Intent(this, AddQualityHourActivity::class.java),
                104
            )
            analytics.logQualityHoursAddClickedAction()
        }

        analytics.logQualityHoursView()
    }

    private fun showHours(hours: List<QualityHour>) {
        adapter.removeAllSections()

        // Sections are ordered by their earliest hour, and items inside each section by time;
        // sortedWith is stable, so equal times keep their incoming order.
        hours
            .groupBy { it.section }
            .entries
            .sortedWith(EarliestTimeComparator())
            .forEach { (section, hours) ->
                adapter.addSection(
                    QualityHourSection(
                        elements = hours.sortedWith(ItemTimeComparator()),
                        header = section.title,
                        callback = this
                    )
                )
            }

        // The sections are rebuilt wholesale, so a full data-set change notification is used
        // rather than per-item updates.
        adapter.notifyDataSetChanged()
    }

    class ItemTimeComparator : Comparator<QualityHour> {

        override fun compare(o1: QualityHour, o2: QualityHour): Int {
            return compareValues(o1.time, o2.time)
        }
    }

    // Orders sections by the earliest hour they contain.
    class EarliestTimeComparator : Comparator<Map.Entry<Section, List<QualityHour>>> {
        override fun compare(
            o1: Map.Entry<Section, List<QualityHour>>,
            o2: Map.Entry<Section, List<QualityHour>>
        ): Int {
            // An empty list yields null, which compareValues orders before any time, although
            // groupBy never produces an empty group. For example, a section with hours at 9 and 7
            // has minimum 7 and sorts before a section whose only hour is at 8.
            val o1Min = o1.value.minByOrNull { it.time }?.time
            val o2Min = o2.value.minByOrNull { it.time }?.time

            return compareValues(o1Min, o2Min)
        }
    }
}
