/*
 * Runs a form that creates or edits a section with a name and one of three markdown options: none,
 * a shelf-life percentage picked on a tick seek bar, or a typed number of remaining days.
 * onViewCreated first wires the watchers, the radio group and the seek bar defaults. When the
 * arguments hold a section, it then overwrites those defaults from that section, with the
 * populating flag silencing hint dismissal and analytics meanwhile. Saving checks the visible
 * fields, turns the checked option into a MarkdownText and hands it to the view model. The view
 * model's LiveData then drives a loading dialog, an error snackbar, or on success a fragment
 * result under the caller's request key followed by navigating up.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.SettingsFormBinding
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import app.model.ModelMapper
import app.model.Section
import app.preferences.AndroidVersions
import app.preferences.AppPreferencesHolder.hideKeyboard
import app.preferences.AppPreferencesHolder.showSnackbar
import app.preferences.AppPreferencesHolder.showSnackbarRes
import app.preferences.AppPreferencesHolder.toggleFragmentDialog
import app.resource.Resource
import app.resource.ResourceStatus
import app.shop.MarkdownText
import app.shop.SectionsRules
import app.viewmodel.MarkdownViewModel
import com.warkiz.tickseekbar.TickSeekBar
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels

class SetupSectionFragment : BaseFormFragment(R.layout.settings_form) {
    /**
     * Built from requireView, so touching the binding before the view exists throws.
     */
    private val binding: SettingsFormBinding by viewBinding(
        { fragment: Fragment -> SettingsFormBinding.bind(fragment.requireView()) },
        emptyVbCallback()
    )

    private val viewModel: MarkdownViewModel by viewModels()
    /**
     * Set from the seek bar's tick text or from the saved section's fraction, and sent unchanged
     * when option two is saved.
     */
    private var selectedPercentage = 0
    // True while populateForm sets the saved rule, so that is not taken for the user's choice.
    private var populating = false
    /**
     * Tick values in order; a tick's seek bar position is derived from its index here.
     */
    private val percentageSteps = arrayOf(50, 60, 70, 80, 90)

    // retrieved from arguments
    private val editMode: SectionsRules.EditMode
        get() {
            // Read from the arguments on every access; the non-null cast throws if the caller
            // supplied no edit mode.
            val bundle = requireArguments()
            // The class-typed getSerializable exists only from Android 13, so older versions use
            // the deprecated untyped call.
            val serializable: Serializable? = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                bundle.getSerializable("edit_mode_extra", SectionsRules.EditMode::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("edit_mode_extra")
            }
            return serializable as SectionsRules.EditMode
        }
    private val existingSection: Section?
        get() {
            // Null means the form creates a new section; every hasExistingSection call reads the
            // bundle again.
            val bundle = requireArguments()
            return if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                bundle.getParcelable("existing_section_extra", Section::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Section>("existing_section_extra")
            }
        }
    /**
     * Falls back to -1 when no position was passed, and handleState sends that -1 back to the
     * caller.
     */
    private val existingPosition: Int get() = requireArguments().getInt("existing_section_position_extra", -1)

    private fun hasExistingSection() = existingSection!= null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Watchers are attached before setupDefaultRestOfDays writes the default days, and seek
        // bar defaults are set before populateForm so that saved values replace them.
        setupTextWatchers()
        showMarkdownHintIfNeeded()
        setupRadioGroup()
        setupDefaultRestOfDays()
        setupSeekBar()
        observeState()

        binding.saveButton.setOnClickListener { saveSection() }

        if (hasExistingSection()) {
            populateForm(editMode)
            (activity as AppCompatActivity?)?.supportActionBar?.title = getString(R.string.discount_rule)
            analytics.logEditSectionFragmentView()
        } else {
            (activity as AppCompatActivity?)?.supportActionBar?.title = getString(R.string.section)
            analytics.logAddSectionFragmentView()
        }
    }

    private fun populateForm(editMode: SectionsRules.EditMode) {
        val section = existingSection!!
        populating = true

        // The title is written even when the field is hidden next, because saveSection still reads
        // the name from this field.
        binding.nameInput.setText(section.title)
        if (editMode == SectionsRules.EditMode.DISCOUNT_RULES_ONLY) {
            binding.nameInput.visibility = View.GONE

            binding.valueText.visibility = View.VISIBLE
            binding.valueText.text = section.title

            binding.valueText.setOnClickListener { onDiscountRulesClicked(it) }
        }

        val restOfDays = section.markdownRestOfDays
        val fraction = section.markdownShelfLifeFraction
        // Days take precedence: a positive rest-of-days checks option three even if a fraction is
        // also stored, and with neither value no option is checked here.
        if(restOfDays !=null && restOfDays > 0){
            // check() runs onModeChecked right away, which shows the matching control while
            // populating is still true.
            binding.optionGroup.check(R.id.option_three)
            binding.noteInput.setText(restOfDays.toString())
        } else if (fraction !=null){
            binding.optionGroup.check(R.id.option_two)
            selectedPercentage = fraction
            binding.seekBar.setProgress(percentageToProgress(fraction))
            refreshFractionLabel()
        }
        populating = false
    }

    private fun onDiscountRulesClicked(view: View) {
        showSnackbarRes(R.string.discount_rules_wont_apply)
        analytics.logEditSectionRenamingIsNotAllowedEvent()
    }

    private fun saveSection(){
        binding.nameInput.error = null
        binding.noteInput.error = null

        // The name is required only while its field is visible; in DISCOUNT_RULES_ONLY mode it is
        // hidden and keeps the populated title.
        if ((binding.nameInput.text.isNullOrBlank() && binding.nameInput.isVisible)) {
            binding.nameInput.error = getString(R.string.mandatory_field)
            return
        }
        val name = binding.nameInput.text!!.toString()


        // isShown is false when the field or a parent is hidden, so days are demanded only while
        // option three shows them.
        if ((binding.noteInput.isShown && binding.noteInput.text.isNullOrBlank())) {
            binding.noteInput.error = getString(R.string.mandatory_field)
            return
        }

        // For example, option two with the bar on 80% gives MarkdownAfter(80), and option three
        // with 5 typed gives MarkdownBefore(5).
        val markdownOption: MarkdownText = when (binding.optionGroup.checkedRadioButtonId) {
            R.id.option_one -> MarkdownText.Empty
            R.id.option_two -> MarkdownText.MarkdownAfter(selectedPercentage)
            R.id.option_three -> {
                val restOfDays = binding.noteInput.text.toString().toInt()
                MarkdownText.MarkdownBefore(restOfDays)
            }
            else -> throw UnsupportedOperationException("You must declare all options here!")
        }

        activity?.let { it.hideKeyboard() }

        // The outcome arrives later through markdownState and is handled in handleState.
        if (hasExistingSection()) {
            viewModel.updateMarkdownSection(name, markdownOption, existingSection!!.serverId)

            analytics.logEditSectionFragmentSavingEvent()
        } else {
            viewModel.createMarkdownSection(name, markdownOption)
            analytics.logAddSectionFragmentSavingEvent()

        }
    }

    private fun setupSeekBar() {
        val seekBar = binding.seekBar
        // Each tick is labelled with its percentage, such as "70%", and onSeeking parses those
        // labels back into numbers.
        seekBar.customTickTexts(percentageSteps.map { "$it%" }.toTypedArray())

        // Initial state
        selectedPercentage = 70
        // percentageToProgress turns 70 into progress 50, the middle of the five ticks.
        seekBar.setProgress(percentageToProgress(selectedPercentage)) // select 70% as default
        refreshFractionLabel()

        // Listener
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {

                // A blank tick text leaves the previous percentage in place; otherwise only digits
                // are kept, so "80%" becomes 80.
                if (!seekParams.tickText.isNullOrBlank()) {
                    val fractionString = seekParams.tickText.filter { it.isDigit() }
                    selectedPercentage = fractionString.toInt()
                    refreshFractionLabel()
                }
            }

            override fun onStartTrackingTouch(bar: TickSeekBar?) = Unit // ignored

            override fun onStopTrackingTouch(bar: TickSeekBar?) = Unit // ignored
        })
    }


    /**
     * 50% gets its own expired-shelf-life wording; any other value is put into the less-than text,
     * for example "70%".
     */
    private fun refreshFractionLabel() {
        if (selectedPercentage == 50) {
            binding.optionTwo.text = getString(R.string.shelf_life_has_expired)
        } else {
            binding.optionTwo.text = getString(R.string.remaining_shelf_life_less_than, "$selectedPercentage%")
        }
    }

    /**
     * Maps a percentage to seek bar progress 0..100 by rounding to the nearest ten, clamping to
     * 50..90 and scaling the tick index: 73 rounds to 70, index 2, giving 2 / 4 * 100 = 50, while
     * 95 rounds to 100, clamps to 90 and gives 100.
     */
    private fun percentageToProgress(percentage: Int): Float {
        val roundedPercentage = (percentage / 10.0).roundToInt() * 10

        val clampedValue = min(percentageSteps.last(), max(percentageSteps.first(), roundedPercentage))
        val index = percentageSteps.indexOf(clampedValue)
        if (index == -1) {
            throw IllegalStateException("$percentage not found in fractions array!!")
        }
        return index.toFloat() / (percentageSteps.size - 1) * 100
    }

    private fun setupTextWatchers() {
        binding.nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The save button is updated only when the name text changes, including the
                // setText made by populateForm.
                binding.saveButton.isEnabled = !binding.nameInput.text.isNullOrBlank()
            }
        })


        binding.noteInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Emptying the field below re-enters this watcher with blank text, which stops
                // here.
                if (s.isNullOrBlank()) return
                val daysRemaining = s.toString().toInt()
                // Zero or negative days are rejected by clearing the field, and option three's
                // label keeps its previous count.
                if (daysRemaining <= 0) {
                    binding.noteInput.setText("")
                } else {
                    binding.optionThree.text = requireContext().resources.getQuantityString(
                        R.plurals.remaining_shelf_life_less_than_x_days,
                        daysRemaining,
                        daysRemaining
                    )
                }

            }
        })
    }

    private fun setupDefaultRestOfDays() {
        // Prefills the days field and option three's label from a resource integer, so option
        // three already holds a usable value; populateForm may replace it.
        val defaultRestOfDays = requireContext().resources.getInteger(R.integer.markdown_default_rest_of_days)
        binding.optionThree.text = requireContext().resources.getQuantityString(
            R.plurals.remaining_shelf_life_less_than_x_days,
            defaultRestOfDays,
            defaultRestOfDays
        )
        binding.noteInput.setText(defaultRestOfDays.toString())
    }

    private fun setupRadioGroup() {
        binding.optionGroup.setOnCheckedChangeListener { group, checkedId -> onModeChecked(group, checkedId) }
    }

    private fun onModeChecked(group: RadioGroup, checkedId: Int) {
        // Any change of option by the user dismisses the hint for good, because hiding it records
        // that it was shown.
        if (!populating) hideMarkdownHint()
        // Option two shows only the seek bar, option three only the days group, and option one
        // hides both.
        when (checkedId) {
            R.id.option_one -> {
                // no markdown
                binding.seekBar.visibility = View.GONE
                binding.optionsGroup.visibility = View.GONE
            }

            R.id.option_two -> {
                // by fraction
                binding.seekBar.visibility = View.VISIBLE
                binding.optionsGroup.visibility = View.GONE
            }
            R.id.option_three -> {
                // by days
                binding.seekBar.visibility = View.GONE
                binding.optionsGroup.visibility = View.VISIBLE
            }
            else -> Unit
        }

        // Analytics count only changes the user makes, not the ones populateForm makes.
        if (populating) return
        if(hasExistingSection()){
            analytics.logEditSectionFragmentRadioClickedAction()
        } else {
            analytics.logAddSectionFragmentRadioClickedAction()
        }
    }

    private fun observeState() {
        // Observe state emitted by the ViewModel
        viewModel.markdownState.observe(viewLifecycleOwner) { handleState(it) }
    }

    private fun handleState(resource: Resource<NetworkModels.SectionJSON>) {
        when (resource.status) {
            ResourceStatus.LOADING -> toggleFragmentDialog(true)

            ResourceStatus.ERROR -> {
                toggleFragmentDialog(false)
                val errorMsg = resource.message
                showSnackbar(errorMsg.orEmpty())
            }

            ResourceStatus.SUCCESS -> {
                toggleFragmentDialog(false)
                // On success the JSON is mapped to a Section and returned together with the edit
                // position, which is -1 for a new section.
                val sectionJSON = resource.data!! as NetworkModels.SectionJSON
                val result = bundleOf(
                    "section_json_result" to ModelMapper.toSection(sectionJSON),
                    "position_result" to existingPosition
                )
                // The caller must have passed extra_request_key, and its result listener receives
                // the bundle under that key.
                setFragmentResult(requireArguments().getString("extra_request_key")!!, result)

                // Go back to the previous
                findNavController().navigateUp()

                // These analytics run after navigating up and still read this fragment's arguments
                // to tell edit from add.
                if (hasExistingSection()) {
                    analytics.logEditSectionFragmentSavingSuccessEvent()
                } else {
                    analytics.logAddSectionFragmentSavingSuccessEvent()
                }
            }

            else -> Unit
        }
    }

    private fun hideMarkdownHint() {
        // The preference is written only the first time the hint is hidden, because later calls
        // find it already gone.
        if (binding.hintText.visibility == View.VISIBLE) {
            binding.hintText.visibility = View.GONE
            preferenceHelper.disableAddingSectionMarkdownRadioGroupHint()
        }
    }

    private fun showMarkdownHintIfNeeded() {
        // This only ever makes the hint visible; otherwise it keeps the visibility the layout
        // gives it.
        if (preferenceHelper.getAddingSectionMarkdownRadioGroupHintEnabled()) {
            binding.hintText.visibility = View.VISIBLE
        }
    }

    companion object
}
