/*
 * Hosts a Compose list screen for one product's investigation, with a view model built from a
 * product id in the fragment arguments and the application. Each view creation starts collecting
 * the view model's hintVisible flow and returns a ComposeView that renders ItemListScreen. A true
 * emission opens a warning dialog with the empty-list tutorial text under a fixed request key, and
 * a false emission does nothing.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.factory.InvestigationViewModelFactory
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.products.ItemListScreen
import ru.selvarel.android.R
import app.shelflife.ConfirmDialogFragment
import app.viewmodel.InvestigationViewModel

class InvestigationFragment :
    Fragment() {

    private val investigationViewModel by viewModels<InvestigationViewModel> {
        InvestigationViewModelFactory(
            arguments?.getLong("product_id_extra")!!,
            requireActivity().application
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each onCreateView launches a collector on the view lifecycle scope, which is
        // cancelled with the view, so a recreated view keeps only one collector.
        observeState()
        return ComposeView(requireContext()).apply {
            setContent {
                ItemListScreen(investigationViewModel)
            }
        }
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            investigationViewModel.hintVisible
                .collect(EmptyListCollector())
        }
    }

    // Shows the empty list tutorial dialog whenever the view model asks for it.
    private inner class EmptyListCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) =
            showEmptyListTutorial(value)

        private fun showEmptyListTutorial(needToShow: Boolean) {
            // False emissions return early, so the dialog appears once for each true value
            // delivered to this collector.
            if (!needToShow) return
            ConfirmDialogFragment.showWarningDialog(
                this@InvestigationFragment,
                getString(R.string.empty_drugs_investigation_tutorial_title),
                getString(R.string.empty_drugs_investigation_tutorial_description),
                REQUEST_KEY
            )
        }
    }

    companion object {
        private const val REQUEST_KEY =
            "investigation_empty_list_tutorial_request_key"
    }
}
