/*
 * Drives the form for adding a product: it collects a name, an article, a barcode, a section, a
 * measure unit and an optional photo, checks with AddProductViewModel for duplicates, then asks
 * for shelf life before creating the product. The flow runs onSaveClick, then validateInput, then
 * checkProductExists; a SUCCESS on doneLiveData opens ShelfLifeFragment, whose "enter_shelf_life"
 * result reaches saveProduct and addProduct. Name or article conflicts come back through
 * resultLiveData and can offer to append the barcode to the existing product, which reports
 * through barcodeLiveData. The fields chosenSection, photoPath and measureUnit survive recreation
 * through the saved-state bundle, and dialogShowing keeps a merge dialog from stacking on top of
 * another dialog.
 */
package ru.selvarel.android.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsEvents
import app.resource.Resource
import app.resource.ResourceStatus
import app.feedback.FeedbackOptions
import app.mapper.ProductMapper
import app.photoinput.CameraHost
import app.photoinput.PhotoSourceController
import app.photoinput.SavedStateContract
import app.preferences.AndroidVersions
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.hideKeyboard
import app.preferences.AppPreferencesHolder.showFragmentToast
import app.shelflife.ConfirmDialogFragment
import app.viewmodel.AddProductViewModel
import app.viewmodel.ProductViewModel
import app.viewmodel.AddProductViewModel.AddProductEvent
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import app.binding.LoginFormBinding3
import ru.selvarel.android.network.NetworkModels.ProductJSON
import ru.selvarel.android.network.NetworkModels.SectionJSON
import app.shop.MeasureUnit
import app.shop.ShelfLifePeriod
import app.shop.ValidityType
import java.io.File
import java.util.Collections

/**
 * The binding's field names do not match their roles: confirmInput holds the product name,
 * passwordInput the article, emailInput the typed barcode, helpButton opens the section picker,
 * cancelButton opens the measure unit picker, and confirmButton attaches a photo.
 */
class AddProductFragment : BaseFormFragment(R.layout.fragment_add_product),
    ConfirmDialogFragment.DialogResultListener, CameraHost {

    private val binding by viewBinding(LoginFormBinding3::bind)
    /**
     * Lazy, because FeedbackOptions needs requireContext(), which throws until the fragment is
     * attached.
     */
    private val pickerFactory: FeedbackOptions by lazy {
        createPickerFactory()
    }
    /**
     * True while a section, merge, discard or empty-sections dialog is on screen. It is set right
     * after show() and cleared by each dialog's dismiss listener; handleExisting* read it to skip
     * opening a second merge dialog.
     */
    private var dialogShowing = false
    private val productViewModel: AddProductViewModel by viewModels()
    /**
     * Scoped to the activity rather than this fragment, so the product handed over by
     * setAddedProduct stays reachable after navigateUp removes this fragment.
     */
    private val shelfLifeViewModel: ProductViewModel by viewModels(
            ownerProducer = { requireActivity() }
    )
    /**
     * Null until the user picks a section; validateInput refuses to save while it is null, which
     * is what lets saveProduct use !! on it.
     */
    private var chosenSection: ChosenSection? = null
    private var photoPath: String? = null
    /**
     * Taken from the "scanned_barcode" argument in onViewCreated; when it is non-blank it
     * overrides the typed barcode (see the barcode getter).
     */
    private var scannedBarcode: String? = null
    private var measureUnit: MeasureUnit = MeasureUnit.PCS
    /**
     * Gets this fragment both as owner and as CameraHost; captured images come back through
     * saveCapturedImage, and its state must be saved and restored alongside the fragment's own.
     */
    private val photoLauncher: SavedStateContract = PhotoSourceController(this, this)

    private fun createPickerFactory(): FeedbackOptions {
        return FeedbackOptions(requireContext())
    }

    override fun getScreenName(): String = "adding_product"

    /**
     * Reads the current LiveData value directly, so it relies on helpButton being enabled only
     * after handleSectionsState has seen a successful, non-empty list.
     */
    private fun showSectionPicker() {
        val sections = productViewModel.sectionsLiveData.value!!.data
                ?: error("Sections must not be null!")
        check(sections.isNotEmpty()) { "Sections must not be empty!" }
        // The activity can already be gone between the click and this line; in that case nothing
        // is shown.
        val activity = activity ?: return
        val builder = DialogBuilders.createAlertBuilder(activity)
                .setItems(sections.map { it.name }.toTypedArray()) { _, which ->
                    onSectionSelected(sections, which)
                }
                .setOnDismissListener {
                    onSectionDialogDismissed()
                }
        builder.show()
        dialogShowing = true
    }

    /**
     * The item callback can run after the fragment is detached, and touching binding then would
     * fail, so the result is dropped.
     */
    private fun onSectionSelected(sections: List<SectionJSON>, which: Int) {
        if (!isAdded) {
            return
        }
        chosenSection = ChosenSection(sections[which].serverId, sections[which].name)
        binding.helpButton.text = chosenSection?.name
    }

    private fun onSectionDialogDismissed() {
        dialogShowing = false
    }

    /**
     * Shown from onViewCreated until onDialogResult records an acceptance; declining shows it
     * again the next time the view is created.
     */
    private fun showTutorial() {
        analytics.logAddProductTutorialView()
        ConfirmDialogFragment.show(
                fragment = this,
                title = getString(R.string.dialog_add_product_tutorial_title),
                message = getString(R.string.dialog_add_product_tutorial_message),
                requestKey = "AddProductFragment_tutorial"
        )
    }

    /**
     * Checks the fields in order and stops at the first failure: name, then article (only if
     * required), then the typed barcode (only when its field is visible), then section. Old errors
     * are cleared first so a fixed field stops showing its message. For example, name "Milk" with
     * an empty article and isArticleRequired set to true puts the error on the article field and
     * returns false.
     */
    private fun validateInput(): Boolean {
        binding.confirmInputLayout.error = null
        binding.passwordInputLayout.error = null
        binding.emailInputLayout.error = null
        if (binding.confirmInput.text.isNullOrBlank()) {
            binding.confirmInputLayout.error = getString(R.string.text_message_empty_field)
            return false
        }
        val article = barcodeText
        if (appSettings.isArticleRequired && article.isEmpty()) {
            binding.passwordInputLayout.error = getString(R.string.text_message_empty_field)
            return false
        }
        // isShown is false when onViewCreated hid the field because a scanned barcode came in as
        // an argument, so the typed value is not checked in that case.
        if (binding.emailInput.isShown) {
            if (binding.emailInput.text.isNullOrBlank()) {
                binding.emailInputLayout.error = getString(R.string.text_message_empty_field)
                return false
            }
            // Non-blank but shorter than 5 characters fails; "1234" is rejected and "12345"
            // passes.
            if (binding.emailInput.text!!.length < 5) {
                binding.emailInputLayout.error = getString(R.string.text_message_wrong_email)
                return false
            }
        }
        // The keyboard is hidden only once the text fields pass, before the section check, which
        // reports through a toast.
        activity?.let { it.hideKeyboard() }
        if (chosenSection == null) {
            AppPreferencesHolder.showToast(context, R.string.text_message_no_sections_error)
            return false
        }
        if (barcode.isBlank()) {
            error("Barcode is empty!")
        }
        return true
    }

    private val barcodeText: String
        get() {
            return binding.passwordInput.text!!.trim().toString()
        }

    /**
     * Trims and then upper-cases the first character: "  milk bar " becomes "Milk bar".
     * Name-conflict checks and addProduct both receive this form.
     */
    private val productName: String
        get() {
            return binding.confirmInput.text!!.trim().toString().capitalize()
        }

    /**
     * Hint for the article field: the plain article naming when the article is required, otherwise
     * a formatted string that wraps the same naming.
     */
    private fun getQuantityHint(): String {
        return if (appSettings.isArticleRequired) {
            appSettings.getArticleNaming(false)
        } else {
            getString(R.string.dialog_enter_product_name_by_kg_title,
                    appSettings.getArticleNaming(false))
        }
    }

    /**
     * The photo button is disabled after the first capture, so a photo can be attached only once
     * per form.
     */
    override fun saveCapturedImage(file: File, data: Long) {
        photoPath = file.absolutePath
        markPhotoAttached()
    }

    override fun getAnalyticsEvents(): AnalyticsEvents {
        return analytics
    }

    override fun onEmptyCapture() {
        showFragmentToast(R.string.text_unforeseen_error)
    }

    override fun onDialogResult(
            requestKey: String,
            reason: ConfirmDialogFragment.DialogResultListener.ConfirmReason,
            externalExtras: Bundle?
    ) {
        // Only an accepted tutorial dialog is recorded; any other reason leaves the flag unset.
        if (requestKey == "AddProductFragment_tutorial" && reason == ConfirmDialogFragment.DialogResultListener.ConfirmReason.ACCEPTED) {
            preferenceHelper.setAddProductTutorialShown()
        }
    }

    /**
     * Handles AddProductEvent.ArticleConflict. With no barcode to merge, or when the existing
     * product already lists this barcode, it only shows a toast and logs false. Otherwise it
     * offers to append the barcode and logs true, even when dialogShowing suppresses the dialog.
     */
    private fun handleExistingBarcode(existingProduct: ProductJSON) {
        val barcode = barcode
        if (barcode.isBlank()) {
            showFragmentToast(R.string.text_message_product_with_the_same_barcode_exists, Toast.LENGTH_LONG)
            analytics.logAddProductArticleConflictEvent(false)
            return
        }
        var existed = false
        // Exact string match against each barcode already stored on the existing product; one hit
        // is enough.
        for (b in existingProduct.barcodes) {
            if (b.code == barcode) {
                existed = true
                break
            }
        }
        if (existed) {
            showFragmentToast(R.string.text_message_product_with_the_same_barcode_exists, Toast.LENGTH_LONG)
            analytics.logAddProductArticleConflictEvent(false)
            return
        }
        val message = getString(
                R.string.dialog_confirm_merge_product_by_barcode_message,
                existingProduct.name, barcode)
        if (!dialogShowing) {
            showDuplicateDialog(message, barcode, existingProduct)
        }
        analytics.logAddProductArticleConflictEvent(true)
    }

    /**
     * Handles AddProductEvent.NameConflict with the same checks as handleExistingBarcode, but it
     * uses the name-conflict toast and analytics. The merge message names the existing product's
     * article, or uses a version without it when that article is blank.
     */
    private fun handleExistingArticle(existingProduct: ProductJSON) {
        val barcode = barcode
        if (barcode.isBlank()) {
            showFragmentToast(R.string.message_product_with_this_name_shelf_life_and_barcode_already_exists, Toast.LENGTH_LONG)
            analytics.logAddProductNameConflictEvent(false)
            return
        }
        var existed = false
        for (b in existingProduct.barcodes) {
            if (b.code == barcode) {
                existed = true
                break
            }
        }
        if (existed) {
            showFragmentToast(R.string.message_product_with_this_name_shelf_life_and_barcode_already_exists, Toast.LENGTH_LONG)
            analytics.logAddProductNameConflictEvent(false)
            return
        }
        val message = if (existingProduct.article.isNullOrBlank()) {
            getString(R.string.dialog_confirm_merge_product_without_article_message, barcode)
        } else {
            getString(R.string.dialog_confirm_merge_product_message, existingProduct.article,
                    barcode)
        }
        if (!dialogShowing) {
            showDuplicateDialog(message, barcode, existingProduct)
        }
        analytics.logAddProductNameConflictEvent(true)
    }

    private fun onPhotoClick(view: View) {
        analytics.logAddProductSetPhotoClickedAction()
        photoLauncher.takeAction(-1)
    }

    /**
     * The result comes back in onActivityResult under REQUEST_CODE_SCANNER.
     */
    private fun onScanClick(view: View) {
        launchScanner()
        analytics.logAddProductScanButtonClickedAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result with data counts. The scanned code is written into the barcode field,
        // so it is not stored in scannedBarcode and stays editable.
        if (requestCode == REQUEST_CODE_SCANNER && resultCode == Activity.RESULT_OK && data != null) {
            val scannedBarcode = data.getStringExtra("scanned_barcode_result")
            if (scannedBarcode != null) {
                binding.emailInput.setText(scannedBarcode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so a measure-unit result posted while the fragment was being
        // recreated still reaches onMeasureUnitSelected.
        registerResultListeners()
        if (savedInstanceState != null) {
            // The photo launcher's state is restored before the fragment's own fields, the reverse
            // of the order in which onSaveInstanceState writes them.
            photoLauncher.restoreState(savedInstanceState)
            photoPath = savedInstanceState.getString(EXTRA_PHOTO_PATH)
            // API 33 and later use the typed getParcelable overload; older versions use the
            // untyped one.
            chosenSection = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                savedInstanceState.getParcelable(EXTRA_CHOSEN_SECTION, ChosenSection::class.java)
            } else {
                savedInstanceState.getParcelable<ChosenSection>(EXTRA_CHOSEN_SECTION)
            }
            // onSaveInstanceState always writes the measure unit, so the !! after this read holds
            // for any bundle that this fragment saved.
            measureUnit = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                savedInstanceState.getParcelable(EXTRA_CHOSEN_MEASURE_UNITS, MeasureUnit::class.java)
            } else {
                savedInstanceState.getParcelable<MeasureUnit>(EXTRA_CHOSEN_MEASURE_UNITS)
            }!!
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoLauncher.saveState(outState)
        // Photo path and section are written only when set, so on restore they stay null if they
        // were never chosen.
        photoPath?.let {
            outState.putString(EXTRA_PHOTO_PATH, it)
        }
        chosenSection?.let {
            outState.putParcelable(EXTRA_CHOSEN_SECTION, it)
        }
        outState.putParcelable(EXTRA_CHOSEN_MEASURE_UNITS, measureUnit)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logAddProductView()
        binding.passwordInputLayout.hint = getQuantityHint()
        // Read on every view creation, so a recreated view picks the argument up again.
        scannedBarcode = arguments?.getString("scanned_barcode")
        // Without a scanned barcode the manual barcode field and the scan button (deleteButton)
        // are shown. With one, both are hidden and the title shows the barcode instead.
        if (scannedBarcode.isNullOrBlank()) {
            binding.titleText.visibility = View.GONE
            binding.emailInputLayout.visibility = View.VISIBLE
            binding.deleteButton.visibility = View.VISIBLE
            binding.deleteButton.setOnClickListener {
                onScanClick(it)
            }
        } else {
            binding.titleText.visibility = View.VISIBLE
            binding.emailInputLayout.visibility = View.GONE
            binding.deleteButton.visibility = View.GONE
            binding.titleText.text = getString(R.string.text_product_name_hint, scannedBarcode)
        }
        productViewModel.loadSections()
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again, without duplicates, on the next onViewCreated.
        productViewModel.sectionsLiveData.observe(viewLifecycleOwner) {
            handleSectionsState(it)
        }
        productViewModel.resultLiveData.observe(viewLifecycleOwner, this::handleAddProductResult)
        productViewModel.doneLiveData.observe(viewLifecycleOwner, this::handleDoneState)
        productViewModel.barcodeLiveData.observe(viewLifecycleOwner,
                this::handleBarcodeState)
        binding.helpButton.setOnClickListener(this::onSectionButtonClick)
        binding.cancelButton.text = getString(measureUnit.labelRes)
        binding.cancelButton.setOnClickListener(this::onMeasureUnitClick)
        binding.saveButton.setOnClickListener(this::onSaveClick)
        binding.confirmButton.setOnClickListener(this::onPhotoClick)
        // These two steps put back on screen the photo and section restored in onCreate, since a
        // new view starts with the default layout state.
        if (!photoPath.isNullOrBlank()) {
            markPhotoAttached()
        }
        chosenSection?.let {
            binding.helpButton.text = it.name
        }
        bindFocusListeners()
        if (!preferenceHelper.isAddProductTutorialShown()) {
            showTutorial()
        }
    }

    private fun onSectionButtonClick(view: View) {
        showSectionPicker()
    }

    private fun onMeasureUnitClick(view: View) {
        // The returned fragment is added without a container; its choice comes back through the
        // listener that registerResultListeners sets up.
        val dialog = pickerFactory.getSavedOptions()
        childFragmentManager.beginTransaction().add(dialog, null).commit()
    }

    private fun onSaveClick(view: View) {
        if (validateInput()) {
            // loadingState is true only for the explicit save. The focus-loss checks pass false,
            // so the view model can tell a final save from a background duplicate probe.
            productViewModel.checkProductExists(name = productName, article = barcodeText,
                    loadingState = true)
        }
    }

    private fun bindFocusListeners() {
        binding.confirmInput.setOnFocusChangeListener(this::onProductNameFocusChanged)
        binding.passwordInput.setOnFocusChangeListener(this::onBarcodeFocusChanged)
    }

    private fun onProductNameFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            productViewModel.checkProductExists(name = productName,
                    article = barcodeText, loadingState = false)
        }
    }

    private fun onBarcodeFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            productViewModel.checkProductExists(name = productName,
                    article = barcodeText, loadingState = false)
        }
    }

    private fun registerResultListeners() {
        childFragmentManager.setFragmentResultListener(
                "term_options_bottom_sheet_request_key",
                this,
                this::onMeasureUnitSelected
        )
    }

    /**
     * Called by BaseFormFragment; the "enter_shelf_life" key must match the one
     * openShelfLifeDialog passes to ShelfLifeFragment.show.
     */
    override fun registerFragmentResultListeners() {
        super.registerFragmentResultListeners()
        childFragmentManager.setFragmentResultListener(
                "enter_shelf_life",
                this,
                this::onShelfLifeSelected
        )
    }

    /**
     * Stores the parsed unit and refreshes the button label; onSaveInstanceState keeps it across
     * recreation.
     */
    private fun onMeasureUnitSelected(s: String, result: Bundle) {
        measureUnit = pickerFactory.parseSelection(result)
        binding.cancelButton.text = getString(measureUnit.labelRes)
    }

    /**
     * "shelf_life" falls back to 0 if it is absent. The two serializable values are cast, so a
     * missing or mistyped entry throws here.
     */
    private fun onShelfLifeSelected(s: String, result: Bundle) {
        val shelfLive = result.getInt("shelf_life")
        val bb = result.getString("bb")
        val shelfLifeType = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
            result.getSerializable("shelf_life_type", ValidityType::class.java)
        } else {
            result.getSerializable("shelf_life_type")
        } as ValidityType
        val shelfLifePeriod = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
            result.getSerializable("shelf_life_period", ShelfLifePeriod::class.java)
        } else {
            result.getSerializable("shelf_life_period")
        } as ShelfLifePeriod
        saveProduct(shelfLive, shelfLifeType, shelfLifePeriod, bb)
    }

    /**
     * Runs only after validateInput passed earlier in the same flow, which makes chosenSection
     * non-null. The product is created with a one-element barcode list and the photo path if there
     * is one, and bb goes through as fileName.
     */
    private fun saveProduct(
            shelfLife: Int,
            shelfLifeType: ValidityType,
            shelfLifePeriod: ShelfLifePeriod,
            bb: String?
    ) {
        val productName = productName
        val barcodeText = barcodeText
        val serverId = chosenSection!!.serverId
        val barcodes = Collections.singletonList(barcode)
        productViewModel.addProduct(
                name = productName, article = barcodeText,
                sectionId = serverId, barcodeList = barcodes,
                avatarPath = photoPath, shelfLifeValue = shelfLife,
                shelfLifeType = shelfLifeType, shelfLifePeriod = shelfLifePeriod,
                measureUnit = measureUnit, fileName = bb
        )
    }

    /**
     * The section kept across recreation: its server id and display name.
     */
    private class ChosenSection(val serverId: Long, val name: String) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * createFromParcel reads the long and then the string, so the order of these two writes
         * must stay as it is.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(serverId)
            dest.writeString(name)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChosenSection) return false

            if (serverId != other.serverId) return false
            return name == other.name
        }

        override fun hashCode(): Int {
            // Standard 31-based combination, so two sections are equal and hash alike only when
            // both id and name match.
            var result = serverId.hashCode()
            result = 31 * result + name.hashCode()
            return result
        }

        override fun toString(): String {
            return "ChosenSection(serverId=$serverId, name=$name)"
        }


        companion object CREATOR : Parcelable.Creator<ChosenSection> {

            override fun createFromParcel(parcel: Parcel): ChosenSection {
                // Reads fields in the same order writeToParcel wrote them; readString()!! relies
                // on name never being written as null.
                return ChosenSection(parcel.readLong(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ChosenSection?> = arrayOfNulls(size)
        }


    }

    private fun launchScanner() {
        val intent = Intent(activity, ScannerActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_SCANNER)
    }

    /**
     * Accepting calls addBarcode on the existing product instead of creating a new one; the
     * outcome arrives in handleBarcodeState. Cancel just closes the dialog.
     */
    private fun showDuplicateDialog(
            message: String?,
            barcode: String,
            existingProduct: ProductJSON
    ) {
        val builder = DialogBuilders.createAlertBuilder(requireActivity())
                .setTitle(R.string.dialog_title_notice)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_text_cancel, null)
                .setPositiveButton(R.string.text_confirm_add_product_append_existing_catalog_product) { dialog, which ->
                    productViewModel.addBarcode(
                            existingProduct.serverId,
                            barcode
                    )
                    analytics.logAddProductAppendBarcodeAcceptedAction()
                }
                .setOnDismissListener {
                    dialogShowing = false
                }
        builder.show()
        dialogShowing = true
        analytics.logAddProductAppendBarcodeDialogView()
    }

    /**
     * Not cancelable, so leaving goes through OK. isAdded is checked because the click can come
     * after the fragment is detached.
     */
    private fun showDiscardDialog() {
        val builder = DialogBuilders.createAlertBuilder(requireActivity())
                .setTitle(R.string.text_toolbar_title_discard)
                .setMessage(R.string.dialog_add_product_discard_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_button_text_ok) { _, _ ->
                    if (isAdded) {
                        findNavController().navigateUp()
                    }
                }
                .setOnDismissListener {
                    dialogShowing = false
                }
        builder.show()
        dialogShowing = true
    }

    /**
     * Shown when the sections list is empty; the user can only go back or open the sections
     * screen, and the form stays unusable.
     */
    private fun showEmptySectionsDialog() {
        val builder = DialogBuilders.createAlertBuilder(requireActivity())
                .setTitle(R.string.dialog_title_notice)
                .setCancelable(false)
                .setMessage(R.string.dialog_add_product_empty_sections_message)
                .setNegativeButton(R.string.dialog_button_text_ok) { _, _ ->
                    findNavController().navigateUp()
                }
                .setPositiveButton(R.string.dialog_button_text_open) { _, _ ->
                    findNavController().navigate(ShelfLifeNavigation.toSections())
                }
                .setOnDismissListener {
                    dialogShowing = false
                }
        builder.show()
        dialogShowing = true
    }

    private fun markPhotoAttached() {
        binding.confirmButton.isEnabled = false
        binding.confirmButton.setText(R.string.text_add_product_photo_special)
    }

    /**
     * INVISIBLE rather than GONE keeps the progress bar's space in the layout, so nothing moves
     * when loading ends.
     */
    private fun setLoading(show: Boolean) {
        if (show) {
            binding.progressBar.visibility = View.VISIBLE
            binding.saveButton.isEnabled = false
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.saveButton.isEnabled = true
        }
    }

    /**
     * A load error leads straight to the discard dialog. A successful empty list shows the
     * empty-sections dialog; any other success enables the section button.
     */
    private fun handleSectionsState(state: Resource<List<SectionJSON>>) {
        when (state.status) {
            ResourceStatus.LOADING -> {
                setLoading(true)
            }
            ResourceStatus.ERROR -> {
                setLoading(false)
                showDiscardDialog()
            }
            ResourceStatus.SUCCESS -> {
                setLoading(false)
                if (state.data?.isEmpty() == true) {
                    showEmptySectionsDialog()
                } else {
                    binding.helpButton.isEnabled = true
                }
            }
            else -> {}
        }
    }

    /**
     * Only SUCCESS acts: it re-enables saving and opens the shelf-life step, the last input before
     * addProduct.
     */
    private fun handleDoneState(state: Resource<Unit>) {
        when (state.status) {
            ResourceStatus.LOADING -> {}
            ResourceStatus.ERROR -> {}
            ResourceStatus.SUCCESS -> {
                setLoading(false)
                binding.saveButton.isEnabled = true
                openShelfLifeDialog()
            }
            else -> {}
        }
    }

    private fun handleAddProductResult(state: Resource<AddProductEvent>) {
        when (state.status) {
            ResourceStatus.LOADING -> {
                setLoading(true)
            }
            ResourceStatus.ERROR -> {
                setLoading(false)
                AppPreferencesHolder.showToastMessage(context, state.message.orEmpty())
            }
            ResourceStatus.SUCCESS -> {
                setLoading(false)
                // Ok finishes the flow. NameConflict goes to handleExistingArticle and
                // ArticleConflict goes to handleExistingBarcode.
                when (val event = state.data) {
                    is AddProductEvent.Ok -> {
                        AppPreferencesHolder.showToast(context, R.string.text_message_product_added)
                        val product = ProductMapper.INSTANCE.mapProduct(event.product, null)
                        // The activity-scoped view model carries the mapped product and the bb
                        // value back to the previous screen before navigateUp.
                        shelfLifeViewModel.setAddedProduct(product, event.bb)
                        findNavController().navigateUp()
                        analytics.logAddProductSuccessfulEvent()
                    }
                    is AddProductEvent.NameConflict -> {
                        handleExistingArticle(event.existing)
                    }
                    is AddProductEvent.ArticleConflict -> {
                        handleExistingBarcode(event.existing)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Reports the result of addBarcode from the merge dialog. On success the updated existing
     * product is handed over like a new one, with a null bb, and the screen closes.
     */
    private fun handleBarcodeState(state: Resource<ProductJSON>) {
        when (state.status) {
            ResourceStatus.LOADING -> {
                setLoading(true)
            }
            ResourceStatus.ERROR -> {
                setLoading(false)
                AppPreferencesHolder.showToastMessage(context, state.message.orEmpty())
            }
            ResourceStatus.SUCCESS -> {
                setLoading(false)
                AppPreferencesHolder.showToast(context, R.string.text_message_barcode_appended_to_existing_product)
                analytics.logAddProductAppendBarcodeSuccessfulEvent()
                val product = ProductMapper.INSTANCE.mapProduct(state.data!!, null)
                shelfLifeViewModel.setAddedProduct(product, null)
                findNavController().navigateUp()
            }
            else -> {}
        }
    }

    private fun openShelfLifeDialog() {
        ShelfLifeFragment.show(this, "enter_shelf_life")
        analytics.logAddProductLastStepShownEvent()
    }

    /**
     * A non-blank scanned argument wins. Otherwise the typed field is used untrimmed: with
     * scannedBarcode "460123" the result is "460123" whatever the field holds, and with no
     * argument and a field holding " 12345" the result is " 12345".
     */
    private val barcode: String
        get() {
            val barcode = scannedBarcode.takeIf { !it.isNullOrBlank() }
                ?: binding.emailInput.text!!.toString()
            return barcode
        }

    /**
     * Bundle keys for the saved state, plus the request code that pairs launchScanner with its
     * check in onActivityResult.
     */
    companion object {

        private const val EXTRA_CHOSEN_SECTION = "extra_chosen_section"
        private const val EXTRA_PHOTO_PATH = "extra_photo_path"
        private const val EXTRA_CHOSEN_MEASURE_UNITS = "extra_chosen_measure_unit"
        private const val REQUEST_CODE_SCANNER = 101
    }
}
