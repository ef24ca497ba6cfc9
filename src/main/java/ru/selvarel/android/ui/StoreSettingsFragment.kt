/*
 * Shows and edits a store's settings. It loads the store through SyncViewModel, fills the form
 * from the result, and submits the edited values after a confirmation dialog. onViewCreated first
 * builds the form from preferences and sets up the pickers and click listeners. A successful load
 * then calls bindStore, which replaces those defaults with the server config. The shop name is
 * edited in a text input dialog whose result sets titleEmpty, and titleEmpty later blocks saving.
 * The day and hour pickers encode a take-off lead time in hours, converted both ways by
 * getTakeOffHours and applyTakeOffHours, and a load error or a successful save navigates back up.
 */
package ru.selvarel.android.ui

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.SettingsFormBinding2
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import app.shelflife.TextInputDialogFragment
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import app.shop.SetupRequired
import app.shop.Sync
import app.shop.UserRole
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import app.preferences.AppPreferencesHolder.capitalizeLocalized
import app.preferences.AppPreferencesHolder.getContextColor
import app.preferences.AppPreferencesHolder.hideKeyboard
import app.preferences.AppPreferencesHolder.showFragmentToast
import app.preferences.AppPreferencesHolder.showFragmentToastMessage
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.viewmodel.SyncViewModel

class StoreSettingsFragment : BaseFormFragment(R.layout.fragment_store_settings) {
    //region Fields
    private val binding: SettingsFormBinding2 by viewBinding(
        { fragment: Fragment -> SettingsFormBinding2.bind(fragment.requireView()) },
        emptyVbCallback(),
    )
    private val viewModel: SyncViewModel by viewModels()
    /**
     * True after the name dialog returned a blank name. While it is set, saving is refused and the
     * dialog opens without a prefill.
     */
    private var titleEmpty = false

    //endregion

    //region Observers
    private fun observeViewModel() {
        // Observed with the view's lifecycle, so callbacks stop when the view is destroyed.
        // LiveData delivers only once the owner is started, so the setup that follows this call in
        // onViewCreated finishes before any state arrives.
        viewModel.syncState.observe(viewLifecycleOwner, ::handleLoadState)
        viewModel.syncResult.observe(viewLifecycleOwner, ::handleSaveState)
    }

    override fun registerFragmentResultListeners() {
        super.registerFragmentResultListeners()
        // The key must equal the requestKey passed in showTitleDialog, or the dialog's result is
        // never delivered here.
        childFragmentManager.setFragmentResultListener(
            "change_store_title",
            this,
            ::onTitleResult,
        )
    }

    private fun onTitleResult(requestKey: String, result: Bundle) {
        // A cancelled input keeps the name as it was.
        if (result.getString("result_type") != "result_ok") return
        // Blank input becomes null; otherwise the input is capitalized for the locale and trimmed.
        // The changed flag logged below compares this processed text with the raw prefill.
        val userInputResult = result.getString("user_input_result")
            ?.takeUnless { it.isBlank() }
            ?.let { it.capitalizeLocalized(requireContext())?.trim()?.toString() }
        val prefilledValueResult =
            result.getString("prefilled_value_result")
                ?.takeUnless { it.isBlank() }
        analytics.logStoreSettingsShopNameEnteredEvent(
            userInputResult != prefilledValueResult,
            userInputResult.isNullOrBlank(),
        )
        binding.footerBinding.subtitleText.apply {
            // A non-blank name is shown as the title. Otherwise the row shows the field-required
            // message in the error colour and titleEmpty is set.
            text = when {
                userInputResult != null && !userInputResult.isBlank() -> {
                    titleEmpty = false
                    userInputResult
                }

                else -> {
                    titleEmpty = true
                    getString(R.string.field_required)
                }
            }
            val colorRes = if (userInputResult != null && !userInputResult.isBlank()) {
                R.color.text_secondary
            } else {
                R.color.error
            }
            setTextColor(requireActivity().getContextColor(colorRes))
        }
    }

    /**
     * An error shows its message (empty if there is none) and leaves the screen. Success binds the
     * store and assumes data is present. Other statuses are ignored.
     */
    private fun handleLoadState(state: Resource<Sync>) {
        when (state.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)

            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                showFragmentToastMessage(state.message.orEmpty())
                findNavController().navigateUp()
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                bindStore(state.data!!)
            }

            else -> Unit
        }
    }

    private fun handleSaveState(state: Resource<*>) {
        when (state.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)

            // An error keeps the user on the form with their edits so they can try again; only
            // success leaves the screen.
            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                showFragmentToastMessage(state.message.orEmpty())
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                showFragmentToast(R.string.changes_saved)
                analytics.logStoreSettingsSavedSuccessfullyEvent()
                findNavController().navigateUp()
            }

            else -> Unit
        }
    }

    //endregion

    // Combines the day and hour pickers into a total number of hours
    private fun getTakeOffHours(): Int {
        // Hour index h and day index d give 24 - h + 24d. The defaults h = 17, d = 0 give 7 hours;
        // h = 0, d = 0 gives 24; h = 17, d = 1 gives 31. While the detail section is not shown the
        // result is 0, meaning no take-off.
        return if (binding.detailLayout.isShown) {
            24 - binding.maxPicker.value + binding.minPicker.value * 24
        } else 0
    }

    //region UI Interactions
    // Splits a total number of hours back into the day and hour pickers
    private fun applyTakeOffHours(takeOffBeforeInHours: Int) {
        // Inverse of getTakeOffHours. For 31 hours, 31 % 24 = 7, so max = 17 and the day index is
        // 31 / 24 = 1. A multiple of 24 gives max = 0 and needs one day fewer: 48 gives indices 0
        // and 1, which map back to 24 + 24 = 48.
        val max = (24 - takeOffBeforeInHours.rem(24)) % 24
        binding.apply {
            maxPicker.value = max
            minPicker.value =
                if (max == 0) (takeOffBeforeInHours / 24) - 1
                else takeOffBeforeInHours / 24
        }
    }

    /**
     * Driven by extraSwitch. Hiding detailLayout also makes getTakeOffHours return 0.
     */
    private fun setExtraOptionsVisible(visible: Boolean) {
        binding.apply {
            if (visible) {
                statusText.visibility = VISIBLE
                separatorView.visibility = VISIBLE
                detailLayout.visibility = VISIBLE
                hintText.visibility = VISIBLE
            } else {
                statusText.visibility = GONE
                separatorView.visibility = GONE
                detailLayout.visibility = GONE
                hintText.visibility = GONE
            }
        }
    }

    /**
     * Called only for network setups or network admins, from bindStore.
     */
    private fun showArticleOptions() {
        binding.apply {
            optionOneSwitch.visibility = VISIBLE
            overlay.visibility = VISIBLE
            optionThreeSwitch.visibility = VISIBLE
            footerView.visibility = VISIBLE
            pickerRow.visibility = VISIBLE
        }
    }

    /**
     * Takes the public-database switch state. True hides the articles-required switch and the
     * footer; false shows them, matching what bindStore does on load.
     */
    private fun setArticlesVisible(visible: Boolean) {
        binding.apply {
            optionThreeSwitch.visibility = if (visible) GONE else VISIBLE
            footerView.visibility = if (visible) GONE else VISIBLE
        }
    }

    private fun showSaveConfirmation() {
        // A blank name from the title dialog blocks saving. The row already shows the required
        // message, so only the attempt is logged.
        if (titleEmpty) {
            analytics.logStoreSettingsSaveWithEmptyTitleAction()
            return
        }
        //RESET ERROR
        binding.searchField.error = null
        //ARTICLE NAMING EMPTINESS CHECK
        if (binding.searchField.isShown && binding.searchField.text.isNullOrBlank()) {
            binding.searchField.error = getString(R.string.field_required)
            return
        }
        // Hidden controls are sent as null rather than false or empty, so submitItem can tell a
        // value that is not shown from one that is switched off.
        val enabledArticles =
            if (binding.optionThreeSwitch.isShown) binding.optionThreeSwitch.isChecked else null
        val articleNaming =
            if (binding.searchField.isShown) binding.searchField.text?.toString() else null
        val searchInPublicDatabase =
            if (binding.optionOneSwitch.isShown) binding.optionOneSwitch.isChecked else null
        // Checks the switch's own visibility rather than isShown, so a visible switch inside a
        // hidden parent still sends its state.
        val markdownEnabled =
            binding.enabledSwitch.run { if (visibility == VISIBLE) binding.enabledSwitch.isChecked else null }
        val shopName = if (binding.footerBinding.subtitleText.isShown) {
            binding.footerBinding.subtitleText.text.toString()
        } else null
        DialogBuilders.createAlertBuilder(requireActivity())
            .setTitle(R.string.save_changes)
            .setMessage(R.string.save_changes_warning)
            .setPositiveButton(R.string.lbl_save) { _, _ ->
                activity?.let { it.hideKeyboard() }
                // The take-off hours are read when Save is tapped in the dialog, while the other
                // values were captured before the dialog opened.
                viewModel.submitItem(
                    shopName,
                    binding.optionTwoSwitch.isChecked,
                    markdownEnabled,
                    getTakeOffHours(),
                    enabledArticles,
                    articleNaming,
                    searchInPublicDatabase,
                )
            }
            .setNegativeButton(R.string.lbl_cancel, null)
            .setCancelable(true)
            .show()
    }

    private fun showTitleDialog() {
        analytics.logStoreSettingsChangeNameClickAction()
        // In the blank-title state no prefill is passed, so the required-message text is not
        // offered as the current name.
        TextInputDialogFragment.showFromFragment(
            label = getString(R.string.hint_shop_name),
            fragment = this,
            requestKey = "change_store_title",
            prefilledValue =
            if (titleEmpty) null
            else binding.footerBinding.subtitleText.text.toString()
        )
    }

    //endregion

    //region Binds
    private fun bindStore(store: Sync) {
        val config = store.shopConfig
        val role = UserRole.fromValue(store.userInfo.role)
        // Network setups and network admins get the article options, filled from the config.
        if (config.setupRequired == SetupRequired.FOR_SHOPS_NETWORK || role == UserRole.NETWORK_ADMIN) {
            showArticleOptions()
            binding.optionOneSwitch.isChecked = config.searchInPublicDatabase
            binding.optionThreeSwitch.isChecked = config.articlesRequired
            binding.searchField.setText(config.articleNaming)
            // With public-database search on, the articles-required switch and footer start
            // hidden. The listener below keeps them in step after that.
            if (config.searchInPublicDatabase) {
                binding.optionThreeSwitch.visibility = GONE
                binding.footerView.visibility = GONE
            }
            binding.optionOneSwitch.setOnCheckedChangeListener { isChecked ->
                setArticlesVisible(isChecked)
            }
        }
        binding.optionTwoSwitch.isChecked = config.quantityEnabled

        val markdownEnabled = config.features.discountAvailable
        // The server config decides whether the markdown switch appears, replacing the choice made
        // from preferences in onViewCreated.
        binding.enabledSwitch.visibility = if (markdownEnabled) VISIBLE else GONE
        if (markdownEnabled) {
            binding.enabledSwitch.isChecked = config.markdownEnabled
        }
        // Zero means no take-off lead: the switch is turned off and the pickers keep their current
        // values.
        if (config.takeOffBeforeInHours == 0) {
            binding.extraSwitch.isChecked = false
        } else {
            binding.extraSwitch.isChecked = true
            applyTakeOffHours(config.takeOffBeforeInHours)
        }
        // The count shown is 0 unless detailLayout is shown.
        updateTakeOffText()
    }
    //endregion

    //region Helpers
    private fun updateTakeOffText() {
        val hours = getTakeOffHours()
        binding.hintText.text = resources.getQuantityString(
            R.plurals.take_off_hint,
            hours,
            hours
        )
    }

    /**
     * Index 0 is a label for the hours-only range, and index i from 1 to 30 shows i + 1 days, 31
     * entries in all.
     */
    private fun buildDayOptions(): Array<String> {
        val days: Array<String> = arrayOf(
            getString(R.string.hours_2_24)
        )
        return days + Array(30) {
            requireContext().resources.getQuantityString(
                R.plurals.days,
                it + 2,
                it + 2
            )
        }
    }

    /**
     * Index 0 shows the by-now label and index i from 1 to 23 shows i hours. That makes 24
     * entries, matching the hour picker's 0 to 23 range.
     */
    private fun buildHourOptions(): Array<String> {
        val hours: Array<String> = arrayOf(
            getString(R.string.by_now)
        )
        return hours + Array(23) {
            requireContext().resources.getQuantityString(
                R.plurals.hours,
                it + 1,
                it + 1
            )
        }
    }

    private fun onDayPickerChanged(picker: NumberPicker, i: Int, i1: Int) {
        updateTakeOffText()
    }

    private fun onHourPickerChanged(picker: NumberPicker, i: Int, i1: Int) {
        updateTakeOffText()
    }

    private fun onTitleClicked(view: View) {
        showTitleDialog()
    }

    private fun onSaveClicked(view: View) {
        analytics.logStoreSettingsSaveClickAction()
        showSaveConfirmation()
    }
    //endregion

    //region Framework
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        val transitionAnimation = LayoutTransition()
        // Animates size changes of the root when sections are shown or hidden. The root view must
        // be a ViewGroup, or the cast below throws.
        transitionAnimation.enableTransitionType(LayoutTransition.CHANGING)
        (view as ViewGroup).layoutTransition = transitionAnimation
        // When renaming is allowed, the title row shows the stored name and opens the name dialog
        // on click; otherwise the row is hidden.
        val networkAdmin = preferenceHelper.isStoreRenamingAllowed()
        if (networkAdmin) {
            binding.footerBinding.titleText.setText(R.string.title)
            binding.footerBinding.subtitleText.text = preferenceHelper.getShopName()
            binding.footerBinding.contentLayout.setOnClickListener(::onTitleClicked)
        } else {
            binding.footerBinding.contentLayout.visibility = GONE
        }
        val markdownAvailable = preferenceHelper.isDiscountAvailable()
        binding.enabledSwitch.visibility = if (markdownAvailable) VISIBLE else GONE
        if (markdownAvailable) {
            // A missing stored value counts as off.
            binding.enabledSwitch.isChecked = preferenceHelper.isDiscountEnabled() ?: false
        }

        binding.extraSwitch.setOnCheckedChangeListener { isChecked ->
            setExtraOptionsVisible(
                isChecked
            )
        }
        val dayOptions = buildDayOptions()
        val dayPicker = binding.minPicker
        // NumberPicker needs at least maxValue - minValue + 1 displayed values, so the range
        // follows the options array: 0 to 30.
        dayPicker.maxValue = dayOptions.size - 1
        dayPicker.minValue = 0
        dayPicker.displayedValues = dayOptions
        dayPicker.wrapSelectorWheel = false
        dayPicker.setOnValueChangedListener(::onDayPickerChanged)
        val hourOptions = buildHourOptions()
        val hourPicker = binding.maxPicker
        hourPicker.maxValue = 23
        hourPicker.minValue = 0
        // Default hour index 17 with day index 0 stands for 7 hours.
        hourPicker.value = 17
        hourPicker.displayedValues = hourOptions
        hourPicker.wrapSelectorWheel = false
        hourPicker.setOnValueChangedListener(::onHourPickerChanged)
        updateTakeOffText()
        binding.titleText.text =
            getString(
                R.string.cartridges_discount,
                resources.getInteger(R.integer.markdown_percentage)
            )
        binding.saveButton.setOnClickListener(::onSaveClicked)
        analytics.logStoreSettingsScreenView(networkAdmin)
    }
    //endregion
}
