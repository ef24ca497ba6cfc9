/*
 * Runs a loop between this list and the product editor. onItemClick sets editorOpened and opens
 * the editor for one clashing product. On the way back, onResume clears the flag and calls
 * saveAgain. saveAgain either refreshes the list with the server's new conflicts or reports
 * success to the editor that opened this screen and closes it. The product, request key and depth
 * are read from the createArguments bundle on every access.
 */
package ru.selvarel.android.edit_product

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.binding.ListBinding
import app.logging.AppLogger
import app.mapper.ProductMapper.INSTANCE as ProductMapper
import app.products.ProductConflict
import app.products.ProductConflict.ConflictType
import app.shop.CatalogItem
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api
import ru.selvarel.android.ui.BaseFormFragment

/**
 * Lists the products whose name, article or barcodes clash with the product being saved. A tap
 * opens the clashing product in the editor one level deeper, with the clashing values
 * highlighted. On coming back the product is saved again; once nothing clashes, the editor that
 * opened this screen gets all_conflicts_resolved_result under its request key and this screen
 * closes.
 */
class ResolveProductConflictsFragment :
    BaseFormFragment(R.layout.fragment_list), ConflictsAdapter.ConflictClickListener {

    private val binding by viewBinding(ListBinding::bind)
    /**
     * Created in onViewCreated from the conflicts in the arguments; after that, only saveAgain
     * replaces its items.
     */
    private lateinit var adapter: ConflictsAdapter

    /**
     * Set when a clashing product is opened, so the save is repeated only on coming back from it.
     */
    private var editorOpened = false

    /**
     * Throws when the argument is missing, so this screen must be opened with a bundle from
     * createArguments.
     */
    private val product: CatalogItem
        get() = requireNotNull(BundleCompat.getParcelable(requireArguments(), EXTRA_PRODUCT, CatalogItem::class.java))

    private val requestKey: String
        get() = requireNotNull(requireArguments().getString(EXTRA_REQUEST_KEY))

    /**
     * A missing depth reads as 0.
     */
    private val depth: Int
        get() = requireArguments().getInt(EXTRA_DEPTH)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing list shows an empty screen instead of failing.
        val conflicts = BundleCompat.getParcelableArrayList(requireArguments(), EXTRA_CONFLICTS, ProductConflict::class.java).orEmpty()
        adapter = ConflictsAdapter(conflicts, this)
        binding.recyclerView.adapter = adapter
        // Logs how many conflicts were shown at first.
        analytics.logEditProductConflictsListView(conflicts.size)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before saving, so a later resume without a new tap does not save
        // again.
        if (editorOpened) {
            editorOpened = false
            saveAgain()
        }
    }

    override fun onItemClick(conflict: ProductConflict, position: Int) {
        val details = conflict.details
        // Example: details NAME "Milk", BARCODE "111", BARCODE "222" open the editor with name
        // Milk, no article and barcodes [111, 222], at depth + 1 (0 becomes 1). Only the first
        // NAME and the first ARTICLE count.
        val arguments = EditProductFragment.createArguments(
            conflict.product.serverId,
            details.firstOrNull { it.field == ConflictType.NAME }?.value,
            details.firstOrNull { it.field == ConflictType.ARTICLE }?.value,
            ArrayList(details.filter { it.field == ConflictType.BARCODE }.map { it.value }),
            depth + 1
        )
        // Set before navigating, so the flag is already in place when this screen resumes on the
        // way back.
        editorOpened = true
        findNavController().navigate(R.id.editProductFragment, arguments)
    }

    /**
     * An error answer or a failed request leaves the list as it is.
     */
    private fun saveAgain() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The product read from the arguments is the one sent every time, so each retry
                // saves the same product this screen was opened with.
                val conflicts = Api.ApiClient.editProduct(product).data?.conflicts ?: return@launch
                if (conflicts.isEmpty()) {
                    // The result is set before popping, so the editor below has it when it
                    // resumes. The key is the one that editor passed in createArguments.
                    setFragmentResult(requestKey, bundleOf("all_conflicts_resolved_result" to true))
                    findNavController().popBackStack()
                } else {
                    // Each new conflict is mapped to the list's model, and the mapped list
                    // replaces the whole list.
                    adapter.setItems(conflicts.map { ProductMapper.mapConflicts(it) })
                }
            } catch (e: Exception) {
                // The failure is only logged. The list stays, and the next return from the editor
                // tries again.
                AppLogger.error(e, "Unable to save the product again")
            }
        }
    }

    companion object {
        private const val EXTRA_PRODUCT = "product_extra"
        private const val EXTRA_CONFLICTS = "conflicts_extra"
        private const val EXTRA_REQUEST_KEY = "request_key_extra"
        private const val EXTRA_DEPTH = "depth_extra"

        fun createArguments(
            product: CatalogItem,
            conflicts: List<ProductConflict>,
            requestKey: String,
            depth: Int
        ): Bundle =
            // The conflicts are put separately because bundleOf would store the list as Serializable.
            bundleOf(
                EXTRA_PRODUCT to product,
                EXTRA_REQUEST_KEY to requestKey,
                EXTRA_DEPTH to depth
            ).apply {
                putParcelableArrayList(EXTRA_CONFLICTS, ArrayList(conflicts))
            }
    }
}
