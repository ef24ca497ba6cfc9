/*
 * Extends a barcode-scanning screen so that, besides the base scan observation, it watches two
 * boolean flows on its view model. A true processing value with a selected product navigates to
 * the second investigation screen, passing the product's serverId under the product_id_extra key
 * that InvestigationFragment reads, then clears the flag. A true restoring value shows a tutorial
 * warning dialog and clears that flag. Both collectors run in the view lifecycle scope and stop
 * with the view.
 */
package ru.selvarel.android.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import app.shelflife.ConfirmDialogFragment
import app.viewmodel.InvestigationSearchProductViewModel

class InvestigationSearchProductFragment : BarcodeScanFragment() {

    override val viewModel: InvestigationSearchProductViewModel
            by viewModels()

    override fun observeScanRequests() {
        // The base observation starts first, then the two extra collectors, each in its own
        // coroutine.
        super.observeScanRequests()
        observeProductSelection()
        observeTutorialRequests()
    }

    private fun observeProductSelection() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.processing.collect(ProductSelectionCollector())
        }
    }

    private fun observeTutorialRequests() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.restoring.collect(TutorialCollector())
        }
    }

    // Opens the investigation screen for the selected product and resets the request flag.
    private inner class ProductSelectionCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) =
            navigateToProduct(value)

        private fun navigateToProduct(confirmed: Boolean) {
            val product = viewModel.selectedProduct.value
            // If the flag is true but no product is selected yet, nothing happens and the flag
            // stays true.
            if (confirmed && product != null) {
                val bundle = bundleOf("product_id_extra" to product.serverId)
                findNavController().navigate(R.id.secondInvestigationFragment, bundle)
                viewModel.processing.value = false
            }
        }
    }

    private inner class TutorialCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) =
            showTutorial(value)

        private fun showTutorial(needToShow: Boolean) {
            if (!needToShow) return
            ConfirmDialogFragment.showWarningDialog(
                this@InvestigationSearchProductFragment,
                getString(R.string.investigation_tutorial_title),
                getString(R.string.investigation_tutorial_description),
                REQUEST_KEY
            )
            // Clearing the flag after showing the dialog keeps a later read of the current value
            // from showing it again.
            viewModel.restoring.value = false
        }
    }

    companion object {
        private const val REQUEST_KEY =
            "investigation_tutorial_request_key"
    }
}
