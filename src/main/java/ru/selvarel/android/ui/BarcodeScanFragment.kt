/*
 * Hosts the product list in Compose and lets its view model open a barcode scanner. When the view
 * model's refreshSignal turns true, ScannerActivity is started through an activity-result
 * launcher. A successful scan's text is then passed to searchBarcode. Subclasses supply the view
 * model. onCreateView starts observing, registers the launcher, then returns the ComposeView.
 */
package ru.selvarel.android.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.products.ProductListScreen
import app.viewmodel.ProductSearchViewModel
import kotlinx.coroutines.launch

abstract class BarcodeScanFragment : Fragment() {
    /**
     * Null until registerScanner runs in onCreateView; while it is null, the safe call skips any
     * launch.
     */
    private var scannerLauncher: ActivityResultLauncher<Intent>? = null

    abstract val viewModel: ProductSearchViewModel

    private fun registerScanner() {
        scannerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onScanResult(result)
        }
    }

    private fun onScanResult(result: ActivityResult) {
        // Any result code other than RESULT_OK, such as a cancelled scan, is ignored and starts no
        // search.
        if (result.resultCode == Activity.RESULT_OK) {
            // Null when the result carries no intent or no extra under this key.
            val scannedResult = result.data?.getStringExtra("scanned_barcode_result")

            // Only search for a barcode that is neither null nor blank.
            scannedResult?.takeIf { it.isNotBlank() }?.let { viewModel.searchBarcode(it) }
        }
    }

    // Opens the scanner whenever the view model raises the flag, then resets the flag.
    open fun observeScanRequests() {
        // Collection is tied to the view lifecycle, so it runs until the fragment's view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.refreshSignal.collect { requested ->
                if (requested) {
                    val intent = Intent(requireContext(), ScannerActivity::class.java)
                    scannerLauncher?.launch(intent)
                    // Clearing the flag right after launching makes each raised request open the
                    // scanner once.
                    viewModel.refreshSignal.value = false
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        observeScanRequests()
        registerScanner()

        return ComposeView(requireContext()).apply {
            setContent {
                ProductListScreen(viewModel = viewModel)
            }
        }
    }
}
