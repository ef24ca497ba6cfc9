package app.notifications

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.preferences.UiUtils
import app.resource.Resource
import app.resource.ResourceStatus
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.databinding.FragmentNotificationsSectionsFilterBinding
import ru.selvarel.android.ui.BaseFormFragment

class NotificationsSectionsFilterFragment : BaseFormFragment(
    contentLayoutId = R.layout.fragment_notifications_sections_filter,
) {
    private val binding by viewBinding(FragmentNotificationsSectionsFilterBinding::bind)
    private val viewModel by viewModels<DatePickerEditor>()
    private val adapter = SectionsAdapter()
    private lateinit var errorView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both collectors are started from onCreate but repeatOnLifecycle only runs them while
        // STARTED, which is after onViewCreated, so binding and errorView are set before any
        // emission is rendered.
        lifecycleScope.launch { collectState() }
        lifecycleScope.launch { collectContent() }
        analytics().logNotificationsFilterBySectionsView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // errorView is looked up by id rather than through the binding; renderState relies on it
        // being assigned here before the first state arrives.
        errorView = view.findViewById(R.id.error_view)
        errorView.findViewById<View>(R.id.retry_btn).setOnClickListener { viewModel.retry() }
        binding.button.setOnClickListener { saveSelection() }
        setupRecycler()
    }

    private suspend fun collectState() {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.state().collect(SectionsStateCollector())
        }
    }

    private suspend fun collectContent() {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.content().collect(ResultCollector())
        }
    }

    /**
     * Exactly one of progress, error view or content is visible per state; the switch and list
     * share visibility.
     */
    private fun renderState(state: LoadState) {
        when (state) {
            LoadState.LOADING -> {
                binding.progress.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                binding.enabledForNewSectionsSwitch.visibility = View.GONE
                binding.sectionsRecycler.visibility = View.GONE
            }
            LoadState.ERROR -> {
                binding.progress.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                binding.enabledForNewSectionsSwitch.visibility = View.GONE
                binding.sectionsRecycler.visibility = View.GONE
            }
            LoadState.SUCCESS -> {
                binding.progress.visibility = View.GONE
                errorView.visibility = View.GONE
                binding.enabledForNewSectionsSwitch.visibility = View.VISIBLE
                binding.sectionsRecycler.visibility = View.VISIBLE
            }
        }
    }

    private fun renderContent(content: DatePickerEditor.ContentState) {
        binding.enabledForNewSectionsSwitch.isChecked = content.enabled
        adapter.submit(content.sections)
    }

    private fun saveSelection() {
        val isEnabled = binding.enabledForNewSectionsSwitch.isChecked
        // The whole submitted list is sent, not just the checked ones; the selected count is
        // derived separately, e.g. 5 sections with 2 checked logs 5 and 2.
        val sections = adapter.selectedItems()
        analytics().logNotificationsFilterBySectionsSaveAction(
            isEnabled = isEnabled,
            sectionsCount = sections.size,
            selectedSectionsCount = sections.count { it.isSelected() },
        )
        viewModel.save(
            enabled = isEnabled,
            sections = sections,
        )
    }

    private fun setupRecycler() {
        binding.sectionsRecycler.layoutManager = LinearLayoutManager(activity)
        binding.sectionsRecycler.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        binding.sectionsRecycler.adapter = adapter
    }

    /**
     * Renders loading of the section list, separate from the save result handled by
     * ResultCollector.
     */
    private inner class SectionsStateCollector : FlowCollector<Resource<*>> {
        override suspend fun emit(value: Resource<*>) {
            handleState(value)
        }

        private fun handleState(data: Resource<*>) {
            when (data.status) {
                ResourceStatus.LOADING -> renderState(LoadState.LOADING)
                ResourceStatus.ERROR -> renderState(LoadState.ERROR)
                // Visibility is switched before content is applied, so the switch and list become
                // visible with the loaded values.
                ResourceStatus.SUCCESS -> {
                    renderState(LoadState.SUCCESS)
                    // A SUCCESS state is expected to carry non-null ContentState data; anything
                    // else throws here.
                    renderContent(data.data!! as DatePickerEditor.ContentState)
                }
                else -> return
            }
        }
    }

    /**
     * Tracks the save request: the button is disabled and a blocking dialog shown while it runs,
     * and both are reset on error or success.
     */
    private inner class ResultCollector : FlowCollector<Resource<DatePickerEditor.ContentState>> {
        override suspend fun emit(value: Resource<DatePickerEditor.ContentState>) {
            handleResult(value)
        }

        private fun handleResult(data: Resource<DatePickerEditor.ContentState>) {
            when (data.status) {
                ResourceStatus.LOADING -> {
                    binding.button.isEnabled = false
                    UiUtils.toggleFragmentDialog(this@NotificationsSectionsFilterFragment, true)
                }
                ResourceStatus.ERROR -> {
                    binding.button.isEnabled = true
                    UiUtils.toggleFragmentDialog(this@NotificationsSectionsFilterFragment, false)
                    analytics().logNotificationsFilterBySectionsSaveError()
                    UiUtils.showSnackbar(this@NotificationsSectionsFilterFragment, data.message)
                }
                ResourceStatus.SUCCESS -> {
                    binding.button.isEnabled = true
                    UiUtils.toggleFragmentDialog(this@NotificationsSectionsFilterFragment, false)
                    analytics().logNotificationsFilterBySectionsSavedEvent()
                    UiUtils.showSnackbar(this@NotificationsSectionsFilterFragment, R.string.filter_saved)
                    // On success the hosting activity is closed, so the snackbar is shown just
                    // before the screen goes away.
                    activity?.finish()
                }
                else -> return
            }
        }
    }

    private enum class LoadState {
        LOADING,
        ERROR,
        SUCCESS,
    }
}
