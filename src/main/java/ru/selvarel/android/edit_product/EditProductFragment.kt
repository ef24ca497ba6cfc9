/*
 * Runs the product editor screen. It reads a product id and highlight hints from its arguments,
 * builds the edit view model for that id, and redraws the whole form from the view model's state
 * each time that state emits while the screen is started. Edits from dialogs, pickers, the scanner
 * or barcode deletion copy the current product with one field changed and pass it to the view
 * model through pushChange, so the view model's state holds the product being edited. Shelf life
 * is the exception: its radios, input and spinner are read back into the product only in
 * applyShelfLifeSelection, just before saving. Save outcomes arrive on a separate event flow and
 * become confirmation dialogs whose request keys decide, in onDialogResult, whether to close the
 * screen or open the conflicts screen, whose own result can close the editor too.
 */
package ru.selvarel.android.edit_product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Space
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.resource.Resource
import app.resource.ResourceStatus
import app.products.ProductConflict.ConflictType as ConflictField
import app.binding.ScrollFormBinding as FragmentEditProductBinding
import app.shelflife.ConfirmDialogFragment
import app.shelflife.TextInputDialogFragment
import factories.EditProductViewModelFactory
import app.feedback.FeedbackOptions
import kotlinx.coroutines.launch
import app.logging.AppLogger as Logger
import ru.selvarel.android.R
import ru.selvarel.android.edit_product.EditProductViewModel.UiMessage
import ru.selvarel.android.ui.BaseFormFragment
import ru.selvarel.android.ui.BaseFormFragment.ViewState
import ru.selvarel.android.ui.ScannerActivity
import app.shop.Barcode
import app.shop.CatalogItem
import app.shop.Section
import app.shop.ShelfLifeInfo
import app.shop.ShelfLifePeriod
import app.shop.ValidityType
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.AppPreferencesHolder.capitalizeLocalized
import app.preferences.AppPreferencesHolder.getContextColor
import app.preferences.AppPreferencesHolder.showSnackbarRes as showErrorSnackbar
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.preferences.ViewUtils.INSTANCE as ViewUtils
import app.binding.GuidelineButtonBinding
import app.binding.ImageTextBinding
import app.binding.RadioFormBinding
import app.analytics.AnalyticsEvents
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding

/**
 * Implements DialogResultListener so the result dialogs it shows with target = this report back
 * through onDialogResult.
 */
class EditProductFragment :
  BaseFormFragment(R.layout.fragment_edit_product), ConfirmDialogFragment.DialogResultListener {

  // <editor-fold desc="View & view models initialization">
  private val binding: FragmentEditProductBinding by viewBinding(FragmentEditProductBinding::bind)

  /**
   * productId() falls back to -1 when the id argument is absent and then fails its check, so
   * building the view model throws without a product id.
   */
  private val viewModel: EditProductViewModel by viewModels {
    EditProductViewModelFactory(productId(), requireActivity().application)
  }
  // </editor-fold>

  // Get passed values from arguments
  private fun productId(): Long = requireArguments().getLong("product_id_extra", -1L)
    .also { check(it != -1L) }

  /**
   * Reads 0 when no depth was passed, which is also the createArguments default; depth selects the
   * conflicts result key and is logged on open.
   */
  private fun depth() = requireArguments().getInt("depth_extra")

  /**
   * Shown in place of a null article, and this text is what renderProduct compares with the
   * highlighted article.
   */
  private fun defaultArticle(): String = getString(R.string.edit_product_empty_article)

  /**
   * Null when the argument is absent or blank; with no highlighted name, every non-blank name is
   * drawn red in renderProduct.
   */
  private val highlightedName: String?
    get() = arguments?.getString("highlighted_name_extra")?.takeIf { it.isNotBlank() }

  /**
   * Null when absent or blank; the shown article text then never equals it, so the article row is
   * drawn red.
   */
  private val highlightedArticle: String?
    get() = arguments?.getString("highlighted_article_extra")?.takeIf { it.isNotBlank() }

  /**
   * Turned into a set for a lookup per row; an absent list gives an empty set, which leaves every
   * barcode row red.
   */
  private val highlightedBarcodes: Set<String>
    get() = arguments?.getStringArrayList("highlighted_barcodes_extra")?.toSet() ?: emptySet()

  // Get current state from view model
  private fun currentProduct(): CatalogItem = viewModel.state.value.requireData().product
  /**
   * Both readers take state.value at the moment of the call, so handlers that run later see the
   * latest pushed edits rather than a product captured when the view was bound.
   */
  private fun sectionsResource(): Resource<List<Section>> = viewModel.state.value.requireData().sections

  /**
   * Created on first use, because requireContext() only works once the fragment is attached.
   */
  private val feedbackOptions: FeedbackOptions by lazy { FeedbackOptions(requireContext()) }

  /**
   * Enabled from the start and added for the view's lifecycle in registerBackCallback; while it is
   * enabled, a back press opens the discard dialog instead of leaving.
   */
  private val backCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      showDiscardDialog()
    }
  }

  /**
   * The callback is turned off while the dialog is up so that the OK button's onBackPressed skips
   * it and reaches the next handler, which leaves the screen; dismissal, however the dialog
   * closes, turns it back on.
   */
  private fun showDiscardDialog() {
    backCallback.isEnabled = false
    DialogBuilders.createAlertBuilder(requireActivity())
      .setTitle(R.string.discard_changes_confirm_title)
      .setMessage(R.string.discard_changes_confirm_message)
      .setPositiveButton(android.R.string.ok) { _, _ ->
        analytics().logDiscardConfirmed()
        requireActivity().onBackPressedDispatcher.onBackPressed()
      }
      .setNegativeButton(android.R.string.cancel) { _, _ ->
        analytics().logDiscardCanceled()
      }
      .setOnCancelListener {
        // Back press or a touch outside the dialog cancels it and is logged the same way as the
        // cancel button.
        analytics().logDiscardCanceled()
      }
      .setOnDismissListener { backCallback.isEnabled = true }
      .show()
    analytics().logDiscardDialogShown()
  }

  /**
   * Every field edit goes through here; the form is redrawn only when the view model's state emits
   * again, not directly by this call.
   */
  private fun pushChange(changedProduct: CatalogItem) {
    viewModel.updateProduct(changedProduct)
  }

  // Fragment result listeners
  // One key per editor depth, so that a recreated editor still gets the result of its conflicts screen.
  private val resolveConflictsRequestKey get() = "resolve_conflicts_request_key_${depth()}"

  // <editor-fold desc="Listeners">
  private val checkedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
    when (checkedId) {
      // Only logs; the checked radio is read into the product later, in applyShelfLifeSelection.
      binding.footerBinding.bestForRadio.id -> analytics().logBestForChecked()
      binding.footerBinding.bestBeforeRadio.id -> analytics().logBestBeforeChecked()
      else -> { }
    }
  }

  /**
   * Logging only: the chosen period reaches the product in applyShelfLifeSelection. renderProduct
   * changes the selection with this listener suspended, so redraws are not logged as picks.
   */
  private val spinnerListener = object : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
      // selectedShelfLifePeriod throws for a position outside 0..2.
      analytics().logShelfLifePeriodSelected(selectedShelfLifePeriod().toApiString())
    }

    override fun onNothingSelected(parent: AdapterView<*>?) { }
  }
  // </editor-fold>

  // <editor-fold desc="Rendering on screen">
  private fun renderProduct() {
    // The form is rewritten from the product on every SUCCESS emission, so anything typed but not
    // yet pushed, such as the shelf life input, is replaced by the product's stored values.
    currentProduct().run {

      // 1. Set name and highlight it if changed
      binding.secondRowBinding.titleText.run {
        // A blank name shows a suggested placeholder instead of empty text.
        text = (name.takeIf { it.isNotBlank() } ?: getString(R.string.addition_suggested_product_name))

        // Example: with highlightedName "Milk", the name "Milk" gets the normal color and "Milk
        // 1L" gets red; a blank name always gets the normal color.
        val nameColorRes = if (name.isBlank() || name == highlightedName) {
          R.color.sample_text_color
        } else {
          R.color.red
        }

        setTextColor(requireActivity().getContextColor(nameColorRes))
      }

      // 2. Set article and highlight it if changed
      binding.headerBinding.titleText.run {
        // A null article shows defaultArticle(), and that text is what the highlight comparison
        // uses.
        val articleStr = article ?: defaultArticle()
        text = articleStr

        // Example: with highlightedArticle "A-1", the article "A-1" gets the normal color; a
        // different, blank or absent article gets red.
        val articleColorRes = if (articleStr.isBlank() || articleStr != highlightedArticle) {
          R.color.red
        } else {
          R.color.sample_text_color
        }

        setTextColor(requireActivity().getContextColor(articleColorRes))
      }

      // 3. Set translated name of measure unit
      binding.firstRowBinding.titleText.run {
        // The measure unit supplies its own string resource for the label.
        text = getString(measureUnit.labelRes)
      }

      // 4. Set up barcodes list with delete buttons
      renderProductCodes()

      // 5. Setup section name (or footer row)
      val sections = sectionsResource()
      val footerRow = binding.footerRowBinding
      // The section row can be tapped only after sections have loaded; while they are loading or
      // have failed, the edit icon is hidden and the text says which.
      when (sections.status) {
        ResourceStatus.LOADING -> {
          footerRow.contentLayout.isEnabled = false
          footerRow.editIcon.visibility = View.GONE
          footerRow.titleText.text = getString(R.string.addition_sections_list_loading)
        }
        ResourceStatus.ERROR -> {
          footerRow.contentLayout.isEnabled = false
          footerRow.editIcon.visibility = View.GONE
          footerRow.titleText.text = getString(R.string.addition_sections_list_error)
        }
        ResourceStatus.SUCCESS -> {
          footerRow.contentLayout.isEnabled = true
          footerRow.editIcon.visibility = View.VISIBLE
          // A section missing from the loaded list (removed on the server meanwhile) asks for
          // another one.
          val section = sections.requireData().firstOrNull { it.serverId == serverSectionId }
          // Matching compares each section's serverId with the product's serverSectionId.
          footerRow.titleText.text = section?.name ?: getString(R.string.noSection)
        }
      }

      // 6. Setup validity and shelf life radios
      // First set validity radio button (avoid reacting to button click)
      binding.footerBinding.radioGroup.doWithoutCheckChangeListenerTrigger(checkedChangeListener) {
        // The listener is suspended so these programmatic checks are not logged as user choices;
        // both radios are set explicitly, and a null validity clears the group.
        when (validity) {
          null -> clearCheck()
          ValidityType.BEST_BEFORE -> {
            binding.footerBinding.bestBeforeRadio.isChecked = true
            binding.footerBinding.bestForRadio.isChecked = false
          }
          ValidityType.BEST_FOR -> {
            binding.footerBinding.bestBeforeRadio.isChecked = false
            binding.footerBinding.bestForRadio.isChecked = true
          }
        }
      }

      // Then shelf life and spinner. Hours are shown as whole days, at least one
      val shelfLifeValue = shelfLife?.shelfLife
      val period = shelfLife?.period
      // Example: 48 hours shows 2, 36 hours shows 1 (integer division), and 12 hours shows 1
      // because of the floor; saving without changes then writes that number with the spinner's
      // period, days.
      if (shelfLifeValue != null && period == ShelfLifePeriod.HOUR) {
        binding.footerBinding.shelfLifeInput.setText((shelfLifeValue / 24).coerceAtLeast(1).toString())
      } else {
        // A missing shelf life empties the input.
        binding.footerBinding.shelfLifeInput.setText(shelfLifeValue?.toString() ?: "")
      }

      val spinnerPosition = when (period) {
        // Hours share position 0 with days, which matches the hours-to-days conversion above.
        null, ShelfLifePeriod.HOUR, ShelfLifePeriod.DAY -> 0
        ShelfLifePeriod.MONTH -> 1
        ShelfLifePeriod.YEAR -> 2
      }

      // Positions follow the adapter order set in setupShelfLifeViews: days, months, years.
      binding.footerBinding.shelfLifeSpinner.doWithoutItemSelectedListenerTrigger(spinnerListener) {
        setSelection(spinnerPosition)
      }
    }
  }

  /**
   * Rebuilds the barcode list from scratch on each render.
   */
  private fun renderProductCodes() {
    with (binding.contentLayout) {
      // Old rows and spacers are removed first; without this, each render would append the whole
      // list again.
      removeAllViews()
      val highlighted = highlightedBarcodes

      currentProduct().barcodes.forEach { barcodeItem ->
        val barcodeStr = barcodeItem.value
        // The delete handler reads currentProduct() again when clicked, so it works on the product
        // as it is then, not as it was when the row was built.
        val codeView = buildCodeRow(barcodeStr, highlighted.contains(barcodeStr)) {
          analytics().logDeleteBarcodeClicked(currentProduct().barcodes.size)
          val msg = getString(R.string.addition_delete_barcode_alert, barcodeStr)

          DialogBuilders.createAlertBuilder(requireActivity())
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok) { _, _ ->
              analytics().logBarcodeDeleted()
              val product = currentProduct()

              // Removes every barcode with this value, and the LinkedHashSet keeps the order of
              // the rest.
              val updated = LinkedHashSet(product.barcodes.filterNot { it.value == barcodeStr })
              pushChange(product.copy(barcodes = updated))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        }
        addView(codeView)

        // Add space between views
        val space = Space(activity)
        // The height comes from a dimension resource; a spacer follows every row, including the
        // last.
        space.layoutParams = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          space.resources.getDimensionPixelSize(R.dimen.edit_space_between_rows)
        )
        addView(space)
      }
    }
  }

  // Row with the barcode text on the left and a delete icon on the right
  private fun buildCodeRow(code: String, isHighlighted: Boolean, onDeleteClick: () -> Unit): View {
    // Views are built in code, and each needs a generated id because ConstraintSet.connect
    // addresses children by id.
    val codeText = TextView(activity)
    codeText.id = View.generateViewId()
    codeText.setTextSize(
      TypedValue.COMPLEX_UNIT_PX,
      codeText.resources.getDimension(R.dimen.edit_code_text_size)
    )
    // A width of 0 means match-constraint in ConstraintLayout, and a horizontal bias of 0 keeps
    // the text at the start edge.
    val textParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
    textParams.horizontalBias = 0f
    codeText.layoutParams = textParams
    // A long code is cut to one line ending in an ellipsis.
    codeText.ellipsize = TextUtils.TruncateAt.END
    codeText.maxLines = 1
    codeText.text = code
    // Highlighted codes get the normal color and the rest get red, as on the name and article
    // rows.
    val codeColorRes = if (isHighlighted) R.color.sample_text_color else R.color.red
    codeText.setTextColor(requireContext().getContextColor(codeColorRes))

    val deleteIcon = ImageView(activity)
    deleteIcon.id = View.generateViewId()
    deleteIcon.setImageResource(R.drawable.ic_delete)
    deleteIcon.setIconTint(R.color.delete_icon_tint)
    deleteIcon.isClickable = true
    deleteIcon.isFocusable = true
    deleteIcon.setOnClickListener { onDeleteClick() }
    deleteIcon.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // Gives the icon touch feedback; the padding set below also enlarges its tap area, since the
    // view wraps its content.
    deleteIcon.applyClickableBackground()
    val padding = deleteIcon.resources.getDimensionPixelSize(R.dimen.edit_delete_icon_padding)
    deleteIcon.setPadding(padding, padding, padding, padding)

    val rowLayout = ConstraintLayout(requireActivity())
    rowLayout.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    rowLayout.addView(codeText)
    rowLayout.addView(deleteIcon)

    // clone reads the children already added, so it must come after addView; applyTo then writes
    // the constraints back to the row.
    val constraints = ConstraintSet()
    constraints.clone(rowLayout)
    // The text is pinned to the start and the icon to the end, and each is centered vertically by
    // tying both its top and bottom to the parent.
    constraints.connect(codeText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    constraints.connect(codeText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    constraints.connect(codeText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    constraints.connect(deleteIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    constraints.connect(deleteIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    constraints.connect(deleteIcon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    constraints.applyTo(rowLayout)
    return rowLayout
  }
  // </editor-fold>

  // <editor-fold desc="Report conflicts">
  private fun reportConflicts(result: UiMessage.ConflictsMessage) {
    // Only logs analytics; handleResult shows the dialog and handles navigation.
    val conflicts = result.conflicts
    // Counts conflicting products, not conflict entries: two entries for the same serverId count
    // once.
    val totalConflicts = conflicts.distinctBy { it.product.serverId }.size

    val stringBuilder = StringBuilder()
    val allDetails = conflicts.flatMap { it.details }
    // Example: with name and barcode details present, the builder holds "name, barcode, ", trim
    // gives "name, barcode," and removeSuffix gives "name, barcode"; with no details the string
    // stays empty.
    if (allDetails.any { it.field == ConflictField.NAME }) stringBuilder.append("name").append(", ")
    if (allDetails.any { it.field == ConflictField.ARTICLE }) stringBuilder.append("article").append(", ")
    if (allDetails.any { it.field == ConflictField.BARCODE }) stringBuilder.append("barcode").append(", ")

    val triggers = stringBuilder.toString().trim().removeSuffix(",")
    // Counts every barcode detail across all conflicting products.
    val barcodeConflicts = allDetails.count { it.field == ConflictField.BARCODE }

    analytics().logConflicts(totalConflicts, triggers, barcodeConflicts)
  }
  // </editor-fold>

  // <editor-fold desc="Observers initialization">
  private fun observeState() {
    // Observe view model state and update screen when data changes (or when component started)
    lifecycleScope.launch {
      // Collection stops below STARTED and restarts at the next start, picking up the current
      // state again, so the form redraws when the user returns.
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.state.collect { currentState ->
          when (currentState.status) {
            // LOADING and ERROR swap the form for the base class's loading or error views; only
            // SUCCESS renders the product.
            ResourceStatus.LOADING -> setViewState(ViewState.LOADING)
            ResourceStatus.ERROR -> setViewState(ViewState.ERROR)
            ResourceStatus.SUCCESS -> {
              setViewState(ViewState.SUCCESS)
              renderProduct()
            }
          }
        }
      }
    }

    // Observe view model save results and react to them
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        // The events drive the progress dialog: it is shown on LOADING and hidden on any other
        // status.
        viewModel.events.collect { currentState ->
          Logger.debug("Got new element from flow: ${currentState.status}")
          when (currentState.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true) // Show progress dialog
            else -> toggleFragmentDialog(false) // Hide progress dialog
          }

          // If success, handle result (show alert)
          if (currentState.status == ResourceStatus.SUCCESS) {
            // Only successful events carry a UiMessage to show; an ERROR event only hides the
            // progress dialog.
            handleResult(currentState.requireData())
          }
        }
      }
    }
  }

  /**
   * Each message type logs its own event and opens a dialog whose request key onDialogResult
   * matches later.
   */
  private fun handleResult(result: UiMessage) {

    // Show success or error result
    when (result) {
      is UiMessage.ConflictsMessage -> {
        reportConflicts(result)
        // The conflicts screen's arguments travel inside the dialog as extras, so they are built
        // from the product as it is now and passed to navigate only once the user confirms.
        val argsBundle = ResolveProductConflictsFragment.createArguments(
          product = currentProduct(),
          conflicts = result.conflicts,
          requestKey = resolveConflictsRequestKey,
          depth = depth()
        )
        ConfirmDialogFragment.show(
          target = this,
          title = result.title,
          message = result.message,
          requestKey = "EditProductFragment_has_conflicts",
          externalExtras = argsBundle
        )
      }
      is UiMessage.ProductNotFoundMessage -> {
        analytics().logProductNotFound()
        showResultDialog(result, "EditProductFragment_product_not_found")
      }
      is UiMessage.SectionNotFoundMessage -> {
        analytics().logSectionNotFound()
        showResultDialog(result, "EditProductFragment_section_not_found")
      }
      is UiMessage.SaveErrorMessage -> {
        analytics().logNetworkError()
        showResultDialog(result, "EditProductFragment_network_error")
      }
      is UiMessage.SuccessMessage -> {
        analytics().logSaveSuccess()
        showResultDialog(result, "EditProductFragment_success")
      }
      is UiMessage.ServerErrorMessage -> {
        // The server's error code goes into analytics along with the event.
        analytics().logUnknownError(result.code) // Log extra error info
        showResultDialog(result, "EditProductFragment_unknown_error")
      }
    }
  }

  /**
   * Keys without a branch (section not found, network error, unknown error) only close their
   * dialog and leave the user on the form.
   */
  override fun onDialogResult(
    requestKey: String,
    reason: ConfirmDialogFragment.DialogResultListener.ConfirmReason,
    externalExtras: Bundle?
  ) {
    // The success and product-not-found keys close the editor; the conflicts key opens the
    // conflicts screen.
    when (requestKey) {
      "EditProductFragment_success" -> findNavController().popBackStack()
      "EditProductFragment_product_not_found" -> {
        findNavController().popBackStack()
      }
      "EditProductFragment_has_conflicts" -> {
        // Move to resolve conflicts screen with current product data
        requireNotNull(externalExtras)
        // requireNotNull throws if the dialog returned no extras, which are the arguments built in
        // handleResult.
        findNavController().navigate(R.id.resolveProductConflictsFragment, externalExtras)
      }
    }
  }

  /**
   * Shows a dialog without extras, so the request key alone tells onDialogResult what to do.
   */
  private fun showResultDialog(result: UiMessage, requestKey: String) {
    ConfirmDialogFragment.show(
      target = this,
      title = result.title,
      message = result.message,
      requestKey = requestKey
    )
  }

  private fun observeResolveConflicts() {
    // Registered on the parent manager with this fragment as owner, under the same depth-specific
    // key that handleResult passes to the conflicts screen.
    parentFragmentManager.setFragmentResultListener(resolveConflictsRequestKey, this) { _, result ->
      val resolved = result.getBoolean("all_conflicts_resolved_result")
      // A false or missing flag (getBoolean gives false) leaves the editor open for more editing.
      if (resolved) {
        Logger.debug("Got all conflicts resolved result, close current screen")
        findNavController().popBackStack()
      }
    }
  }
  // </editor-fold>

  // <editor-fold desc="BaseFragment overrides">
  override fun getPrimaryView(): View = binding.scrollView

  override fun getErrorStateView(): View = binding.bodyBinding.errorContainer

  override fun getLoadingView(): View = binding.progress

  private fun setViewState(state: ViewState) = showLoadState(state)

  /**
   * Builds a new wrapper on each call around the base class's analytics; the wrapper only renames
   * events.
   */
  private fun analytics() = EditProductAnalytics(analytics)
  // </editor-fold>

  // <editor-fold desc="BaseFormFragment overrides">
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The observers start in onCreate on the fragment's lifecycleScope, not the view's, and
    // collect only while the fragment is STARTED.
    observeState()

    // Logged on every creation of the fragment, with the depth argument.
    analytics().logScreenOpened(depth())
  }

  /**
   * The name and article listeners use keys equal to the dialogTag values passed in showNameInput
   * and showArticleInput.
   */
  override fun registerFragmentResultListeners() {
    super.registerFragmentResultListeners()

    // Set all listeners
    // Listen entered name (if any) from input dialog and save it
    childFragmentManager.setFragmentResultListener("input_name", this) { _, result ->
      // A cancelled input keeps the name as it was.
      if (result.getString("result_type") != "result_ok") return@setFragmentResultListener
      // Capitalized first and then trimmed; a missing input gives null, which is stored below as
      // an empty name.
      val modifiedName = result.getString("user_input_result")
                           ?.let { it.capitalizeLocalized(requireContext()) }?.trim()
      val product = currentProduct()
      // The comparison uses the cleaned text, so entering the stored name again with extra spaces
      // is logged as unchanged.
      val isNameChanged = modifiedName != product.name
      analytics().logNameEdited(isNameChanged, modifiedName.isNullOrBlank())
      // An input emptied and confirmed gives an empty name, which later stops the save.
      pushChange(product.copy(name = modifiedName ?: ""))
    }

    // Listen entered article (if any) from input dialog and save it
    childFragmentManager.setFragmentResultListener("input_article", this) { _, result ->
      if (result.getString("result_type") != "result_ok") return@setFragmentResultListener
      // A blank input becomes null, so clearing the field removes the article and the row falls
      // back to defaultArticle().
      val modifiedArticle = result.getString("user_input_result")?.takeIf { it.isNotBlank() }
      val product = currentProduct()
      val isArticleChanged = modifiedArticle != product.article
      analytics().logArticleEdited(isArticleChanged, modifiedArticle.isNullOrBlank())
      pushChange(product.copy(article = modifiedArticle))
    }

    // Listen selected option (if any) from bottom sheet fragment and save it
    childFragmentManager.setFragmentResultListener("term_options_bottom_sheet_request_key", this) { _, result ->
      val selectedModel = feedbackOptions.parseSelection(result)
      // There is no result_type check here: every result from the sheet is parsed and applied.
      pushChange(currentProduct().copy(measureUnit = selectedModel))
    }

    // Set up together with the other result listeners so the conflicts result is also heard after
    // the editor is recreated.
    observeResolveConflicts()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Setup UI with static data
    binding.run {
      // Rows are bound once here with their labels and click handlers; their values come from
      // renderProduct.
      secondRowBinding.apply {
        subtitleText.setText(R.string.edit_product_name_label)
        contentLayout.setOnClickListener {
          showNameInput()
        }
      }
      headerBinding.apply {
        subtitleText.setText(R.string.edit_product_article_label)
        contentLayout.setOnClickListener {
          showArticleInput()
        }
      }

      // Show measure unit picker
      firstRowBinding.apply {
        subtitleText.setText(R.string.settings_feedback_types_header)
        contentLayout.setOnClickListener {
          showOptionPicker()
        }
      }

      // Section row
      footerRowBinding.apply {
        subtitleText.setText(R.string.addition_list_section)
        contentLayout.setOnClickListener { showSectionsDialog() }
      }

      // Scan a barcode
      submitButton.setOnClickListener {
        // The button bound as submitButton opens the scanner.
        launchScanner()
      }

      // Save product
      cancelButton.setOnClickListener {
        // The button bound as cancelButton runs the save.
        onSaveClicked()
      }

      // Error states
      bodyBinding.retryButton.setOnClickListener {
        // Retry asks the view model to load again, and the state observer switches views as the
        // status changes.
        viewModel.loadData()
      }
    }
    // Runs after the binding setup so the footer views are already wired.
    setupShelfLifeViews()
    registerBackCallback()
  }

  private fun setupShelfLifeViews() {
    binding.footerBinding.radioGroup.setOnCheckedChangeListener(checkedChangeListener)
    binding.footerBinding.clearValidityButton.setOnClickListener {
      analytics().logValidityCleared()
      // The check is cleared with the listener suspended, so only the clear action is logged and
      // no radio pick is.
      binding.footerBinding.radioGroup.doWithoutCheckChangeListenerTrigger(checkedChangeListener) {
        clearCheck()
      }
    }
    binding.footerBinding.shelfLifeInput.setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus) {
        analytics().logShelfLifeInputFocused()
      }
    }
    // These three entries fix the positions that renderProduct and selectedShelfLifePeriod rely
    // on: 0 days, 1 months, 2 years.
    val adapter = ArrayAdapter(
      requireContext(),
      android.R.layout.simple_dropdown_item_1line,
      arrayOf(
        getString(R.string.shelf_life_period_days),
        getString(R.string.shelf_life_period_months),
        getString(R.string.shelf_life_period_years)
      )
    )
    binding.footerBinding.shelfLifeSpinner.adapter = adapter
    binding.footerBinding.shelfLifeSpinner.onItemSelectedListener = spinnerListener
  }

  private fun registerBackCallback() {
    backCallback.isEnabled = true
    // Added with viewLifecycleOwner, so the dispatcher drops the callback when the view is
    // destroyed, and it is added again with the next view.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
  }
  // </editor-fold>

  // <editor-fold desc="Process result from scanner activity">
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // 101 is the request code launchScanner uses; other codes, cancelled scans, empty intents and
    // blank values are ignored.
    if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
      data.getStringExtra("scanned_barcode_result")
        ?.takeIf { it.isNotBlank() }
        ?.let { scannedValue ->
          val scannedBarcode = Barcode(-1L, scannedValue)
          val product = currentProduct()
          // Appending to a LinkedHashSet keeps the existing order with the scan last; the count
          // logged is the size of that set.
          val currentCodes = LinkedHashSet(product.barcodes + scannedBarcode)
          val productWithScannedBarcode = product.copy(barcodes = currentCodes)

          // Log new product codes count
          analytics().logBarcodeScanned(currentCodes.size)

          pushChange(productWithScannedBarcode)
        }
    }
  }
  // </editor-fold>

  // <editor-fold desc="Shelf life data">
  private fun shelfLifeValue(): Int? {
    // Empty or non-numeric text, or a number beyond Int range, gives null, which then stores no
    // shelf life.
    return binding.footerBinding.shelfLifeInput.text.toString().toIntOrNull()
  }

  private fun selectedShelfLifePeriod(): ShelfLifePeriod {
    // Position -1 (nothing selected) or any index past the adapter's three entries fails with
    // error().
    return when (binding.footerBinding.shelfLifeSpinner.selectedItemPosition) {
      0 -> ShelfLifePeriod.DAY
      1 -> ShelfLifePeriod.MONTH
      2 -> ShelfLifePeriod.YEAR
      else -> error("Unknown position for spinner")
    }
  }
  // </editor-fold>

  // <editor-fold desc="Control flow to next screens">
  private fun launchScanner() {
    analytics().logScannerOpened()
    // The result comes back in onActivityResult under request code 101.
    startActivityForResult(
      Intent(activity, ScannerActivity::class.java),
      101
    )
  }

  private fun showArticleInput() {
    analytics().logArticleInputOpened()
    // Prefilled with the current article; the confirmed text returns through the input_article
    // listener.
    TextInputDialogFragment.showFromFragment(
      title = getString(R.string.addition_addition_dialog_article),
      target = this,
      dialogTag = "input_article",
      value = currentProduct().article
    )
  }

  private fun showOptionPicker() {
    // The bottom sheet is added without a tag; its choice returns through the
    // term_options_bottom_sheet_request_key listener.
    val sheetDialog = feedbackOptions.getSavedOptions()
    childFragmentManager.beginTransaction()
      .add(sheetDialog, null)
      .commit()
  }

  private fun showNameInput() {
    analytics().logNameInputOpened()
    // Prefilled with the current name; the confirmed text returns through the input_name listener.
    TextInputDialogFragment.showFromFragment(
      title = getString(R.string.addition_addition_dialog_name),
      target = this,
      dialogTag = "input_name",
      value = currentProduct().name,
    )
  }

  private fun showSectionsDialog() {
    analytics().logSectionPickerOpened()

    // The section row is enabled only after SUCCESS, but an empty loaded list still ends here with
    // a warning.
    val sections = sectionsResource().data
    if (sections.isNullOrEmpty()) {
      Logger.warn("Sections list is null or empty")
      return
    }

    // Filter already chosen section and show all available
    val resultList = sections.filter { it.serverId != currentProduct().sectionId }
    // Every section except the current one is offered; if the current section is the only one, a
    // snackbar says there is nowhere to move the product.
    if (resultList.isEmpty()) {
      analytics().logNoOtherSections()
      showErrorSnackbar(R.string.section_list_not_present_dialog_message)
      return
    }

    // Sort list and set up adapter
    val sortedSections = resultList.sortedWith { first, second -> compareValues(first.name, second.name) }
    // Names are sorted with compareValues, a plain string order, and the adapter lists them in the
    // same order as sortedSections.
    val adapter = ArrayAdapter<String>(
      requireContext(),
      android.R.layout.simple_list_item_1,
      sortedSections.map { it.name }
    )

    // Show alert and process result
    DialogBuilders.createAlertBuilder(requireActivity())
      .setTitle(getString(R.string.addition_addition_dialog_select_section, currentProduct().name))
      .setSingleChoiceItems(adapter, -1) { dialog, which ->
        val section = sortedSections[which]
        // which indexes sortedSections; choosing a single-choice item does not close the dialog by
        // itself, so dismiss is called here.
        pushChange(currentProduct().copy(serverSectionId = section.serverId))
        dialog.dismiss()
      }
      .show()
  }
  // </editor-fold>

  companion object {
    /**
     * The keys written here must match the ones read at the top of the class.
     */
    fun createArguments(
      productId: Long,
      highlightedName: String? = null,
      highlightedArticle: String? = null,
      highlightedBarcodes: ArrayList<String> = ArrayList(),
      depth: Int = 0
    ): Bundle {
      return bundleOf(
        "product_id_extra" to productId,
        "highlighted_name_extra" to highlightedName,
        "highlighted_article_extra" to highlightedArticle,
        "depth_extra" to depth
      ).apply {
        // Added after bundleOf so the list is stored as a string array list, the type that
        // getStringArrayList reads back.
        putStringArrayList("highlighted_barcodes_extra", highlightedBarcodes)
      }
    }
  }

  // <editor-fold desc="Process save action">
  private fun onSaveClicked() {
    analytics().logSaveClicked()
    // A blank name stops the save before shelf life is read or anything is sent.
    if (currentProduct().name.isBlank()) {
      showErrorSnackbar(R.string.feedback_names_name_required)
      analytics().logNameRequiredShown()
      return
    }

    // Shelf life is pushed first so the view model already holds what the form shows when
    // saveProduct is called.
    applyShelfLifeSelection()

    viewModel.saveProduct()
  }
  // </editor-fold>

  // <editor-fold desc="Update fields">
  private fun applyShelfLifeSelection() {
    val shelfLifeRadioButtonId = binding.footerBinding.radioGroup.checkedRadioButtonId
    // With no radio checked (id -1), the else branch clears the validity.
    val validity = when (shelfLifeRadioButtonId) {
      binding.footerBinding.bestForRadio.id -> ValidityType.BEST_FOR
      binding.footerBinding.bestBeforeRadio.id -> ValidityType.BEST_BEFORE
      else -> null
    }

    val shelfLifeValue = shelfLifeValue()
    // Example: input "3" with Months selected gives ShelfLifeInfo(3, MONTH); an empty input gives
    // null whatever the spinner shows.
    val shelfLifeInfo = shelfLifeValue?.let { ShelfLifeInfo(it, selectedShelfLifePeriod()) }

    // Update product with shelf life info
    pushChange(currentProduct().copy(
      shelfLifeType = validity,
      shelfLife = shelfLifeInfo
    ))
  }
  // </editor-fold>
}

// The names this screen gives the views of its layout (fragment_edit_product), as the bindings hold them.
private val FragmentEditProductBinding.progress get() = loadingBar
private val GuidelineButtonBinding.errorContainer get() = container
private val GuidelineButtonBinding.retryButton get() = actionButton
private val ImageTextBinding.editIcon get() = iconImage
private val RadioFormBinding.bestBeforeRadio get() = firstRadioButton
private val RadioFormBinding.bestForRadio get() = secondRadioButton
private val RadioFormBinding.shelfLifeInput get() = inputField
private val RadioFormBinding.shelfLifeSpinner get() = spinner
private val RadioFormBinding.clearValidityButton get() = actionButton

// The product's fields under the names this screen reads them by.
private val CatalogItem.sectionId get() = serverSectionId
private val CatalogItem.validity get() = shelfLifeType
private val Barcode.value get() = code

// The dialog calls in the parameter names this screen passes.
private fun TextInputDialogFragment.Companion.showFromFragment(title: String, target: Fragment, dialogTag: String, value: String?) =
  showFromFragment(title, target, dialogTag, value)
/**
 * Passes externalExtras on as the factory's extraExtras argument; it stays null for the plain
 * result dialogs.
 */
private fun ConfirmDialogFragment.ConfirmDialogFactory.show(target: Fragment, title: String, message: String, requestKey: String, externalExtras: Bundle? = null) =
  show(target, title, message, requestKey, extraExtras = externalExtras)

// Extension forms of the ViewUtils helpers, as this screen calls them.
private fun RadioGroup.doWithoutCheckChangeListenerTrigger(listener: RadioGroup.OnCheckedChangeListener, action: RadioGroup.() -> Unit) =
  ViewUtils.withoutCheckedListener(this, listener) { _: Any? -> action() }
/**
 * The ViewUtils block receives an argument that is ignored; action runs with the view itself as
 * receiver.
 */
private fun <T : AdapterView<*>> T.doWithoutItemSelectedListenerTrigger(listener: AdapterView.OnItemSelectedListener, action: T.() -> Unit) =
  ViewUtils.doWithoutItemSelectedListenerTrigger(this, listener) { _: Any? -> action() }
private fun ImageView.setIconTint(colorRes: Int) = ViewUtils.setTint(this, colorRes)
private fun View.applyClickableBackground() = ViewUtils.setSelectableBackground(this)

/**
 * The editor's analytics events under the names this screen logs them by.
 */
private class EditProductAnalytics(private val events: AnalyticsEvents) {
  fun logDiscardConfirmed() = events.logEditProductExitDialogConfirmedAction()
  fun logDiscardCanceled() = events.logEditProductExitDialogCancelledAction()
  fun logDiscardDialogShown() = events.logEditProductExitDialogView()
  fun logBestForChecked() = events.logEditProductValidForSelectedAction()
  fun logBestBeforeChecked() = events.logEditProductBestBeforeSelectedAction()
  // Receives the period in its toApiString form.
  fun logShelfLifePeriodSelected(period: String) = events.logEditProductShelfLifePeriodSelectEvent(period)
  fun logDeleteBarcodeClicked(totalBarcodes: Int) = events.logEditProductDeleteBarcodeClickAction(totalBarcodes)
  fun logBarcodeDeleted() = events.logEditProductDeleteBarcodeConfirmAction()
  // Takes the distinct conflicting products, the trigger list string and the barcode detail count,
  // as reportConflicts builds them.
  fun logConflicts(conflictingProducts: Int, conflicts: String, conflictingBarcodes: Int) =
    events.logEditProductConflictsDetectedEvent(conflictingProducts, conflicts, conflictingBarcodes)
  fun logProductNotFound() = events.logEditProductProductNotFoundError()
  fun logSectionNotFound() = events.logEditProductSectionNotFoundError()
  fun logNetworkError() = events.logEditProductNetworkErrorError()
  fun logSaveSuccess() = events.logEditProductSavedWithoutConflictsEvent()
  fun logUnknownError(code: Int) = events.logEditProductUnknownErrorError(code)
  // The depth as read from the arguments, 0 when absent.
  fun logScreenOpened(depth: Int) = events.logEditProductView(depth)
  fun logNameEdited(isChanged: Boolean, isEmpty: Boolean) = events.logEditProductNameEnteredAction(isChanged, isEmpty)
  fun logArticleEdited(isChanged: Boolean, isEmpty: Boolean) = events.logEditProductArticleEnteredAction(isChanged, isEmpty)
  fun logValidityCleared() = events.logEditProductResetShelfLifeTypeAction()
  fun logShelfLifeInputFocused() = events.logEditProductShelfLifeInputInFocusEvent()
  fun logBarcodeScanned(totalBarcodes: Int) = events.logEditProductBarcodeAddedEvent(totalBarcodes)
  fun logScannerOpened() = events.logEditProductAddBarcodeClickAction()
  fun logArticleInputOpened() = events.logEditProductArticleClickAction()
  fun logNameInputOpened() = events.logEditProductNameClickAction()
  fun logSectionPickerOpened() = events.logEditProductSectionClickAction()
  fun logNoOtherSections() = events.logEditProductNoSectionsToMoveItemEvent()
  fun logSaveClicked() = events.logEditProductSaveClickAction()
  fun logNameRequiredShown() = events.logEditProductSaveWithEmptyNameAction()
}
