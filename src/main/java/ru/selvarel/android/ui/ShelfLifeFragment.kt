/*
 * Collects a product's shelf life in a dialog, either as two dates whose day difference is the
 * shelf life or as a positive count with a day, month or year unit, and returns it to the caller
 * as a fragment result. The view setup wires the radio group, date pickers, text fields and
 * spinner, and every change funnels into refreshResult. refreshResult recomputes the value through
 * calculateShelfLife, shows the day count and enables saving only when the value is positive. The
 * save click repeats the calculation, publishes a bundle under the request key from the arguments,
 * and dismisses. The shelfLifeType field decides which inputs are read and which are shown.
 */
package ru.selvarel.android.ui

import android.app.Dialog
import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.binding.FormBinding
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import timber.log.Timber
import app.shop.ShelfLifePeriod
import app.shop.ValidityType
import ru.selvarel.android.R
import app.preferences.DateMaskWatcher
import java.time.DateTimeException
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Must be created through the companion show, since getRequestKey requires the request_key
 * argument.
 */
class ShelfLifeFragment : BaseFragment(R.layout.dialog_shelf_life) {

    private val binding: FormBinding by viewBinding(
        { fragment: Fragment -> FormBinding.bind(fragment.requireView()) },
        emptyVbCallback()
    )

    /**
     * Only seeds the manufacture picker's initial date; the calculation parses the text field, so
     * typed dates do not update this field.
     */
    private var manufactureDate: LocalDate = LocalDate.now()
    /**
     * Only seeds the best-before picker's initial date; like manufactureDate, the calculation
     * never reads it.
     */
    private var bestBeforeDate: LocalDate = LocalDate.now()
    /**
     * Picks the calculation branch in calculateShelfLife and the label handling in refreshResult;
     * it changes only through the radio group listener.
     */
    private var shelfLifeType = ValidityType.BEST_BEFORE

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Make a transparent background
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Make dialog title invisible
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs in onViewCreated, where the dialog and its window already exist; before that,
        // dialog is null and these calls do nothing.
        configureWindow()

        setupTypeSelector()
        setupDateButtons()
        setupPeriodSpinner()
        setupTextWatchers()

        setupConfirmButton()
    }

    private fun setupTextWatchers() {
        // Each date field gets the mask watcher and then a second watcher that triggers
        // recalculation after every edit, including edits made by the mask.
        with(binding.nameInput) {
            addTextChangedListener(DateMaskWatcher(this))
        }

        binding.nameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = onInputChanged()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        with(binding.emailInput) {
            addTextChangedListener(DateMaskWatcher(this))
        }

        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = onInputChanged()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // The count field has no mask; readShelfLifeValue parses its raw text.
        binding.noteInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = onInputChanged()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    private fun configureWindow() {
        // Resizes the window when the keyboard opens so the fields stay reachable.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Set window layout for dialog width same to parent's width
        val lp = dialog?.window?.attributes
        if (lp != null) {
            // Dialog width same to parent width
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The modified attributes only take effect once assigned back to the window.
            dialog?.window?.attributes = lp
        }
    }

    private fun setupConfirmButton() {
        with(binding.saveButton) {
            setOnClickListener {
                // This is safe because button will be enabled only in case of valid input
                val result = calculateShelfLife() ?: throw IllegalArgumentException(
                    "calculateShelfLife returned null value"
                )

                // Both analytics strings come from the result, so they match what is sent back.
                analytics.logAddProductLastStepSaveClickAction(
                    result.type.toApiString(),
                    result.period.toApiString()
                )

                // This goes to the parentFragmentManager, which is the caller's
                // childFragmentManager given how show attaches the dialog, so the listener must be
                // registered there.
                this@ShelfLifeFragment.setFragmentResult(
                    requestKey = getRequestKey(),
                    result = bundleOf(
                        "shelf_life" to result.value,
                        "shelf_life_type" to result.type,
                        "bb" to result.bb,
                        "shelf_life_period" to result.period
                    )
                )

                dismiss()
            }
        }
    }

    /**
     * Setup buttons for selecting manufacture/bestBefore dates
     */
    private fun setupDateButtons() {
        binding.photoView.setOnClickListener {
            analytics.logAddProductLastStepCalendarWidgetAction("manufacture_date")

            // The picker uses 0-based months, hence the +1 when storing and the -1 when opening at
            // the saved date.
            val datePickerDialog = DatePickerDialog(
                requireContext(),
                { _, year, monthOfYear, dayOfMonth ->
                    manufactureDate = LocalDate.of(
                        year,
                        monthOfYear + 1,
                        dayOfMonth
                    )

                    // Writing the text also fires the field's watchers, so refreshResult runs once
                    // from them and once more below. The year is written as two digits, which
                    // parseDate expands back: 2024 becomes 24, then 2024.
                    binding.nameInput.setText(
                        String.format(
                            "%s.%s.%s",
                            dayOfMonth.twoDigits,
                            (monthOfYear + 1).twoDigits,
                            (year % 100).twoDigits
                        )
                    )

                    refreshResult()
                },
                manufactureDate.year,
                manufactureDate.monthValue - 1,
                manufactureDate.dayOfMonth
            )

            // Manufacture dates cannot be later than just before now.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1_000

            datePickerDialog.show()
        }

        binding.avatarView.setOnClickListener {
            analytics.logAddProductLastStepCalendarWidgetAction("best_before")

            val datePickerDialog = DatePickerDialog(
                requireContext(),
                { _, year, monthOfYear, dayOfMonth ->
                    bestBeforeDate = LocalDate.of(year, monthOfYear + 1, dayOfMonth)

                    binding.emailInput.setText(
                        String.format(
                            "%s.%s.%s",
                            dayOfMonth.twoDigits,
                            (monthOfYear + 1).twoDigits,
                            (year % 100).twoDigits
                        )
                    )

                    refreshResult()
                },
                bestBeforeDate.year,
                bestBeforeDate.monthValue - 1,
                bestBeforeDate.dayOfMonth
            )

            // Best-before dates cannot be earlier than just before now, so today stays selectable.
            datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1_000

            datePickerDialog.show()
        }
    }

    private fun setupTypeSelector() {
        // Any id other than the two radios throws, so new options need a branch here.
        binding.genderGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.maleRadio -> {
                    shelfLifeType = ValidityType.BEST_BEFORE

                    analytics.logAddProductLastStepRadioValidUntilAction()

                    // Best-before mode shows the two date fields and their picker buttons and
                    // hides the count input and unit spinner; the other branch does the opposite.
                    binding.nameLayout.visibility = View.VISIBLE
                    binding.photoView.visibility = View.VISIBLE
                    binding.emailLayout.visibility = View.VISIBLE
                    binding.avatarView.visibility = View.VISIBLE
                    binding.noteLabel.visibility = View.GONE
                    binding.noteInput.visibility = View.GONE
                    binding.countrySpinner.visibility = View.GONE

                }
                R.id.femaleRadio -> {
                    shelfLifeType = ValidityType.BEST_FOR

                    analytics.logAddProductLastStepRadioValidForAction()

                    binding.nameLayout.visibility = View.GONE
                    binding.photoView.visibility = View.GONE
                    binding.emailLayout.visibility = View.GONE
                    binding.avatarView.visibility = View.GONE
                    binding.noteLabel.visibility = View.VISIBLE
                    binding.noteInput.visibility = View.VISIBLE
                    binding.countrySpinner.visibility = View.VISIBLE
                }
                else -> throw IllegalStateException("Unknown radio button ID")
            }

            // Recomputes at once because the active inputs, and so the result, change with the
            // mode.
            refreshResult()
        }
    }

    private fun setupPeriodSpinner() {
        // The item order here must match the positions in getSelectedPeriod: 0 day, 1 month, 2
        // year.
        binding.countrySpinner.adapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.simple_dropdown_item_1line,
            arrayOf(
                requireActivity().getString(R.string.shelf_life_period_day),
                requireActivity().getString(R.string.shelf_life_period_month),
                requireActivity().getString(R.string.shelf_life_period_year)
            )
        )

        binding.countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Either callback, even with no selection, simply recomputes.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onInputChanged()
            override fun onNothingSelected(parent: AdapterView<*>?) = onInputChanged()
        }
    }

    /**
     * Method is called on each input field change
     */
    private fun onInputChanged() {
        refreshResult()
    }

    /**
     * Shared by every input change, the date pickers and the mode switch; it keeps the save button
     * in step with calculateShelfLife.
     */
    private fun refreshResult() {
        val result = calculateShelfLife()
        val shelfLife = result?.value

        // A null result or a value of zero or below hides the label and disables saving.
        if (shelfLife != null && shelfLife > 0) {
            // The value is converted to days by the result's period (always DAY for best-before),
            // using 30 days per month and 365 per year. For example, 2 with MONTH gives 60.
            val shelfLifeDays = when (result?.period) {
                ShelfLifePeriod.MONTH -> shelfLife * 30
                ShelfLifePeriod.YEAR -> shelfLife * 365
                else -> shelfLife
            }

            when (shelfLifeType) {
                ValidityType.BEST_BEFORE -> {
                    binding.titleText.visibility = View.VISIBLE
                    binding.titleText.text = resources.getQuantityString(
                        R.plurals.shelf_life_days_plural,
                        shelfLifeDays,
                        shelfLifeDays
                    )
                }
                ValidityType.BEST_FOR -> {
                    // In count mode the label stays hidden even though saving is enabled.
                    binding.titleText.visibility = View.GONE
                }
            }

            binding.saveButton.isEnabled = true
        } else {
            binding.titleText.visibility = View.GONE
            binding.saveButton.isEnabled = false
        }
    }

    /**
     * Represent [Int] value as String with exact two digits
     *
     * If value is one digit then String is a value prepended
     * with zero. Otherwise String is a same value.
     *
     * E.g. `7.twoDigits` will return `07`, but
     * `56.twoDigits` will return `56`
     */
    private val Int.twoDigits
        get() = if (this >= 10) this.toString() else "0$this"

    /**
     * Returns null when the active inputs do not yield a positive value; otherwise it returns a
     * result tagged with the mode and unit.
     */
    private fun calculateShelfLife(): ShelfLifeResult? =
        when (shelfLifeType) {
            ValidityType.BEST_BEFORE ->
                calculateDaysBetween()
                    ?.let { ShelfLifeResult(it, ValidityType.BEST_BEFORE, ShelfLifePeriod.DAY, binding.emailInput.text?.toString()) }
            ValidityType.BEST_FOR ->
                readShelfLifeValue()
                    ?.let { ShelfLifeResult(it, ValidityType.BEST_FOR, getSelectedPeriod(), null) }
        }

    private fun calculateDaysBetween(): Int? {
        // Dates come from the text fields, so typed and picked dates are handled alike.
        val from = parseDate(binding.nameInput.text) ?: return null
        val to = parseDate(binding.emailInput.text) ?: return null
        // Equal or reversed dates give null: 01.03.24 to 01.03.24 fails, while 01.03.24 to
        // 31.03.24 gives 30.
        if (!from.isBefore(to)) return null
        return ChronoUnit.DAYS.between(from, to).toInt()
    }

    /**
     * Blank, non-numeric, overflowing, zero or negative text gives null; for example "0" and "-3"
     * both fail, while "12" gives 12.
     */
    private fun readShelfLifeValue() = binding.noteInput.text
        ?.takeIf { it.isNotBlank() }
        ?.toString()
        ?.toIntOrNull()
        ?.takeIf { it > 0 }

    private fun getSelectedPeriod() =
        when (binding.countrySpinner.selectedItemPosition) {
            0 -> ShelfLifePeriod.DAY
            1 -> ShelfLifePeriod.MONTH
            2 -> ShelfLifePeriod.YEAR
            else -> throw IllegalStateException("Unknown position!")
        }

    /**
     * Set by show; a missing argument throws here.
     */
    private fun getRequestKey() = requireArguments().getString("request_key")!!

    private fun parseDate(input: CharSequence?): LocalDate? {
        return try {
            // Splits on dots or dashes, so "05.03.24" and "05-03-2024" both give three parts, and
            // trailing empty parts are dropped.
            val formatted = input?.split("(\\.)|(-)".toRegex())?.dropLastWhile { it.isEmpty() }
            // Any parts beyond the third are ignored.
            if (formatted == null || formatted.size < 3) return null

            val day = formatted[0].toInt()
            val month = formatted[1].toInt()
            // Two-digit years are read as 2000 plus the value: 24 becomes 2024, while 2024 stays
            // as is.
            val year = formatted[2].toInt().let { if (it < 100) it + 2000 else it }

            // An impossible day or month such as 31.02.24 throws DateTimeException, which the
            // first catch turns into null without logging.
            return LocalDate.of(year, month, day)
        } catch (e: DateTimeException) {
            null
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    /**
     * Carries one computed answer from calculateShelfLife to the save click and to refreshResult.
     */
    private data class ShelfLifeResult(
        val value: Int,
        val type: ValidityType,
        val period: ShelfLifePeriod,
        val bb: String?
    )

    companion object {

        fun show(fragment: Fragment, requestKey: String) {
            // The key is stored in the arguments so it is available when the dialog publishes its
            // result.
            ShelfLifeFragment().apply {
                arguments = bundleOf("request_key" to requestKey)
            }.show(fragment.childFragmentManager, null)
        }
    }
}
