/*
 * Drives a screen where the user picks one catalog product, fills one or more shelf-life forms for
 * it and submits them together. A product arrives by a barcode in the arguments or from the
 * scanner activity, by a click in the autocomplete list, or from the shared ProductViewModel.
 * Every path ends in showProduct, which rebuilds the forms from scratch. The view model's LiveData
 * streams drive progress, errors and results, and it calls back through the Navigator it is given
 * in onCreate. The product field and the forms list are the shared state: addForm needs a product,
 * and save reads the first form's kind to pick what it sends.
 */
package ru.selvarel.android.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsEvents
import app.model.Tag
import app.photoinput.CameraHost
import app.photoinput.PhotoSourceController
import app.preferences.AppPreferencesHolder.showFragmentToast
import app.preferences.AppPreferencesHolder.showFragmentToastMessage
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.resource.Resource
import app.resource.ResourceStatus
import app.shelflife.BestBeforeQuantityInput
import app.shelflife.ItemSearchAdapter
import app.shelflife.ShelfLifeForm
import app.shelflife.ShelfLifeModel
import app.shelflife.TimedQuantityEntry
import app.shop.CatalogItem
import app.shop.ShelfLifePeriod
import app.shop.ValidityType
import app.viewmodel.ProductViewModel
import app.viewmodel.AddTermViewModel
import java.io.File
import java.time.LocalDate
import ru.selvarel.android.R

/**
 * The add-terms screen: finds a product by a scanned barcode or by its name or article, shows the
 * form its shelf life asks for (one per batch) and sends the dates it gives.
 */
class AddTermFragment : BaseFormFragment(R.layout.fragment_add_term), ShelfLifeModel.Host,
    AddTermViewModel.Navigator, CameraHost {

    /**
     * The host activity must implement this, because the terms observer casts requireActivity() to
     * it; any other activity would throw ClassCastException there.
     */
    interface NavigationHost {
        fun onTermsAdded(termsCount: Int)

        fun canNavigateUp(): Boolean
    }

    private val viewModel: AddTermViewModel by viewModels()
    /**
     * Scoped to the activity, so the add-product screen and this one share one instance, and a
     * newly created product reaches this screen through it.
     */
    private val addedProduct: ProductViewModel by viewModels({ requireActivity() })
    private val searchAdapter by lazy { ItemSearchAdapter(requireContext()) }
    /**
     * This fragment is passed as the CameraHost whose overrides sit at the end of the class.
     */
    private val photoSource = PhotoSourceController(this, this)
    /**
     * One form per batch, in screen order. showProduct empties it, addForm appends to it, and save
     * sends the input of every entry.
     */
    private val forms = mutableListOf<ShelfLifeModel>()
    /**
     * Lives on the fragment rather than the view, so onViewCreated can rebuild the forms after
     * view recreation. While it is null, save and the photo button do nothing.
     */
    private var product: CatalogItem? = null
    /**
     * Sent with every save and replaced only when the tags dialog returns a new choice.
     */
    private var tags: Set<Tag> = emptySet()

    /**
     * Registered at construction, as the Activity Result API requires before the fragment starts.
     * Only an OK result that carries a barcode starts a search; a cancel or a missing extra is
     * ignored.
     */
    private val scanner = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val barcode = result.data?.getStringExtra("scanned_barcode_result")
        if (result.resultCode == Activity.RESULT_OK && barcode != null) viewModel.searchBarcode(barcode)
    }

    override fun getScreenName() = "adding_term"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation so the view model calls back into the current fragment instance,
        // not a destroyed one.
        viewModel.screen = this
        // After recreation neither the barcode search nor the automatic scanner runs again.
        if (savedInstanceState != null) return
        val barcode = arguments?.getString("extra_scanned_barcode")
        // A barcode passed in wins over the preference: the scanner opens automatically only when
        // no barcode came with the arguments.
        if (barcode != null) {
            viewModel.searchBarcode(barcode)
        } else if (preferenceHelper.isOpenScannerWhileAddTerm()) {
            analytics.logAddTermOpenScannerAutomaticallyEvent()
            scanner.launch(Intent(requireContext(), ScannerActivity::class.java))
        }
    }

    override fun registerFragmentResultListeners() {
        super.registerFragmentResultListeners()
        childFragmentManager.setFragmentResultListener(TAGS_REQUEST_KEY, this) { _, result ->
            tags = (result.get("tags_result") as? List<*>).orEmpty().filterIsInstance<Tag>().toSet()
            analytics.logAddTermTagsHaveBeenChosenEvent(tags.size)
            view?.findViewById<Button>(R.id.tagsButton)?.text = tags.joinToString { it.name }.ifEmpty { getString(R.string.tutorial_title) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logAddTermView()
        // Rebuilds a fresh first form for a product chosen before the view was destroyed; earlier
        // entered values are not put back here.
        product?.let { showProduct(it, null) }
        val search = view.findViewById<AutoCompleteTextView>(R.id.searchInput)
        search.setAdapter(searchAdapter)
        search.doAfterTextChanged {
            // isPerformingCompletion is true while the widget writes a picked suggestion into the
            // field, so choosing an item starts no new search. enoughToFilter applies the view's
            // threshold.
            if (!search.isPerformingCompletion && search.enoughToFilter()) viewModel.searchProducts(it.toString())
        }
        search.setOnItemClickListener { _, _, position, _ ->
            analytics.logAddTermAutoCompleteClickedAction()
            showProduct(searchAdapter.itemAt(position) as CatalogItem, null)
        }
        view.findViewById<View>(R.id.saveButton).setOnClickListener { save() }
        view.findViewById<View>(R.id.photoButton).setOnClickListener {
            product?.let { photoSource.takeAction(it.serverId) }
        }
        view.findViewById<View>(R.id.tagsButton).setOnClickListener {
            analytics.logAddTermTagsChooserOpenedView()
            // Passes the tags the view model loaded and the ids already chosen, so the dialog
            // opens with the current selection. Its answer returns under TAGS_REQUEST_KEY on the
            // child fragment manager.
            SelectTagsDialog.show(this, ArrayList(viewModel.tags.value?.data.orEmpty()), tags.map { it.serverId }.toLongArray(),
                TAGS_REQUEST_KEY, null, screenName, "add_term", null, false)
        }
        viewModel.search.observe(viewLifecycleOwner) { state ->
            if (state.status == ResourceStatus.SUCCESS) {
                // Only successful searches replace the suggestions; loading and error states leave
                // the last list shown.
                searchAdapter.setItems(state.data.orEmpty())
                searchAdapter.notifyDataSetChanged()
            }
        }
        viewModel.barcode.observe(viewLifecycleOwner) { state ->
            showProgress(state)
            // Loading and error states carry no data, so for them only showProgress runs.
            val (barcode, result) = state.data ?: return@observe
            when (result) {
                is AddTermViewModel.BarcodeResult.Found -> {
                    analytics.logAddTermBarcodeFoundEvent()
                    showProduct(result.product, null)
                }
                AddTermViewModel.BarcodeResult.BarcodeSearchFailed -> {
                    analytics.logAddTermBarcodeNotFoundEvent()
                    // An unknown barcode sends the user to create the product and passes the
                    // barcode along.
                    findNavController().navigate(R.id.action_scannerFragment_to_addProductFragment, bundleOf("scanned_barcode" to barcode))
                }
            }
        }
        // A product that the add-product screen created comes back here, with its best-before date.
        addedProduct.itemEvents.observe(viewLifecycleOwner) { state ->
            val (item, bb) = (state as Resource<*>).data as? Pair<*, *> ?: return@observe
            showProduct(item as CatalogItem, bb as String?)
        }
        viewModel.tags.observe(viewLifecycleOwner) { state ->
            val count = state.data.orEmpty().size
            // The tags button stays hidden while the user has no tags at all.
            view.findViewById<View>(R.id.tagsButton).visibility = if (count > 0) View.VISIBLE else View.GONE
            if (count > 0) analytics.logAddTermTagsChooserButtonVisibleEvent(count)
        }
        viewModel.terms.observe(viewLifecycleOwner) { state ->
            showProgress(state)
            if (state.status != ResourceStatus.SUCCESS) return@observe
            // Home's lists and the section's own list reload on these results.
            val added = bundleOf("section_id_result" to state.data!!.sectionServerId)
            for (key in listOf("term_added_home_sections_request_key", "term_added_all_actual_request_key",
                    "term_added_actual_in_section_request_key")) parentFragmentManager.setFragmentResult(key, added)
            (requireActivity() as NavigationHost).onTermsAdded(state.data!!.terms.size)
        }
        viewModel.upload.observe(viewLifecycleOwner) { state ->
            showProgress(state)
            if (state.status == ResourceStatus.SUCCESS) showFragmentToast(R.string.edit_product_success_title)
        }
        viewModel.message.observe(viewLifecycleOwner) { message ->
            DialogBuilders.createAlertBuilder(requireActivity()).setTitle(message.title).setMessage(message.message)
                .setPositiveButton(R.string.dialog_button_text_ok, null).show()
        }
    }

    /** Loading disables saving; an error shows its text (a blank one: the view model's message tells it). */
    private fun showProgress(state: Resource<*>) {
        val view = view ?: return
        view.findViewById<View>(R.id.progress).visibility = if (state.status == ResourceStatus.LOADING) View.VISIBLE else View.GONE
        // The button follows the latest state passed in, from whichever of the barcode, terms or
        // upload streams reported last.
        view.findViewById<View>(R.id.saveButton).isEnabled = state.status != ResourceStatus.LOADING
        if (state.status == ResourceStatus.ERROR) state.message?.takeIf { it.isNotBlank() }?.let { showFragmentToastMessage(it) }
    }

    private fun showProduct(item: CatalogItem, bb: String?) {
        val view = view ?: return
        product = item
        // Old forms drop their listeners before removal, so they no longer call back into this
        // host.
        forms.forEach { it.clearListeners() }
        forms.clear()
        view.findViewById<ViewGroup>(R.id.formsContainer).removeAllViews()
        view.findViewById<TextView>(R.id.productName).text = item.name
        view.findViewById<View>(R.id.productGroup).visibility = View.VISIBLE
        // The first form is seeded by kind: with the best-before text from the add-product screen,
        // the product's shelf-life info, or its hours. The !! calls hold because addForm picks
        // those two kinds only when shelfLife is non-null.
        when (val form = addForm(null)) {
            is BestBeforeQuantityInput -> bb?.let { form.setBestBeforeText(it) }
            is ShelfLifeForm -> form.setShelfLifeInfo(item.shelfLife!!)
            is TimedQuantityEntry -> form.setHours(item.shelfLife!!.shelfLife)
        }
    }

    /** The form the product's shelf life asks for: hours, made date and period, or the date itself. */
    private fun addForm(from: ShelfLifeModel?): ShelfLifeModel {
        val item = product!!
        val form = when {
            // Order matters. An hourly period picks the hours form even when the type is BEST_FOR;
            // for example, period HOUR with BEST_FOR gives TimedQuantityEntry. BEST_FOR without
            // shelf-life data falls to the date form. from != null is true for every form after
            // the first.
            item.shelfLife?.period == ShelfLifePeriod.HOUR -> TimedQuantityEntry(this, from != null, null)
            item.shelfLifeType == ValidityType.BEST_FOR && item.shelfLife != null -> ShelfLifeForm(this, from != null)
            else -> BestBeforeQuantityInput(this, true)
        }
        // Needs the view, so forms are only added while it exists.
        form.createView(requireView().findViewById(R.id.formsContainer))
        form.setMeasureUnit(item.measureUnit)
        // An added batch starts as a copy of the form whose add button was pressed.
        from?.let { form.copyFrom(it) }
        forms += form
        return form
    }

    private fun save() {
        val item = product ?: return
        forms.forEach { it.clearErrors() }
        // all() stops at the first failing form, so later forms are not checked in this pass.
        if (!forms.all { it.validate() }) return
        analytics.logAddTermSaveClickedAction()
        // The list is non-empty, since a product is only set together with its first form. All
        // forms share one kind, because addForm picks it from the product alone. A date form maps
        // to BEST_BEFORE and the other two to BEST_FOR; the hours flag is set only for
        // TimedQuantityEntry.
        val first = forms.first()
        viewModel.addTerms(item.serverId, item.serverSectionId, first is TimedQuantityEntry, tags, forms.map { it.userInput },
            if (first is BestBeforeQuantityInput) ValidityType.BEST_BEFORE else ValidityType.BEST_FOR)
    }

    // ShelfLifeModel.Host: a form's add button asks for one more batch of the same product.
    override fun isEditable() = true

    override fun attach(model: ShelfLifeModel) {
        // Once MAX_ITEMS forms exist the request is dropped silently, and no event is logged.
        if (forms.size >= AddTermViewModel.MAX_ITEMS) return
        addForm(model)
        // Any form other than ShelfLifeForm is logged as "hours", and the count already includes
        // the new form.
        analytics.logAddTermAddFormClickAction(if (model is ShelfLifeForm) "valid_for" else "hours", forms.size)
    }

    override fun getFormatter(): AnalyticsEvents = analytics

    override fun showDatePicker(listener: DatePickerDialog.OnDateSetListener) {
        val today = LocalDate.now()
        // DatePickerDialog takes a zero-based month, hence the minus one; the dialog opens on
        // today's date.
        DatePickerDialog(requireContext(), listener, today.year, today.monthValue - 1, today.dayOfMonth).show()
    }

    // AddTermViewModel.Navigator: the message the view model posts tells the user what happened.
    override fun openSubscription() {
        findNavController().navigate(NavGraphMainDirections.actionGlobalNavBillingMain())
    }

    override fun openError() {}

    override fun showNothingAdded(count: Int) {}

    // CameraHost: the product's photo goes to the server.
    override fun getAnalyticsEvents(): AnalyticsEvents = analytics

    override fun onEmptyCapture() = showFragmentToast(R.string.photo_empty)

    /**
     * The upload observer shows progress and the success toast for this call.
     */
    override fun saveCapturedImage(file: File, value: Long) = viewModel.uploadPhoto(file, value)

    private companion object {
        const val TAGS_REQUEST_KEY = "add_term_tags"
    }
}
