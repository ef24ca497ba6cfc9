/*
 * Shows a switch and a list of sections loaded by the view model, and saves the switch value with
 * the adapter's items when the button is pressed. Two coroutines launched at creation collect the
 * load state and the save result, each through its own inner collector. Load statuses decide which
 * of the progress bar, error view or switch and list is visible, and a successful load fills the
 * switch and the adapter. The save result toggles the button, a dialog and a snackbar, and on
 * success finishes the host activity.
 */
package app.notifications

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SwitchListBinding
import app.preferences.AppPreferencesHolder.showSnackbar
import app.preferences.AppPreferencesHolder.showSnackbarRes
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.resource.Resource
import app.resource.ResourceStatus
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.ui.BaseFormFragment

class NotificationsSectionsFilterFragment : BaseFormFragment(
    R.layout.fragment_notifications_sections_filter,
) {
    private val binding by viewBinding(SwitchListBinding::bind)
    private val viewModel by viewModels<NotificationSettingsViewModel>()
    private val adapter = SectionsAdapter()
    /**
     * Assigned in onViewCreated. The collectors only touch it once the fragment is STARTED, which
     * comes after the view exists.
     */
    private lateinit var errorView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched in onCreate, but repeatOnLifecycle cancels collection below STARTED and
        // restarts it each time the fragment is started again.
        lifecycleScope.launch { collectState() }
        lifecycleScope.launch { collectContent() }
        analytics.logNotificationsFilterBySectionsView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        errorView = view.findViewById(R.id.error_view)
        // A retry only asks for a reload. The resulting statuses come back through
        // SectionsStateCollector.
        errorView.findViewById<View>(R.id.retry_btn).setOnClickListener { viewModel.loadSettings() }
        binding.button.setOnClickListener { saveSelection() }
        setupRecycler()
    }

    private suspend fun collectState() {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.state.collect(SectionsStateCollector())
        }
    }

    private suspend fun collectContent() {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.saveState.collect(ResultCollector())
        }
    }

    /**
     * Exactly one of progress bar, error view or content is shown. The switch and the list share
     * visibility because both are only filled on success.
     */
    private fun renderState(state: LoadState) {
        when (state) {
            LoadState.LOADING -> {
                binding.progressBar.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                binding.switchOption.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
            }
            LoadState.ERROR -> {
                binding.progressBar.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                binding.switchOption.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
            }
            LoadState.SUCCESS -> {
                binding.progressBar.visibility = View.GONE
                errorView.visibility = View.GONE
                binding.switchOption.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.VISIBLE
            }
        }
    }

    private fun renderContent(content: NotificationSettingsViewModel.UiState) {
        binding.switchOption.isChecked = content.enabledForNewSections
        adapter.submit(content.sections)
    }

    private fun saveSelection() {
        val isEnabled = binding.switchOption.isChecked
        // The analytics call below logs both the list size and the number of items whose
        // isSelected() is true, and the whole list is passed to saveSettings.
        val sections = adapter.selectedItems()
        analytics.logNotificationsFilterBySectionsSaveAction(
            isEnabled,
            sections.size,
            sections.count { it.isSelected() },
        )
        viewModel.saveSettings(
            isEnabled,
            sections,
        )
    }

    private fun setupRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        binding.recyclerView.adapter = adapter
    }

    private inner class SectionsStateCollector : FlowCollector<Resource<*>> {
        override suspend fun emit(value: Resource<*>) {
            handleState(value)
        }

        private fun handleState(data: Resource<*>) {
            // Any status other than the three handled leaves the views unchanged.
            when (data.status) {
                ResourceStatus.LOADING -> renderState(LoadState.LOADING)
                ResourceStatus.ERROR -> renderState(LoadState.ERROR)
                ResourceStatus.SUCCESS -> {
                    renderState(LoadState.SUCCESS)
                    // The non-null assertion and cast require every SUCCESS emission on this flow
                    // to carry a UiState. Null data throws, and any other type fails the cast.
                    renderContent(data.data!! as NotificationSettingsViewModel.UiState)
                }
                else -> return
            }
        }
    }

    private inner class ResultCollector : FlowCollector<Resource<Unit>> {
        override suspend fun emit(value: Resource<Unit>) {
            handleResult(value)
        }

        private fun handleResult(data: Resource<Unit>) {
            when (data.status) {
                ResourceStatus.LOADING -> {
                    // The button stays disabled while a save is in flight, which prevents a second
                    // submission until ERROR or SUCCESS arrives.
                    binding.button.isEnabled = false
                    this@NotificationsSectionsFilterFragment.toggleFragmentDialog(true)
                }
                ResourceStatus.ERROR -> {
                    binding.button.isEnabled = true
                    this@NotificationsSectionsFilterFragment.toggleFragmentDialog(false)
                    analytics.logNotificationsFilterBySectionsSaveError()
                    // A null message is shown as an empty snackbar text.
                    this@NotificationsSectionsFilterFragment.showSnackbar(data.message.orEmpty())
                }
                ResourceStatus.SUCCESS -> {
                    binding.button.isEnabled = true
                    this@NotificationsSectionsFilterFragment.toggleFragmentDialog(false)
                    analytics.logNotificationsFilterBySectionsSavedEvent()
                    this@NotificationsSectionsFilterFragment.showSnackbarRes(R.string.filter_saved)
                    // If the fragment is detached, activity is null and nothing is finished.
                    activity?.finish()
                }
                else -> return
            }
        }
    }

    /**
     * These are view states local to the fragment, mapped one-to-one from the LOADING, ERROR and
     * SUCCESS resource statuses.
     */
    private enum class LoadState {
        LOADING,
        ERROR,
        SUCCESS,
    }
}
