/*
 * Lets the user register a block of time for a section on a chosen future day and hour, with an
 * optional comment. Sections arrive from the view model's sections stream; the chosen one is kept
 * in chosenSection and survives recreation through the saved-state bundle. Submit validates
 * section, date, hour and comment in that order, stopping at the first failure with an inline
 * error or toast. Only when all pass does it hand a zoned timestamp to the view model, whose sync
 * stream drives the progress bar and, on success, closes the screen with RESULT_OK.
 */
package ru.selvarel.android.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.DatePicker
import androidx.activity.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.parcelize.Parcelize
import app.model.Section
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import app.binding.RegistrationFormBinding
import timber.log.Timber
import app.preferences.AndroidVersions
import app.preferences.DateMaskWatcher
import app.preferences.DialogBuilders
import app.preferences.AppPreferencesHolder
import app.viewmodel.SectionsViewModel2
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId

class AddQualityHourActivity : BaseActivity(R.layout.registration_form),
    DatePickerDialog.OnDateSetListener {

    private val binding by viewBinding(RegistrationFormBinding::bind)
    private val viewModel by viewModels<SectionsViewModel2>()
    private var selectedDate = LocalDate.now()
    private var chosenSection: ChosenSection? = null

    /**
     * On SUCCESS with a non-null empty list it returns early, so the section and submit controls
     * are not enabled and the dialog, which finishes the screen, is the only way on; a null data
     * list still enables them.
     */
    private fun handleSectionsState(resource: Resource<List<Section>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                setProgressVisible(true)
            }

            ResourceStatus.ERROR -> {
                setProgressVisible(false)
                AppPreferencesHolder.showToastMessage(this, resource.message.orEmpty())
            }

            ResourceStatus.SUCCESS -> {
                setProgressVisible(false)
                resource.data?.let {
                    if (it.isEmpty()) {
                        showNoSectionsDialog()
                        return
                    }
                }

                binding.titleText.isEnabled = true
                binding.submitButton.isEnabled = true
            }
        }
    }

    private fun handleSubmitState(resource: Resource<Unit>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                binding.submitButton.isEnabled = false
                setProgressVisible(true)
            }

            ResourceStatus.ERROR -> {
                setProgressVisible(false)
                binding.submitButton.isEnabled = true
                AppPreferencesHolder.showToastMessage(this, resource.message.orEmpty())
            }

            // finish() only schedules closing, so the analytics call after it still runs.
            ResourceStatus.SUCCESS -> {
                setProgressVisible(false)
                binding.submitButton.isEnabled = true

                AppPreferencesHolder.showToast(this, R.string.timespan_registered)
                setResult(Activity.RESULT_OK)

                finish()
                analytics.logQualityHoursNewQualityHourAddedEvent()
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the section picked before recreation; the typed getParcelable overload exists
        // only from Android 13, so older versions use the deprecated untyped one.
        if (savedInstanceState != null) {
            chosenSection =
                if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                    savedInstanceState.getParcelable(EXTRA_CHOSEN_SECTION, ChosenSection::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    savedInstanceState.getParcelable(EXTRA_CHOSEN_SECTION)
                }
            binding.titleText.text = chosenSection?.name
        }

        binding.emailInput.addTextChangedListener(DateMaskWatcher(binding.emailInput))

        // The checkbox shows or hides the comment field, which in turn decides whether submit
        // requires and sends a comment.
        binding.termsCheckBox.setOnCheckedChangeListener { _, isChecked -> onCommentToggled(isChecked) }

        viewModel.sections.observe(this) { handleSectionsState(it) }
        viewModel.sync.observe(this) { handleSubmitState(it) }
        binding.titleText.setOnClickListener(this::onSectionClicked)
        binding.cancelButton.setOnClickListener(this::onDateClicked)
        binding.submitButton.setOnClickListener(this::onSubmitClicked)
        analytics.logAddQualityHourView()
    }

    private fun onSectionClicked(v: View) {
        showSectionPicker()
    }

    private fun onDateClicked(v: View) {
        showDatePicker()
    }

    private fun onSubmitClicked(v: View) {
        submit()
    }

    private fun showDatePicker() {
        // DatePickerDialog months are zero-based, hence monthValue - 1; selectedDate starts as
        // today and is updated by onDateSet.
        DatePickerDialog(
            this,
            this,
            selectedDate.year,
            selectedDate.monthValue - 1,
            selectedDate.dayOfMonth
        ).apply {
            // The minimum is one second before the current moment, so earlier days cannot be
            // picked while today stays selectable.
            datePicker.minDate = System.currentTimeMillis() - 1000
            show()
        }
    }

    /**
     * Returns midnight of the typed day, or null after setting an error on the date field. Extra
     * parts beyond three are ignored, and a bad number or impossible date such as 31.02.25 throws
     * and is reported as a format error.
     */
    private fun parseDateInput(): LocalDateTime? {
        try {
            // Input is day.month.year (or with dashes); trailing empty parts are ignored
            val dateParts = binding.emailInput.text?.split("(\\.)|(-)".toRegex())
                ?.dropLastWhile { it.isEmpty() }.orEmpty()
            if (dateParts.size < 3) {
                binding.emailLayout.error = getString(R.string.messegeWrongDate)
                return null
            }

            val day = dateParts[0].toInt()
            val month = dateParts[1].toInt()
            var year = dateParts[2].toInt()
            // Two-digit years map to this century: "05.03.25" gives 2025-03-05T00:00, and 99
            // becomes 2099; years of 100 or more are used unchanged.
            if (year < 100) {
                year += 2000
            }
            val result = LocalDateTime.of(year, month, day, 0, 0, 0)

            val today = LocalDate.now().atStartOfDay()

            // Compares against today's midnight, so today itself is accepted here and only earlier
            // days are rejected.
            if (today.isAfter(result)) {
                binding.emailLayout.error = getString(R.string.messageDateBeforeToday)
                return null
            }
            return result
        } catch (e: Exception) {
            Timber.e(e)
            binding.emailLayout.error = getString(R.string.errorDateFormat)
        }
        return null
    }

    private fun submit() {
        // Errors from a previous attempt are cleared first so only the current failure is shown.
        binding.notesEdit.error = null
        binding.emailLayout.error = null
        binding.passwordLayout.error = null

        // A local copy lets the compiler smart-cast the mutable property to non-null below.
        val chosenSection = chosenSection

        if (chosenSection == null) {
            AppPreferencesHolder.showToast(this, R.string.noSection)
            return
        }

        val date = parseDateInput() ?: return

        val timeText = binding.notesEdit.text.toString()
        if (timeText.isBlank()) {
            binding.notesEdit.error = getString(R.string.messageTimeRequired)
            return
        }

        // Accepts whole hours 0 through 24 after trimming; "7.5" or "-1" fail here.
        val hour = timeText.trim().toIntOrNull()
        if (hour == null || hour < 0) {
            binding.notesEdit.error = getString(R.string.messageTimeRequired)
            return
        }
        if (hour > 24) {
            binding.notesEdit.error = getString(R.string.errorTooHighTime)
            return
        }

        // Hour 24 wraps to 0, giving midnight at the start of the chosen day rather than the next.
        val resultDate = date.withHour(hour % 24)

        val now = LocalDateTime.now()

        // Rejects a moment already past: today at hour 9 fails when it is 10:30.
        if (now.isAfter(resultDate)) {
            binding.notesEdit.error = getString(R.string.messageDateBeforeToday)
            return
        }

        val comment = binding.passwordInput.text.toString().trim()

        // isShown is false when the view or any ancestor is hidden, so a blank comment blocks
        // submission only while the comment field is visible.
        if (binding.passwordInput.isShown && comment.isBlank()) {
            binding.passwordLayout.error = getString(R.string.messageTimeRequired)
            return
        }

        val commentText = if (binding.passwordInput.isShown) comment else null

        // The local time is interpreted in the device's current time zone before sending.
        val zonedDate = resultDate.atZone(ZoneId.systemDefault())
        viewModel.submitTime(zonedDate, chosenSection.serverId, commentText)
    }

    private fun showNoSectionsDialog() {
        // The dialog cannot be dismissed by back or outside taps, so OK, which finishes the
        // activity, is the only exit.
        with(DialogBuilders.INSTANCE) {
            createAlertBuilder(this@AddQualityHourActivity)
                .setTitle(R.string.messageOops)
                .setMessage(R.string.noSections)
                .setCancelable(false)
                .setPositiveButton(R.string.labelOK) { _, _ -> onNoSectionsConfirmed() }
                .show()
        }
    }

    private fun onNoSectionsConfirmed() {
        finish()
    }

    private fun onCommentToggled(isChecked: Boolean) {
        binding.passwordLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
        binding.hintText.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }

    /**
     * Expects sections to have loaded already: with no value or null data this throws instead of
     * opening a picker.
     */
    private fun showSectionPicker() {
        val sections = viewModel.sections.value!!.data
            ?: throw IllegalStateException("Sections must not be null!")

        if (sections.isEmpty()) {
            throw IllegalStateException("Sections must not be empty!")
        }
        with(DialogBuilders.INSTANCE) {
            createAlertBuilder(this@AddQualityHourActivity)
                .setItems(sections.map { it.title }.toTypedArray()) { _, which ->
                    onSectionChosen(
                        sections,
                        which
                    )
                }
                .show()
        }
    }

    private fun onSectionChosen(sections: List<Section>, which: Int) {
        chosenSection = ChosenSection(sections[which].serverId, sections[which].title)
        binding.titleText.text = chosenSection?.name
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero-based; e.g. year 2025, month 2, day 5 writes "05.03.25",
        // which parseDateInput reads back as 2025-03-05.
        selectedDate = LocalDate.of(year, month + 1, dayOfMonth)
        binding.emailInput.setText(
            "%s.%s.%s".format(
                dayOfMonth.twoDigits(),
                (month + 1).twoDigits(),
                (year % 100).twoDigits()
            )
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the chosen section is saved; when none is chosen nothing is written and restore
        // leaves it null.
        super.onSaveInstanceState(outState)
        val section = chosenSection
        if (section != null) {
            outState.putParcelable(EXTRA_CHOSEN_SECTION, section)
        }
    }

    /**
     * Parcelize generates the Parcelable code so the section can be stored in the saved-state
     * Bundle.
     */
    @Parcelize
    private data class ChosenSection(val serverId: Long, val name: String) : Parcelable

    companion object {
        private const val EXTRA_CHOSEN_SECTION = "extra_chosen_section"
    }
}

/**
 * Left-pads single digits with zero, so 7 becomes "07" and 12 stays "12".
 */
private fun Int.twoDigits() = if (this < 10) "0$this" else toString()
